// Stands in for the QQ Connect SDK's session token (QQToken), which no registry serves: the app id and the
// access token and open id a QQ login answered, which every open API request carries.
package qqauth;

public class QqSession {
    private final String appId;
    private final String accessToken;
    private final String openId;

    public QqSession(String appId, String accessToken, String openId) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
