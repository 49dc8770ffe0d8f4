/*
 * Builds the WxQrLoginApi service lazily through ApiClient on first use and keeps it in a volatile
 * static field for later calls.
 */
package app.wxlogin;

import app.network2.ApiClient;

public class WxQrLoginApiHolder {
    public static volatile WxQrLoginApi instance;

    public static WxQrLoginApi getApi() {
        if (instance == null) {
            synchronized (WxQrLoginApiHolder.class) {
                instance = ApiClient.getInstance().create(WxQrLoginApi.class);
            }
        }
        return instance;
    }
}
