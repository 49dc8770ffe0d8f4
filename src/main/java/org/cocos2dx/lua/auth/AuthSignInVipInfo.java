/*
 * VIP details from sign-in: type, integer flags, and start and end timestamps held as int.
 */
package org.cocos2dx.lua.auth;

public class AuthSignInVipInfo{
    public int vtype;
    public int continuous;
    public int expired_flag;
    public int end_ts;
    public int purchased_flag;
    public int sub_end_ts;
    public int start_ts;
    public int trial_flag;
}
