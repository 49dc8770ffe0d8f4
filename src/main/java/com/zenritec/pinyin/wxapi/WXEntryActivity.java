package com.zenritec.pinyin.wxapi;

import com.zenritec.library.accountsdk.wx.ZenritecBridgeActivity;

/**
 * 微信回调
 */
public class WXEntryActivity extends ZenritecBridgeActivity {

}
