package app.quamero.proxy;

import app.speech3.EngineInitListener;
import app.speech3.RecordEvalListener;
import app.speech4.EngineMode;
import app.speech4.EngineVersion;
import app.speech4.Language;
import app.speech4.QuameRoType;
import app.speech4.SeEngineType;

import com.zenritec.library.quamero.bean.SEConfig;

/**
 * The one contract of the speech evaluators: the proxy, the engine wrapper, the online and native engines, and the
 * iFlytek and ShengTong engines. Init calls answer through the EngineInitListener; evaluations through the
 * RecordEvalListener.
 */
public interface SpeechEvaluator2 {
    void initEngine(SeEngineType type, EngineMode mode, EngineInitListener listener);

    void initEngineWithMode(SeEngineType type, EngineMode mode, EngineVersion version, EngineInitListener listener);

    void initEngineWithConfig(SeEngineType type, EngineMode mode, Language language, EngineVersion version,
                              EngineInitListener listener);

    void startEvaluationDefault(String text, QuameRoType type, RecordEvalListener listener);

    void startEvaluation(String text, QuameRoType type, SEConfig config, RecordEvalListener listener);

    /** Scores an audio file instead of the microphone. */
    void evaluateFile(String audioPath, String text, QuameRoType type, SEConfig config, RecordEvalListener listener);

    void stop();

    void cancel();

    void releaseEngine(SeEngineType type);

    /** Plays an audio file. */
    void playFile(String path);

    /** Lets go of the last take's recorder (the ShengTong engine plays the last take back). */
    void clearRecorder();

    void setDebug(boolean debug);

    /** The folder the takes are saved in. */
    String getAudioSavedFolder();
}
