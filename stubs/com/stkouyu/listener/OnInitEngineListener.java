// Stand-in for the ShengTong (stkouyu) speech evaluation SDK: the engine's init listener.
package com.stkouyu.listener;

public interface OnInitEngineListener {
    void onStartInitEngine();

    void onInitEngineSuccess();

    void onInitEngineFailed(String msg);
}
