/*
 * Receives what WeChat delivers to this app and routes it onward. Login responses go to the
 * WXHelper registered under key "3", pay responses to WeixinPayHandler and share responses to
 * WeChatShare, each looked up through Router. A show-message request from WeChat opens its
 * extension text as a URL through BrowserLauncher. The activity creates its own IWXAPI when
 * created, feeds it every incoming intent, and finishes itself after each response.
 */
package com.zenritec.library.accountsdk.wx;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.account.callback.LifecycleHandler;
import app.webview.BrowserLauncher;
import app.callback2.CompletionListener;
import app.credentials.AppCredentials;
import app.router.action.EngineFacade;
import lifecycle.LifecycleHelper;
import pay2.PayListenerAdapter;
import app.pay.PayDispatcher;
import app.account.callback.AuthorizeHandler;
import app.router.params.RouteParams;
import app.router2.Router;
import share.bridge.ShareResultHandler;
import wechat.share.WeChatShare;
import wxpay.WeixinPayHandler;

public class ZenritecBridgeActivity extends FragmentActivity implements IWXAPIEventHandler, CompletionListener {
    private BrowserLauncher mJsHelp;

    /**
     * Created per activity with signature checking off. If it is null, initData finishes the
     * activity at once.
     */
    IWXAPI api;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused. The new intent
        // then goes to the api, so its contents reach onReq or onResp.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // The BrowserLauncher is set up before handleIntent, because onReq may use it while
        // handling the launch intent.
        api = WXAPIFactory.createWXAPI(this, AppCredentials.getAppId("weixin"), false);
        mJsHelp = new BrowserLauncher(this);
        mJsHelp.setCallback(this);
        LogUtils.info("ZenritecBridgeActivity create");
        if (api != null) {
            LogUtils.info("ZenritecBridgeActivity handleIntent");
            api.handleIntent(this.getIntent(), this);
        } else {
            finish();
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Only a show-message request is handled: its messageExt string is opened as a URL and the
        // activity closes. Any other request leaves the activity open.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req wxMsg = (ShowMessageFromWX.Req) req;
            WXMediaMessage wxMediaMessage = wxMsg.message;

            String messageExt = wxMediaMessage.messageExt;
            LogUtils.info("WX messageExt", messageExt);
            mJsHelp.openUrl(messageExt, 0, null, "");
            finish();
        }
    }

    /**
     * Called back by BrowserLauncher, which was given this activity as its listener. It hands the
     * received value to the router engine with empty parameters.
     */
    @Override
    public void onCompletion(String mopenId) {
        EngineFacade.getSharedEngine().openWithParams(this, mopenId, new RouteParams.Builder().build(), null);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.info("ZenritecBridgeActivity onResp");
        // Only a WXHelper found under this key receives login responses; any other handler type is
        // skipped.
        LifecycleHandler lifecycleHandler = Router.INSTANCE.get("3", AuthorizeHandler.class);
        if (resp != null) {
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayListenerAdapter payListener = Router.INSTANCE.get("weixin", PayListenerAdapter.class);
                    // The handler's resume watcher is unregistered and the pay dispatcher is reset
                    // before the real result is handled.
                    if (payListener != null && payListener instanceof WeixinPayHandler) {
                        WeixinPayHandler weixinPayHandler = ((WeixinPayHandler) payListener);
                        LifecycleHelper.unregisterCallbacks(weixinPayHandler.getContext(), weixinPayHandler.getLifecycleCallbacks());
                        LogUtils.info("ZenritecBridgeActivity onResp pay errCode:" + resp.errCode + "  errStr:" + resp.errStr + " type:" + resp.getType());
                        PayDispatcher.getInstance().reset();
                        weixinPayHandler.handlePayResult(resp);
                    }

                    break;
                case ConstantsAPI.COMMAND_SENDAUTH:
                    LogUtils.info("ZenritecBridgeActivity onResp login errCode:" + resp.errCode + "  errStr:" + resp.errStr + " type:" + resp.getType());
                    if (lifecycleHandler instanceof WXHelper) {
                        WXHelper wxHelper = (WXHelper) lifecycleHandler;
                        // Stopping the watcher first means no 200200 check is scheduled after the
                        // real response. If one was already scheduled, handlerLoginWXResult nulls
                        // the listener first, so that check finds nothing.
                        wxHelper.removeTimeoutListener();
                        wxHelper.handlerLoginWXResult(this, resp);
                    }
                    break;

                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    ShareResultHandler shareListener = Router.INSTANCE.get("weixin", ShareResultHandler.class);
                    if (shareListener != null && shareListener instanceof WeChatShare) {
                        WeChatShare weChatShare = ((WeChatShare) shareListener);
                        LifecycleHelper.unregisterCallbacks(weChatShare.getAppContext(), weChatShare.getLifecycleCallbacks());
                        LogUtils.info("ZenritecBridgeActivity onResp share errCode:" + resp.errCode + "  errStr:" + resp.errStr + " type:" + resp.getType());
                        PayDispatcher.getInstance().reset();
                        weChatShare.handleShareResponse(resp);
                    }
                    break;
            }
        }
        // Runs for every response, including null and unmatched types, so the activity does not
        // stay open after WeChat returns.
        finish();
    }
}
