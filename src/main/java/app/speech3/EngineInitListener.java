/*
 * Callbacks for engine lifecycle: about to initialize, initialized, released.
 */
package app.speech3;

public interface EngineInitListener {

    // 引擎将要初始化
    void onStartInitEngine();
    // 引擎初始化成功
    void onInitEngineSuccess();
    // 引擎已释放
    void onEngineReleased();
}
