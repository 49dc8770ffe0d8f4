/*
 * Result part of the access-token reply, pairing device and user ids with token data.
 */
package org.cocos2dx.lua.auth;

public class AccessTokenResult {
    public String deviceid;
    public AccessTokenResultData data;
    public String userid;
}
