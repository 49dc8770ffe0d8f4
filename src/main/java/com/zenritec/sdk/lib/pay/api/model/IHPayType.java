package com.zenritec.sdk.lib.pay.api.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The pay channel keys the SDK knows; Channel marks String parameters that take one of them.
 */
public final class IHPayType {

    private IHPayType() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({"weixin", "alipay", "wxqr", "huaweiiapv3", "honor", "iab", "amazon", "lenovo", "lenovov2",
            "unicomott", "xgimiott", "vivo", "oppo", "meizu", "xiaomi", "xiaomiott", "xiaomilocal", "baidushow"})
    public @interface Channel {
    }
}
