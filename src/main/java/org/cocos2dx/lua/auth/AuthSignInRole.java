/*
 * One entry of the sign-in role list. Gson binds each field to the JSON key of the same name, so a
 * renamed field is no longer filled and stays at its default, 0 or null. Several values come in
 * plain and _encode forms.
 */
package org.cocos2dx.lua.auth;

public class AuthSignInRole {
    public String roleid;
    public int last_login_platform;
    public int gender;
    public String birthday;
    public String city;
    public String sdate;
    public int sdays;
    public int starnum;
    public int cstarnum;
    public int keynum;
    public int ckeynum;
    public int bonusp;
    public String nickname;
    public String avatar;
    public String avatar_domain;
    public int do_cmd;
    public int version;
    public int gender_encode;
    public int cur_orderid;
    public int need_syn_flag;
    public String birthday_encode;
    public int data_version;
    public String nickname_encode;
    public int cartoon_role;
    public String city_encode;
}
