/*
 * Same native call set as AsrModelLevel0, except that stop is a separate int call and the result
 * comes back as a String instead of by flag.
 */
package com.zenritec.library.quamero.asrsdk;

import androidx.annotation.Keep;

@Keep
public class AsrModelLevel1 {

    public native boolean asrModelInit(String dictPath);

    public native boolean asrModelAddWav(int[] waveData, int len);

    public native boolean asrModelRun(String text);

    public native int asrModelStop();

    public native String asrModelGet();

    public native boolean asrModelClose();

    public native boolean asrModelDeinit();
}
