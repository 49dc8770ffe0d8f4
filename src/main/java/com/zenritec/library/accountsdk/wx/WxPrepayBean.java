/*
 * Maps the server's JSON onto private fields with no setters; callers check isSuccess before
 * reading weixin_sign. Each WeixinSign getter returns its field unchanged, for the caller to copy
 * into WeChat's pay request.
 */
package com.zenritec.library.accountsdk.wx;

/**
 * The pay server's answer to a WeChat order (v1/pay_prepare[_safe]): code 0 is success, and
 * weixin_sign holds the signed fields of WeChat's pay request.
 */
public class WxPrepayBean {

    /**
     * Starts at -1, so an answer that carries no code counts as failed.
     */
    private int code = -1;
    private String message;
    private WeixinSign weixin_sign;

    public boolean isSuccess() {
        return code == 0;
    }

    public WeixinSign getWeixin_sign() {
        // May be null even on success if the answer has no weixin_sign object.
        return weixin_sign;
    }

    public static class WeixinSign {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String package_android;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackage_android() {
            return package_android;
        }

        public String getSign() {
            return sign;
        }
    }
}
