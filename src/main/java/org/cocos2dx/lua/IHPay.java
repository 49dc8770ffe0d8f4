/*
 * Bridges Lua payment calls to the payment SDK and sends results back to Lua. Each request carries
 * a Lua callback id; SDK callbacks build a JSON string, then runOnGLThread hands code and JSON to
 * Cocos2dxLuaJavaBridge so Lua runs on the GL thread. setContext must run before any call, since
 * every request and callback uses the stored AppActivity. A separate listener id, set by
 * setIAPListener and reset to -1 by clearIAPListener, receives results pushed to the listener that
 * registerIAPListener installs.
 */
package org.cocos2dx.lua;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.model.SkuDetails;
import com.zenritec.sdk.lib.pay.api.model.SkuListConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paycallback.AppInstalledCallback;
import paycallback.IapListener;
import paycallback.PayCallback;
import paycallback.PayListener;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import app.account.AccountHelper;
import pay.PayThirdProxy;

public class IHPay {

    /**
     * The activity passed to the SDK and used to reach the GL thread.
     */
    private static AppActivity _context;

    /**
     * Lua function handle for pushed purchase results; -1 means none is set, and those results are
     * dropped.
     */
    private static int _iaplistener = -1;

    public static void setContext(AppActivity context)
    {
        _context = context;
    }

