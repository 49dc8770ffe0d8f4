/*
 * Static native bindings, callable without an instance, that report each step as an int; add takes
 * no length, run takes a startBits int, and a version string is exposed.
 */
package com.zenritec.library.quamero.asrsdk;

import androidx.annotation.Keep;

@Keep
public class AsrModelPyplus {

    public native static int asrModelInit(String dictPath);

    public native static int asrModelAddWav(int[] waveData);

    public native static int asrModelRun(String text, int startBits);

    public native static String asrGetVersion();

    public native static int asrModelVadStop();

    public native static String asrGetResult();

    public native static int asrModelClose();

    public native static int asrModelDeinit();


}
