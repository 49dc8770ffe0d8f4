/*
 * Sign-in reply envelope; transport failures set only code and message, leaving result null.
 */
package org.cocos2dx.lua.auth;

public class AuthSignInMessage {
    public int code;
    public int sub_code;
    public String message;
    public AuthSignInResult result;
}
