/*
 * Instance native bindings: init takes two model paths and an int flag, run takes reference text,
 * a language and two int options, and results come as a best String and an int score.
 */
package com.zenritec.library.quamero.asrsdk;

import androidx.annotation.Keep;

@Keep
public class AsrTYModel {
    public native boolean asrTYModelInit(String encModelPath, String decModelEchoPath, int echo_model_disabled);

    public native boolean asrTYModelAddWav(int[] waveData, int len);

    public native boolean asrTYModelRun(String refText, String lang, int isPlayWav, int reverseRatio);

    public native int asrTYModelVadStop();

    public native String asrTYModelGetBest();

    public native int asrTYModelGetScore();

    public native boolean asrTYModelClose();

    public native boolean asrTYModelDeinit();

    /**
     * Weighted stop variant, with the same duration switch and weights as AsrModelOxford's stop.
     */
    public native int asrTYModelGetStop(boolean isDur, float overallWeight, float durWeight);

}
