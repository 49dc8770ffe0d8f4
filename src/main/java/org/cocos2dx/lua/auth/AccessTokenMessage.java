/*
 * Gson target for the access-token reply; network failures fill only code and message.
 */
package org.cocos2dx.lua.auth;

public class AccessTokenMessage {
    public int code;
    public int sub_code;
    public String message;
    public AccessTokenResult result;
}
