/*
 * Instance native bindings whose run call takes a language string; the outcome is read through two
 * getters, a best String and an int score.
 */
package com.zenritec.library.quamero.asrsdk;

import androidx.annotation.Keep;

@Keep
public class AsrPypdModel {
    public native boolean asrPypdModelInit(String dictPath);

    public native boolean asrPypdModelAddWav(int[] waveData, int len);

    public native boolean asrPypdModelRun(String text, String lang);

    public native int asrPypdModelVadStop();

    public native String asrPypdModelGetBest();

    public native int asrPypdModelGetScore();

    public native boolean asrPypdModelClose();

    public native boolean asrPypdModelDeinit();
}
