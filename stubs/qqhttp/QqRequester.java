// Stands in for the QQ Connect SDK's asynchronous open API request (HttpUtils.requestAsync), which no
// registry serves: sends the parameters (as the query of a GET, else as a form) to the path, relative to
// https://graph.qq.com/ unless it is a whole URL (the local host setting redirects it), and hands the
// JSON answer (also when wrapped as callback( ... )) or the failure to the listener.
package qqhttp;

import android.os.Bundle;

import com.tencent.connect.common.BaseApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import qqauth.QqSession;
import sign.AbTestHostAdapter;

public final class QqRequester {
    private static final String GRAPH = "https://graph.qq.com/";

    private QqRequester() {
    }

    public static void request(QqSession session, QqHttpClient http, String path, Bundle params, String method,
                               BaseApi.a_3 listener) {
        String url = AbTestHostAdapter.redirect(path.startsWith("http") ? path : GRAPH + path);
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        Request.Builder request = new Request.Builder();
        if ("GET".equalsIgnoreCase(method)) {
            for (String key : params.keySet()) {
                target.addQueryParameter(key, String.valueOf(params.get(key)));
            }
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String key : params.keySet()) {
                form.add(key, String.valueOf(params.get(key)));
            }
            request.post(form.build());
        }
        http.client.newCall(request.url(target.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onIOException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int start = body.indexOf('{');
                int end = body.lastIndexOf('}');
                try {
                    if (start < 0 || end < start) {
                        throw new JSONException("no JSON in the answer (HTTP " + response.code() + ")");
                    }
                    listener.onComplete(new JSONObject(body.substring(start, end + 1)));
                } catch (JSONException e) {
                    listener.onJSONException(e);
                }
            }
        });
    }
}
