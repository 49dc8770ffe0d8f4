/*
 * Both request methods follow one pattern: take the base parameter bundle from b(), wrap the
 * listener in a_3, and issue a GET through QqRequester on the shared QqHttpClient. They differ
 * only in the path they request.
 */
package app.qq;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.common.BaseApi;

import qqauth.QqAuth;
import qqauth.QqSession;

import qqhttp.QqHttpClient;
import qqhttp.QqRequester;

import qqsdk.QqListener;

public class QqSimpleUserInfoRequest extends BaseApi {

    /**
     * A relative path, unlike the absolute endpoint used by QqUnionIdRequest.
     */
    public static final String ME_PATH = "oauth2.0/m_me";

    public QqSimpleUserInfoRequest(Context context, QqSession qqSession) {
        super(qqSession);
    }

    public QqSimpleUserInfoRequest(Context context, QqAuth qqAuth, QqSession qqSession) {
        super(qqAuth, qqSession);
    }

    public void requestMeInfo(QqListener listener) {
        final Bundle baseParams = b();
        a_3 callback = new a_3(listener);
        QqRequester.request(b, QqHttpClient.getInstance(), ME_PATH, baseParams,
                "GET", callback);
    }

    /**
     * Same flow as requestMeInfo, but with the simple user-info path instead of ME_PATH.
     */
    public void requestSimpleUserInfo(QqListener listener) {
        final Bundle baseParams = b();
        a_3 callback = new a_3(listener);
        QqRequester.request(b, QqHttpClient.getInstance(), "user/get_simple_userinfo", baseParams,
                "GET", callback);
    }
}
