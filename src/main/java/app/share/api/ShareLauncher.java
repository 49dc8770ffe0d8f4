/*
 * Entry point for sharing content to a named platform from a fragment activity and for launching
 * mini programs; it also receives lifecycle and activity-result callbacks through its parent
 * types.
 */
package app.share.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.account.callback.ActivityResultReceiver;
import app.account.callback.LifecycleHandler;
import app.account.callback.SuccessListener;

import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.share.api.model.IHMiniProgramType;

/** 分享承载类 */
public interface ShareLauncher extends LifecycleHandler, ActivityResultReceiver {

    /**
     * 分享内容
     * 内容的操作
     *
     * @param activity        载体
     * @param sharePlatform   分享平台
     * @param share           分享内容
     * @param successListener 成功监听
     */
    void shareContent(@NonNull FragmentActivity activity, @NonNull String sharePlatform, BaseShare share, SuccessListener successListener);

    /**
     * The type value must be one of the constants allowed by the IHMiniProgramType.Type
     * annotation; query may be null.
     */
    void launchMiniProgram(String appId, String miniProgramId, @IHMiniProgramType.Type int type, @Nullable String query);
}
