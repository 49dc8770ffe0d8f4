/*
 * Token fields Gson fills by matching field names to the keys of the reply's data object.
 */
package org.cocos2dx.lua.auth;

public class  AccessTokenResultData{
    public String access_token;
    public String refresh_token;
    public int expire;
    public String region;
}
