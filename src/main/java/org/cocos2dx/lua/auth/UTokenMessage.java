/*
 * Envelope of the utoken-by-session reply; failures fill only code and message.
 */
package org.cocos2dx.lua.auth;

public class UTokenMessage {
    public int code;
    public int sub_code;
    public String message;
    public UTokenResult result;
}
