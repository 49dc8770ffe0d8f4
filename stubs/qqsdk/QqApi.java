// Stands in for the QQ open SDK's entry (Tencent), which no registry serves: a plain sign-in stand-in.
// login asks the QQ app for the user's authorization (an activity started for result, request 11101);
// the answer comes back through the host activity's onActivityResult, which hands it to
// onActivityResultData: the authorization JSON under "key_response" goes to onComplete, an error code
// under "key_error_code" (with "key_error_msg", "key_error_detail") to onError, a cancelled result to
// onCancel. No session is kept between logins.
// shareToQq / shareToQzone hand the share's parameters to the QQ app (an activity started for result
// through the activity's result registry, as the SDK's own helper activity does); QQ's answer goes to
// the share's listener the same way. A local image goes as a content URI of the app's file provider.
package qqsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class QqApi {
    public static final int REQUEST_LOGIN = 11101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static final AtomicInteger SHARES = new AtomicInteger();

    private final String appId;
    private String authority;

    private QqApi(String appId) {
        this.appId = appId;
    }

    /** Device settings the SDK reads (whether the user granted them, the model); nothing to keep here. */
    public static void configure(boolean granted, String model) {
    }

    public static QqApi create(String appId, Activity activity) {
        return appId == null ? null : new QqApi(appId);
    }

    /** A client whose shares of local files go through the file provider of that authority. */
    public static QqApi createInstance(String appId, Context context, String authority) {
        QqApi api = appId == null ? null : new QqApi(appId);
        if (api != null) {
            api.authority = authority;
        }
        return api;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, QqListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.action.LOGIN");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void shareToQq(ComponentActivity activity, Bundle params, QqListener listener) {
        share(activity, "qq", params, listener);
    }

    public void shareToQzone(ComponentActivity activity, Bundle params, QqListener listener) {
        share(activity, "qzone", params, listener);
    }

    private void share(ComponentActivity activity, String target, Bundle params, QqListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.action.SHARE");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", appId);
        intent.putExtra("share_to", target);
        intent.putExtras(params);
        String localImage = params.getString("imageLocalUrl");
        if (!TextUtils.isEmpty(localImage) && authority != null) {
            Uri uri = FileProvider.getUriForFile(activity, authority, new File(localImage));
            intent.putExtra("imageLocalUrl", uri.toString());
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> share = activity.getActivityResultRegistry().register(
                "qqsdk_share_" + SHARES.incrementAndGet(), new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    answer(result.getResultCode(), result.getData(), listener);
                });
        launcher[0] = share;
        share.launch(intent);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, QqListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        answer(resultCode, data, listener);
        return true;
    }

    /** QQ's answer: cancelled, an error code, or the answer's JSON under "key_response". */
    private static void answer(int resultCode, Intent data, QqListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
            } catch (JSONException | NullPointerException e) {
                listener.onError(new UiError(-4, "bad response", String.valueOf(e)));
            }
        }
    }
}
