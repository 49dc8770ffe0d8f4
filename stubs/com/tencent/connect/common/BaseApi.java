// Stands in for the QQ Connect SDK's base of its open API requests (BaseApi), which no registry serves,
// under its obfuscated member names: the session b (QQToken), b() the parameters every request carries
// (format, the access token, the app id as oauth_consumer_key, the open id), and a_3, the request
// listener that hands the answer's JSON or the failure to a QqListener on the main thread.
package com.tencent.connect.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import qqauth.QqAuth;
import qqauth.QqSession;
import qqsdk.QqListener;
import qqsdk.UiError;

public abstract class BaseApi {
    protected QqAuth a;
    protected QqSession b;

    public BaseApi(QqSession session) {
        this(null, session);
    }

    public BaseApi(QqAuth auth, QqSession session) {
        a = auth;
        b = session;
    }

    protected Bundle b() {
        Bundle params = new Bundle();
        params.putString("format", "json");
        if (b != null && b.getAccessToken() != null) {
            params.putString("access_token", b.getAccessToken());
            params.putString("oauth_consumer_key", b.getAppId());
            params.putString("openid", b.getOpenId());
        }
        return params;
    }

    public static class a_3 {
        private final QqListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        public a_3(QqListener listener) {
            this.listener = listener;
        }

        public void onComplete(JSONObject response) {
            main.post(() -> listener.onComplete(response));
        }

        public void onIOException(IOException e) {
            main.post(() -> listener.onError(new UiError(-2, "network error", String.valueOf(e))));
        }

        public void onJSONException(JSONException e) {
            main.post(() -> listener.onError(new UiError(-4, "bad response", String.valueOf(e))));
        }
    }
}
