/*
 * Integer entitlement flags from sign-in; a key absent from the JSON leaves its field at 0.
 */
package org.cocos2dx.lua.auth;

public class AuthSignInStuffStatus{
    public int bookpack_flag;
    public int biw_flag;
    public int wholepack_flag;
    public int wordpack_flag;
    public int vip_flag;
    public int early_user_flag;
    public int purchased_flag;
    public int idiom_flag;
}
