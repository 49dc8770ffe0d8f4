/*
 * Native-only bindings kept whole because JNI matches them by class and method name: init with a
 * path, add int samples, run on text, read an int by flag, close, deinit.
 */
package com.zenritec.library.quamero.asrsdk;

import androidx.annotation.Keep;

@Keep
public class AsrModelLevel0 {

    public native boolean asrModelInit(String dictPath);

    public native boolean asrModelAddWav(int[] waveData, int len);

    public native boolean asrModelRun(String text);

    public native int asrModelGet(int flag);

    public native boolean asrModelClose();

    public native boolean asrModelDeinit();

}