    //支付渠道
    public static void payWithChannel(String payType, final String productId, final String ptype, String orderDefine, final String extraData, final String productName, final String productDesc, final String serverOrder, String price,boolean isECS, final int callbackId){

        // extraData is not written to this log.
        Log.d("IHPay", "payWithChannel: payType:"+payType +" productId:"+productId + " productType:"+ptype + " jwt_token:***"+" quantity:"+orderDefine+" productName:"+productName+" productDesc:"+productDesc+" orderId:"+serverOrder+" localPrice:"+price+" isECS:"+isECS);

        // orderDefine carries the quantity; a non-numeric value throws NumberFormatException here,
        // before the guarded parse below.
        int quantity = Integer.parseInt(orderDefine);

        ProductType productType;
        try{
            // ptype is an index into ProductType.values(): "0" picks the first constant and "1"
            // the second. A non-number or an out-of-range index is logged, and the method returns
            // without calling Lua back.
            int Ptype = Integer.parseInt(ptype);
             productType = ProductType.values()[Ptype];
        }catch(Exception e){
            Log.d("IHPay", "payWithChannel productType error");
            return;
        }
     
        PayEneity payEneity = new PayEneity(productId, productName, productDesc, quantity, serverOrder, price);
        payEneity.setEcommercePayment(isECS);
        payEneity.setSafeInfo(extraData);

        String channelType = payType;
        ProductType finalProductType = productType;

        PayThirdProxy.getInstance().payWithChannel(_context, channelType, payEneity, finalProductType, new PayCallback() {
            @Override
            public void onPaySuccess(PayResultMessage payResultMessage) {
                // The SDK reports the code as a string; it is parsed into the int handed to Lua
                // together with the JSON.
                final int code = Integer.parseInt(payResultMessage.getCode());
                String rawMsg = payResultMessage.getMsg();
                // A null message becomes an empty string, so the message field is always a string.
                final String payMsg = rawMsg == null ? "" : rawMsg;
                Log.d("zenriTecSDK", "payWithChannel success:"+code+" msg:"+payMsg);

                // Success JSON holds result "success", the message, and the amount, order id,
                // original info, third-party order and deliver status as the SDK reports them.
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("result",  "success");
                dataMap.put("message",  payMsg);
                dataMap.put("amount",  payResultMessage.getAmount());
                dataMap.put("orderId",  payResultMessage.getOrderId());
                dataMap.put("originalInfo",  payResultMessage.getOriginalInfo());
                dataMap.put("thirdOrder",  payResultMessage.getThirdOrder());
                dataMap.put("deliverStatus",  payResultMessage.getDeliverStatus());
                JSONObject paramsJson = new JSONObject(dataMap);

                final String payVal = paramsJson.toString();;
                
                //GL线程回调需要执行的lua脚本
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callbackId, code,payVal);
                    }
                });
            }

            @Override
            public void onPayFail(FailMessage failMessage) {
                // Failure JSON holds only result "fail" and the message; the failure code reaches
                // Lua as the int argument.
                final int code = failMessage.getCode();
                String rawMsg = failMessage.getMessage();
                final String payMsg = rawMsg == null ? "" : rawMsg;
                Log.d("zenriTecSDK", "payWithChannel failed:"+code+" msg:"+payMsg);

                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("result",  "fail");
                dataMap.put("message",  payMsg);
                JSONObject paramsJson = new JSONObject(dataMap);
                final String payVal = paramsJson.toString();;

                //GL线程回调需要执行的lua脚本
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callbackId, code,payVal);
                    }
                });
            }
        });

    }

    /**
     * Forwards the SDK's install check for the given channel to Lua, passing its code and message
     * through unchanged.
     */
    public static void isAppInstalledForPayChannelType(String thirdPayChannelType, final int callbackId){

        Log.d("IHPay", "isAppInstalledForPayChannelType: channelType:"+ thirdPayChannelType);
        AccountHelper.getInstance().checkAppInstalled(_context, thirdPayChannelType, new AppInstalledCallback() {
            @Override
            public void onResult(int code, String payMsg) {
                final int callback_code = code;
                final String callback_msg = payMsg;
                //GL线程回调需要执行的lua脚本
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(callbackId, callback_code,callback_msg);
                    }
                });
             
            }
        });
    }

    
    public static void querySkuDetails(String skus, String ptype, final int callbackId){

        // skus is a semicolon-separated list; "p1;p2" gives [p1, p2], and String.split drops
        // trailing empty entries such as the one after "p1;p2;".
        List<String> skuIds = Arrays.asList(skus.split(";"));
        com.zenritec.sdk.lib.pay.api.model.ProductType productType;
        try{
            // Same index rule for ptype as in payWithChannel; a bad value returns without a Lua
            // callback.
            int Ptype = Integer.valueOf(ptype);
            productType = com.zenritec.sdk.lib.pay.api.model.ProductType.values()[Ptype];
        }catch(Exception e){
            Log.d("IHPay", "querySkuDetails productType error");
            return;
        }

        AccountHelper.getInstance().restoreProducts(_context, skuIds, productType, new PayListener() {
            // On failure the error is only logged, so Lua's callback is never invoked for this
            // request.
            @Override
            public void onQueryFailed(int i, String s) {
                // Handle error.
                Log.d("IHPay", "querySkuDetails error");
            }

            @Override
            public void onQuerySuccess(@Nullable List<SkuDetails> result) {
                // A null result still produces a callback, with the JSON text [].
                ArrayList<Map<String, Object>> skuList = new ArrayList<>();
                if(result != null){
                    for(SkuDetails item : result){
                        Map<String, Object> sku = new HashMap<>();
                        sku.put("productid", item.getSku());
                        sku.put("type", item.getType());
                        sku.put("price", item.getPrice());
                        sku.put("price_amount_micros", item.getPriceAmountMicros());
                        sku.put("price_currency_code", item.getPriceCurrencyCode());
                        sku.put("title", item.getTitle());
                        sku.put("region", item.getCountry());
                        sku.put("desc", item.getDescription());
                        sku.put("iaptype", item.getIapType());

                    //折扣的商品信息。
                        SkuDetails.PromotionInfo promotionInfo = item.getPromotionInfo();
                        // Promotion fields are added only for items that have promotion info, so
                        // Lua must treat them as optional.
                        if (promotionInfo != null) {
                            sku.put("promotion_micro_price", promotionInfo.getPromotionMicroPrice());
                            sku.put("promotion_discount_amount", promotionInfo.getDiscountAmount());
                        }

                        skuList.add(sku);
                    }
                }

                // fastjson turns the list of maps into a JSON array of objects, one per item, in
                // result order.
                String  jsonData = JSON.toJSONString(skuList);
                final String finalData = jsonData;
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, finalData);
                    }
                });
            }
        });
    }

    public static void querySkuDetailsWithConfig(String configString, String tenanId, final int callbackId) {
        // Handle the JSON data
        Gson gson = new Gson();
        // Gson parses configString as a JSON array; each element's productid, price and ptype feed
        // one SkuListConfig.
        List<IHProductQueryConfig> configList = gson.fromJson(configString, new TypeToken<List<IHProductQueryConfig>>(){}.getType());
        List<SkuListConfig> skuListConfigList = new ArrayList<>();
        for (IHProductQueryConfig config : configList) {
            // Currency is fixed to CNY for every entry, and the price is sent as its string form.
            SkuListConfig skuListConfig = new SkuListConfig.SkuQueryConfigBuilder()
                    .setProductId(config.productid)
                    .setPrice(String.valueOf(config.price))
                    .setProductType(config.ptype)
                    .setCurrency("CNY")
                    .build();
            skuListConfigList.add(skuListConfig);
        }

        // tenanId is passed through to the SDK query unchanged.
        PayThirdProxy.getInstance().queryProducts(_context, tenanId, skuListConfigList, new PayListener() {
            // Failures here are also only logged, with no Lua callback.
            @Override
            public void onQueryFailed(int i, String s) {
                // Handle error.
                Log.d("IHPay", "querySkuDetails error");
            }

            @Override
            public void onQuerySuccess(@Nullable List<SkuDetails> result) {
                ArrayList<Map<String, Object>> skuList = new ArrayList<>();
                if(result != null){
                    for(SkuDetails item : result){
                        Map<String, Object> sku = new HashMap<>();
                        sku.put("productid", item.getSku());
                        sku.put("type", item.getType());
                        sku.put("price", item.getPrice());
                        sku.put("price_amount_micros", item.getPriceAmountMicros());
                        sku.put("price_currency_code", item.getPriceCurrencyCode());
                        sku.put("title", item.getTitle());
                        // Region falls back to "cn" when the SDK gives no country, unlike
                        // querySkuDetails, which passes null through.
                        sku.put("region", item.getCountry() == null ?  "cn" : item.getCountry());
                        sku.put("desc", item.getDescription());
                        sku.put("iaptype", item.getIapType());

                        //折扣的商品信息。
                        SkuDetails.PromotionInfo promotionInfo = item.getPromotionInfo();
                        if (promotionInfo != null) {
                            sku.put("promotion_micro_price", promotionInfo.getPromotionMicroPrice());
                            sku.put("promotion_discount_amount", promotionInfo.getDiscountAmount());
                            // When promotion info exists, its currency overwrites the
                            // price_currency_code set above.
                            sku.put("price_currency_code", promotionInfo.getCurrency());
                        }

                        skuList.add(sku);
                    }
                }

                String  jsonData = JSON.toJSONString(skuList);
                final String finalData = jsonData;
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, finalData);
                    }
                });
            }
        });
    }

    /**
     * Stores the Lua function handle that receives results from registerIAPListener.
     */
    public static void setIAPListener(int listener){
        _iaplistener = listener;
    }

    public static void registerIAPListener(){

        // Installs a listener on a fixed channel for purchase results the SDK pushes without a
        // request; each result is logged, then skipped while no Lua listener is set.
        PayThirdProxy.getInstance().queryChannel("huaweiiapv3", new IapListener(){

            @Override
            public void onIapResult(@NonNull PayResultMessage payResultMessage) {
                Log.d("onIapError", payResultMessage.toString());
                // The -1 check runs inside the SDK callback, before the work moves to the GL
                // thread.
                if(_iaplistener == -1){
                    return;
                }

                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pushed JSON holds code, deliver_status and desc; unlike payWithChannel
                        // it has no result or message fields.
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("code",  payResultMessage.getCode());
                        dataMap.put("deliver_status",  payResultMessage.getDeliverStatus());
                        dataMap.put("desc",  payResultMessage.getErrorDescription());

                        JSONObject paramsJson = new JSONObject(dataMap);
                        final String payVal = paramsJson.toString();

                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_iaplistener, payVal);
                    }
                });
            }
        });
    }

    /**
     * Resets to -1 so later pushed results are dropped; the SDK-side listener is not touched here.
     */
    public static void clearIAPListener(){
        _iaplistener = -1;
    }

    public static void goToSubscribeManagerView(){
        
        // Opens the SDK's settings screen for the same fixed channel that registerIAPListener
        // uses.
        PayThirdProxy.getInstance().openChannelSettings(_context, "huaweiiapv3");
    }

    public static void goToSubscribeEditView(String payType){

        // Starts the SDK's channel login for that fixed channel, passing payType as the last
        // argument.
        PayThirdProxy.getInstance().startChannelLogin(_context,"huaweiiapv3", payType);
    }
}
