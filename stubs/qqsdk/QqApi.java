// Stands in for the QQ open SDK's entry (Tencent), which no registry serves: a plain sign-in stand-in.
// login asks the QQ app for the user's authorization (an activity started for result, request 11101);
// the answer comes back through the host activity's onActivityResult, which hands it to
// onActivityResultData: the authorization JSON under "key_response" goes to onComplete, an error code
// under "key_error_code" (with "key_error_msg", "key_error_detail") to onError, a cancelled result to
// onCancel. No session is kept between logins.
package qqsdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class QqApi {
    public static final int REQUEST_LOGIN = 11101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private QqApi(String appId) {
        this.appId = appId;
    }

    /** Device settings the SDK reads (whether the user granted them, the model); nothing to keep here. */
    public static void configure(boolean granted, String model) {
    }

    public static QqApi create(String appId, Activity activity) {
        return appId == null ? null : new QqApi(appId);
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

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, QqListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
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
        return true;
    }
}
