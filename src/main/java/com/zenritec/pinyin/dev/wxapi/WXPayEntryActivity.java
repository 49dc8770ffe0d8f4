package com.zenritec.pinyin.dev.wxapi;

import com.zenritec.library.accountsdk.wx.ZenritecBridgeActivity;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends ZenritecBridgeActivity {

}
