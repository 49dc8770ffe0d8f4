/*
 * Native bindings whose run call takes a word weight and whose stop call takes a duration switch
 * plus overall and duration weights; results return as a String.
 */
package com.zenritec.library.quamero.asrsdk;

import androidx.annotation.Keep;

@Keep
public class AsrModelOxford {

    public native boolean asrModelInit(String dictPath);

    public native boolean asrModelAddWav(int[] waveData, int len);

    public native boolean asrModelRun(String text, float wordWeight);

    public native String asrModelGet();

    public native int asrModelStop(boolean isDur, float overallWeight, float durWeight);

    public native boolean asrModelClose();

    public native boolean asrModelDeinit();


}
