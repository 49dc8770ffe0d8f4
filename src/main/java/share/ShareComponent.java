package share;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.share.api.model.IHMiniProgramType;
import com.zenritec.sdk.lib.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.account.callback.SuccessListener;
import app.router2.Router;
import share.bridge.MiniProgramShare;
import share.bridge.ShareResultHandler;

/**
 * The share module: sends a share to the platform handler registered under its key
 * (ShareResultHandler: "weixin", "QQ"), passes activity results to the handlers that have shared,
 * and opens WeChat mini programs through the WeChat handler when it can.
 */
public final class ShareComponent {

    private static final String TAG = "IHShareComponent";
    private static final String WECHAT = "weixin";
    private static final ShareComponent INSTANCE = new ShareComponent();

    /** Handlers created so far, by platform key. */
    private final Map<String, ShareResultHandler> handlers = new LinkedHashMap<>();

    public static ShareComponent getInstance() {
        return INSTANCE;
    }

    public static ShareComponent getShareApi() {
        return INSTANCE;
    }

    private ShareComponent() {
    }

    /**
     * Shares through the platform's handler; a platform the build has no handler for fails with
     * THIRD_NOT_INTEGRATED.
     */
    public void shareToChannel(@NonNull FragmentActivity activity, String platform, @NonNull BaseShare share, SuccessListener listener) {
        ShareResultHandler handler = handler(activity, platform);
        if (handler == null) {
            if (listener != null) {
                listener.onFail(new FailMessage(AccountErrorMessages.THIRD_NOT_INTEGRATED,
                        AccountErrorMessages.getErrorMessage(AccountErrorMessages.THIRD_NOT_INTEGRATED)));
            }
            return;
        }
        handler.share(activity, share, listener);
    }

    public void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        for (ShareResultHandler handler : handlers.values()) {
            handler.handleResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Opens the mini program (user name, page path, build type, extra data) when the WeChat
     * handler can open mini programs; otherwise it is only logged.
     */
    public void openMiniProgram(String userName, String path, @IHMiniProgramType.Type int type, String extra) {
        ShareResultHandler handler = handler(null, WECHAT);
        if (handler instanceof MiniProgramShare) {
            ((MiniProgramShare) handler).shareMiniProgram(path, userName, type, extra);
        } else {
            LogUtils.error(TAG, "no mini program launcher for " + userName);
        }
    }

    public void onDestroy() {
        for (ShareResultHandler handler : handlers.values()) {
            handler.onDestroy();
        }
        handlers.clear();
    }

    @Nullable
    private ShareResultHandler handler(@Nullable FragmentActivity activity, String platform) {
        ShareResultHandler handler = handlers.get(platform);
        if (handler != null) {
            return handler;
        }
        try {
            handler = platform == null ? null : Router.INSTANCE.get(platform, ShareResultHandler.class);
        } catch (Throwable e) {
            LogUtils.error(TAG, "no share handler for " + platform + ": " + e);
            return null;
        }
        if (handler != null) {
            handler.onCreate(activity != null ? activity.getApplicationContext() : com.zenritec.sdk.lib.utils.AppUtils.getApp());
            handlers.put(platform, handler);
        }
        return handler;
    }
}
