/*
 * Payload of a sign-in reply: contact fields, role details, entitlement flags, VIP info, and the
 * utoken and session strings.
 */
package org.cocos2dx.lua.auth;

public class AuthSignInResult {
    public String mobile;
    public String email;
    public AuthSignInRoleDetail role_detail;
    public AuthSignInStuffStatus stuff_status;
    public AuthSignInVipInfo vip_info;
    public String utoken;
    public String session;
    public String userid;
}
