package com.zenritec.library.accountsdk.wx;

/** The backend's WeChat prepay answer: whether the order was made, and the signed PayReq fields. */
public class WxPrepayBean {
    private boolean success;
    private WeixinSign weixin_sign;

    public boolean isSuccess() {
        return success;
    }

    public WeixinSign getWeixin_sign() {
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
