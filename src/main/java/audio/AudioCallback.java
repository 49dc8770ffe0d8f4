package audio;

import com.zenritec.sdk.lib.model.FailMessage;

/**
 * Receives the file an audio conversion wrote, or the failure.
 */
public interface AudioCallback {
    void onSuccess(String outputPath);

    void onFail(FailMessage failMessage);
}
