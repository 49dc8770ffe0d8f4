/*
 * Groups the sign-in role list with the last_login_role string.
 */
package org.cocos2dx.lua.auth;

import java.util.List;

public class AuthSignInRoleDetail {
    public String last_login_role;
    public List<AuthSignInRole> roles;
}
