// Stand-in for the ShengTong (stkouyu) speech evaluation SDK: the recording listener. vad 2 marks the end of
// speech; volume is 0..~90; onRecordEnd gets the result JSON.
package com.stkouyu.listener;

public interface OnRecordListener {
    void onRecordStart();

    void onRecording(int vad, int volume);

    void onRecordEnd(String json);
}
