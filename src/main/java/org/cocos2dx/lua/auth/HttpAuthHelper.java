/*
 * Sends sign-in, access-token and utoken-by-session requests as POST form parameters through
 * HttpDnsResolver, parses each reply with Gson into a message object and hands it to a callback.
 * Each method builds its URL from the shared static AUTH_URL, so init must run before the first
 * request for staging to take effect. A transport failure is turned into the same message type,
 * carrying the failure's code and text, so callers read one shape either way. Only sign-in replies
 * with code 0 also get a signature check before delivery.
 */
package org.cocos2dx.lua.auth;

import android.util.Log;

import com.google.gson.Gson;
import com.zenritec.sdk.lib.model.FailMessage;

import java.util.HashMap;
import java.util.Map;

import app.network2.HttpDnsResolver;

import app.httpdns.RequestCallback;

import org.cocos2dx.lua.EnvironmentType;
import org.cocos2dx.lua.auth.callback.HttpAccessTokenCallback;
import org.cocos2dx.lua.auth.callback.HttpAuthSignInCallback;
import org.cocos2dx.lua.auth.callback.HttpUTokenCallback;

public class HttpAuthHelper {
    public static String TAG = "HttpAuthHelper";

    /**
     * Base URL shared by all three requests; init replaces it for staging and nothing sets it
     * back.
     */
    public static String AUTH_URL = "https://auth-api.example/pinyin_auth/v1/";

    public static String AUTH_SIGNIN = "authsignin_v1";

    public static String GET_UTOKEN_BY_SESSION = "get_utoken_by_session";

    /**
     * Created on the first getInstance call; the instance has no fields of its own, every setting
     * lives in static fields.
     */
    public static HttpAuthHelper _instance;
    public static HttpAuthHelper getInstance() {
        if(_instance == null) {
            _instance = new HttpAuthHelper();
        }
        return _instance;
    }
    /**
     * Only STAGING changes the base URL; any other value keeps the production default. environment
     * must be non-null because equals is called on it.
     */
    public void init(EnvironmentType environment) {
        if(environment.equals(EnvironmentType.STAGING)) {
            AUTH_URL = "https://auth-staging.example/pinyin_auth/v1/";
        }
    }


    /**
     * Posts appid, deviceid, ticket, timestamp and userid to the sign-in endpoint and calls
     * callback.onResult with the message and the raw body, or with an empty string as body when
     * the transport fails.
     */
    public void authSignIn(int appId, String deviceId, String ticket, long timestamp, String userId, HttpAuthSignInCallback callback) {
        String requestUrl =  AUTH_URL + AUTH_SIGNIN;
        Map<String, String> params = new HashMap<>();
        params.put("appid",String.valueOf(appId));
        params.put("deviceid",deviceId);
        params.put("ticket",ticket);
        params.put("timestamp",String.valueOf(timestamp));
        params.put("userid",userId);
        // Empty header map: these requests add no headers of their own.
        HashMap<String, String> requestHeader = new HashMap<>();
        HttpDnsResolver.getInstance().request(requestUrl, params,requestHeader,"post",new RequestCallback(){
            @Override
            public void onSuccess(String result) {

                Log.d(TAG,"result received");
                Gson gson = new Gson();
                AuthSignInMessage authSignInMessage = gson.fromJson(result, AuthSignInMessage.class);
                // The signature check runs only for code 0; replies with any other code go to the
                // callback as the server sent them.
                if(authSignInMessage.code == 0) {

                    //签名校验
                    if(!HttpDnsResolver.getInstance().verifyResponse(result,requestUrl)) {
                        // On a failed check the parsed reply is dropped for a fresh message with
                        // code 103, so the callback never gets the unverified result fields,
                        // though the raw body is still passed along.
                        authSignInMessage = new AuthSignInMessage();
                        authSignInMessage.code = 103;
                        authSignInMessage.message = "签名校验失败";
                        callback.onResult(authSignInMessage,result);
                        return;
                    }

                }
                // Reached for non-zero codes and for code 0 replies that passed the check.
                callback.onResult(authSignInMessage,result);
            }

            @Override
            public void onFailure(FailMessage failMessage) {
                // Transport failure: code and message come from FailMessage, sub_code stays 0,
                // result stays null and the body passed on is "".
                AuthSignInMessage authSignInMessage = new AuthSignInMessage();
                authSignInMessage.code = failMessage.getCode();
                authSignInMessage.message = failMessage.getMessage();
                callback.onResult(authSignInMessage,"");
            }
        });
    }

    /**
     * Same form parameters as sign-in but with session in place of ticket; the reply goes to the
     * callback without any signature check, whatever its code.
     */
    public void requestAccessToken(int appId, String deviceId, String session, long timestamp, String userId, HttpAccessTokenCallback callback) {
        String requestUrl =  AUTH_URL + "getaccesstoken";
        Map<String, String> params = new HashMap<>();
        params.put("appid",String.valueOf(appId));
        params.put("deviceid",deviceId);
        params.put("session",session);
        params.put("timestamp",String.valueOf(timestamp));
        params.put("userid",userId);
        HashMap<String, String> requestHeader = new HashMap<>();
        HttpDnsResolver.getInstance().request(requestUrl, params,requestHeader,"post",new RequestCallback(){
            @Override
            public void onSuccess(String result) {

                Log.d(TAG,"requestAccessToken result received");
                Gson gson = new Gson();
                AccessTokenMessage report = gson.fromJson(result, AccessTokenMessage.class);
                callback.onResult(report);
            }

            @Override
            public void onFailure(FailMessage failMessage) {
                // Failures are mapped into the same message type so callers branch on code alone;
                // result stays null.
                AccessTokenMessage accessTokenMessage = new AccessTokenMessage();
                accessTokenMessage.code = failMessage.getCode();
                accessTokenMessage.message = failMessage.getMessage();
                callback.onResult(accessTokenMessage);
            }
        });
    }


    /**
     * Same flow as requestAccessToken against get_utoken_by_session, but timestamp is an int here,
     * not the long the other two methods take.
     */
    public void requestUtokenBySession(int appId, String deviceId, String session, int timestamp, String userId, HttpUTokenCallback callback) {
        String requestUrl =  AUTH_URL + GET_UTOKEN_BY_SESSION;
        Map<String, String> params = new HashMap<>();
        params.put("appid",String.valueOf(appId));
        params.put("deviceid",deviceId);
        params.put("session",session);
        params.put("timestamp",String.valueOf(timestamp));
        params.put("userid",userId);
        HashMap<String, String> requestHeader = new HashMap<>();
        HttpDnsResolver.getInstance().request(requestUrl, params,requestHeader,"post",new RequestCallback(){
            @Override
            public void onSuccess(String result) {

                Log.d(TAG,"requestUtokenBySession result received");
                Gson gson = new Gson();
                UTokenMessage uTokenMessage = gson.fromJson(result, UTokenMessage.class);
                callback.onResult(uTokenMessage);
            }

            @Override
            public void onFailure(FailMessage failMessage) {
                // Mirrors the other failure paths: code and message from FailMessage, null result.
                UTokenMessage uTokenMessage = new UTokenMessage();
                uTokenMessage.code = failMessage.getCode();
                uTokenMessage.message = failMessage.getMessage();
                callback.onResult(uTokenMessage);
            }
        });
    }
}
