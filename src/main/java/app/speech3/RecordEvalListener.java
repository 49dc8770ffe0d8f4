/*
 * Recording callbacks for start, an evaluation result, and each volume change.
 */
package app.speech3;

import com.zenritec.library.quamero.bean.SEResult;

public interface RecordEvalListener {
    // 录音开始
    void onRecordStart();
    // 评测结果
    void onResult(SEResult seResult);
    // 音量变化
    void onVolumeChanged(float rawLogVolume);
}
