// Stands in for the QQ Connect SDK's HTTP client, which no registry serves: one OkHttp client for the
// SDK's open API requests (QqRequester).
package qqhttp;

import okhttp3.OkHttpClient;

public class QqHttpClient {
    private static final QqHttpClient INSTANCE = new QqHttpClient();

    final OkHttpClient client = new OkHttpClient();

    public static QqHttpClient getInstance() {
        return INSTANCE;
    }
}
