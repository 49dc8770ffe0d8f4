/*
 * Result of utoken-by-session: app, device and user ids with the utoken.
 */
package org.cocos2dx.lua.auth;

public class  UTokenResult{
    public int appid;
    public String deviceid;
    public String userid;
    public String utoken;
}
