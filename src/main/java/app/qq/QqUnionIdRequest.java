/*
 * Sends one GET request through QqRequester and the shared QqHttpClient to an absolute endpoint.
 * It adds unionid=1 to BaseApi's base parameters from b() and wraps the listener in a_3.
 */
package app.qq;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.common.BaseApi;

import qqauth.QqSession;

import qqhttp.QqHttpClient;
import qqhttp.QqRequester;

import qqsdk.QqListener;

public class QqUnionIdRequest extends BaseApi {

    public static final String ME_URL = "https://openmobile.qq.com/oauth2.0/me";

    public QqUnionIdRequest(Context context, QqSession qqSession) {
        super(qqSession);
    }

    public void requestUserInfo(QqListener listener) {
        final Bundle baseParams = b();
        // Added after b() returns, so it travels with this request's parameters.
        baseParams.putString("unionid", "1");
        a_3 callback = new a_3(listener);
        QqRequester.request(b, QqHttpClient.getInstance(), ME_URL, baseParams,
                "GET", callback);
    }
}
