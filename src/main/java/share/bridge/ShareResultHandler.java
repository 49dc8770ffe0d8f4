package share.bridge;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * 处理 ShareResult
 */
public interface ShareResultHandler extends ShareHandler {

    /**
     * 处理分享返回结果
     *
     * @param activity   Activity
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        Intent
     */
    void handleResult(@NonNull FragmentActivity activity, final int requestCode, final int resultCode, @Nullable Intent data);
}
