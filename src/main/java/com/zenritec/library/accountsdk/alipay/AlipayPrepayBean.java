package com.zenritec.library.accountsdk.alipay;

/**
 * The pay server's answer to an Alipay order (v1/pay_prepare[_safe]): code 0 is success, and
 * alipay_sign is the signed order string handed to Alipay.
 */
public class AlipayPrepayBean {

    private int code = -1;
    private String message;
    private String alipay_sign;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getAlipay_sign() {
        return alipay_sign;
    }
}
