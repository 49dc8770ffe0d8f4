/*
 * Mutable result: callers build it either with a code and message or with the empty constructor,
 * then fill whichever fields their operation produces through setters, and every other field keeps
 * its Java default (null or 0). A reader should therefore look only at the fields the operation it
 * called fills. toString prints just code, message, user id, pvc status and expire, and leaves out
 * the tokens, ids, ticket, avatar, download URL and obj.
 */
package com.zenritec.sdk.lib.thirdapi.model;

import androidx.annotation.Keep;

/**
 * The SDK's success result handed to callers' onSuccess callbacks: a code and message plus what the
 * operation produced (third-party tokens and ids, the login ticket and user id with its pvc status,
 * an uploaded avatar's addresses, or any object in obj).
 */
@Keep
public class ResultMessage {
    private int code;
    private String message;
    private String token;
    private String tokenCode;
    private String openId;
    private String unionId;
    private String payToken;
    private int expire;
    /**
     * Carries any result the typed fields don't cover; its type depends on the operation, so a
     * reader has to cast it.
     */
    private Object obj;
    private String ticket;
    private String userid;
    private int pvcstatus;
    private String avatar;
    private String dowloadUrl;

    /**
     * Leaves code, expire and pvcstatus at 0 and every reference null until the setters fill them.
     */
    public ResultMessage() {
    }

    /**
     * Sets only code and message; every other field stays at its default.
     */
    public ResultMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getPvcstatus() {
        return pvcstatus;
    }

    public void setPvcstatus(int pvcstatus) {
        this.pvcstatus = pvcstatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDowloadUrl() {
        return dowloadUrl;
    }

    public void setDowloadUrl(String dowloadUrl) {
        this.dowloadUrl = dowloadUrl;
    }

    @Override
    public String toString() {
        // Strings are quoted and ints printed bare, so a fresh object prints ResultMessage{code=0,
        // message='null', userid='null', pvcstatus=0, expire=0}, with null strings shown as 'null'
        // inside the quotes.
        return "ResultMessage{code=" + code + ", message='" + message + "', userid='" + userid
                + "', pvcstatus=" + pvcstatus + ", expire=" + expire + "}";
    }
}
