/*
 * Converts SDK failure objects and sends a prepare-order request to the server for a chosen pay
 * channel. submitOrder first gathers channel-specific extras: unicom ids from SpStorage, the
 * device model for xgimiott, and amazon price and region from extraParams. It then picks one of
 * two services: the user service from PayServiceLocator when the SDK type is "6" or "4" or the
 * channel is "iab", and PayPrepareApi through ApiClient otherwise. In each service, an entity
 * without safe info uses the plain request and one with safe info uses the safe variant. Each of
 * the four response handlers reads the body the same way and reports the outcome to the caller's
 * NetworkCallback.
 */
package app.pay3;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.error.ErrorConverter;
import app.http.ObservableExtensionsKt;
import app.network2.ApiClient;
import app.pay.api.PayPrepareApi;
import app.schedulers.IoSchedulerTransformer;
import app.storage.SpStorage;

import callback.FailableCallback;

import io.reactivex.Observer;

import com.zenritec.sdk.lib.environment.SdkEnvironment;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import net.melsatia.NetworkCallback;

import org.json.JSONObject;

import pay.PayThirdProxy;

import pay2.PayServiceLocator;

/**
 * 支付请求转换类。
 */
public class PayOrderHelper {

	/**
	 * Copies code, message, result, url and exception source one by one from the network failure
	 * into the SDK's FailMessage. A null input yields an empty FailMessage rather than null, so
	 * callers can always use the result.
	 */
	public static FailMessage toFailMessage(ZenriTecFailMessage ex) {
		FailMessage failMessage = new FailMessage();
		if (ex == null) {
			return failMessage;
		}
		failMessage.setCode(ex.getCode());
		failMessage.setMessage(ex.getMessage());
		failMessage.setResult(ex.getResult());
		failMessage.setUrl(ex.getUrl());
		failMessage.setExceptionSource(ex.getExceptionSource());
		return failMessage;
	}

	/**
	 * A null payEntity ends the call at once, and no callback method is invoked.
	 */
	public static void submitOrder(final String channel, final PayEneity payEntity, final String extraParams, Disposable disposable, final NetworkCallback<String> callback) {
		
		if (payEntity == null) {
			return;
		}
		// senderToken and carrierId stay null unless the channel is "unicomott" in any letter
		// case. They are passed only on the PayPrepareApi path, never to the user service.
		String senderToken = null;
		String carrierId = null;
		if ("unicomott".equalsIgnoreCase(channel)) {
			senderToken = SpStorage.getInstance().decodeString("unicom_userId");
			carrierId = SpStorage.getInstance().decodeString("unicom_carrierId");
		}
		
		// model and deivce hold Build.MODEL and Build.DEVICE only for the "xgimiott" channel. Like
		// the unicom values, they reach only the PayPrepareApi requests.
		String model =null;
		String deivce=null;
		if("xgimiott".equalsIgnoreCase(channel)){
			model = Build.MODEL;
			deivce=Build.DEVICE;
		}
		
		// SDK type "6" or "4", or a channel exactly equal to "iab", routes to the user service.
		// This "iab" test is case-sensitive, unlike the other channel checks. For example, SDK
		// type "2" with channel "alipay" falls through to the PayPrepareApi branch.
		if( "6".equals(SdkEnvironment.getDefault().getSdkType(AppUtils.getContext())) || "4".equals(SdkEnvironment.getDefault().getSdkType(AppUtils.getContext())) || "iab".equals(channel)) {
		    // Without safe info, the plain prepareOrder call is used, and extraParams is forwarded
		    // as one raw string.
		    if(payEntity.getSafeInfo() == null){
                PayServiceLocator.getUserService()
                        .prepareOrder(
                                DeviceUtils2.INSTANCE.getAppVersion(),
                                channel, // 支付渠道
                                payEntity.getProductId(),	//产品id
								payEntity.getLocalPrice(), // 实际用户支付金额
                                payEntity.getCountry(),		//国籍
                                payEntity.getCurrency(),	//货币类型
                                payEntity.getQuantityStr(),	//支付数量
                                payEntity.getProductName(),	//产品名称
                                payEntity.getProductDesc(),	//产品描述
                                PayThirdProxy.getInstance().getUserId(),	//用户id
								payEntity.getOrderId(),
								extraParams
                        )
                        .compose(new IoSchedulerTransformer<String>())
                        .subscribe(new Observer<String>() {
                            // The Disposable given here is not stored, so this method keeps no
                            // handle it could use to cancel the request.
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(String s) {
                                // TextUtils.isEmpty is true for both null and "", so an empty or
                                // missing body counts as success and is forwarded unchanged.
                                if (!TextUtils.isEmpty(s)) {
                                    try {
                                        JSONObject obj = new JSONObject(s);
                                        // A missing code defaults to -1 and is therefore a
                                        // failure. For example, {"code":0} succeeds, while
                                        // {"code":3,"message":"x"} fails with code 3 and message
                                        // "x".
                                        int code = obj.optInt("code", -1);
                                        if (code == 0) {
                                            callback.onSuccess(s);
                                        } else {
                                            // Without a message field, the failure text becomes
                                            // "unknown error".
                                            String message = obj.optString("message", "unknown error");
                                            ZenriTecFailMessage ex = new ZenriTecFailMessage(code, message);
                                            callback.onFailure(ex);
                                        }
                                    } catch (Throwable e) {
                                        // The catch covers Throwable, so a body that is not valid
                                        // JSON is reported as a failure after ErrorConverter maps
                                        // it. An exception thrown inside callback.onSuccess or
                                        // onFailure within the try also ends up here.
                                        callback.onFailure(ErrorConverter.convert(e));
                                    }
                                } else {
                                    callback.onSuccess(s);
                                }

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Errors emitted by the Observable are mapped by ErrorConverter
                                // into the ZenriTecFailMessage type the callback expects.
                                callback.onFailure(ErrorConverter.convert(throwable));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // Only the "amazon" channel, in any letter case, reads amazon_price and
                // amazon_region. For other channels both values stay null.
                String amazonPrice = null;
                String amazonRegion = null;
                if ("amazon".equalsIgnoreCase(channel)) {
                    // If extraParams cannot be parsed, the JSONObject constructor throws. The
                    // exception is swallowed and both values stay null. For example,
                    // {"amazon_price":"4.99"} yields price "4.99" and a null region.
                    try {
                        JSONObject obj = new JSONObject(extraParams);
                        // The has() checks keep an absent key as null rather than the "" that
                        // optString returns for a missing key.
                        if (obj.has("amazon_price")) {
                            amazonPrice = obj.optString("amazon_price");
                        }
                        if (obj.has("amazon_region")) {
                            amazonRegion = obj.optString("amazon_region");
                        }
                    } catch (Exception e) {
                    }
                }
                // The safe variant sends safeInfo and the two amazon values in place of
                // extraParams; extraParams is not forwarded on this call.
                PayServiceLocator.getUserService()
                        .prepareOrderSafe(
                                DeviceUtils2.INSTANCE.getAppVersion(),
                                channel, // 支付渠道
                                payEntity.getProductId(),	//产品id
                                payEntity.getLocalPrice(), // 实际用户支付金额
                                payEntity.getCountry(),		//国籍
                                payEntity.getCurrency(),	//货币类型
                                payEntity.getQuantityStr(),	//支付数量
                                payEntity.getProductName(),	//产品名称
                                payEntity.getProductDesc(),	//产品描述
                                PayThirdProxy.getInstance().getUserId(),	//用户id
                                payEntity.getOrderId(),
                                payEntity.getSafeInfo(),
                                amazonPrice,
                                amazonRegion
                        )
                        .compose(new IoSchedulerTransformer<String>())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            // The same response rules as the plain user-service call apply: code 0
                            // or an empty body succeeds, and any other code fails with the
                            // server's message.
                            @Override
                            public void onNext(String s) {
                                if (!TextUtils.isEmpty(s)) {
                                    try {
                                        JSONObject obj = new JSONObject(s);
                                        int code = obj.optInt("code", -1);
                                        if (code == 0) {
                                            callback.onSuccess(s);
                                        } else {
                                            String message = obj.optString("message", "unknown error");
                                            ZenriTecFailMessage ex = new ZenriTecFailMessage(code, message);
                                            callback.onFailure(ex);
                                        }
                                    } catch (Throwable e) {
                                        callback.onFailure(ErrorConverter.convert(e));
                                    }
                                } else {
                                    callback.onSuccess(s);
                                }

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // As above, Observable errors are converted by ErrorConverter
                                // before they reach the caller.
                                callback.onFailure(ErrorConverter.convert(throwable));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
		}else {
		    // This path subscribes through ObservableExtensionsKt.subscribeDisposable with a
		    // FailableCallback. Its onFailure already receives a ZenriTecFailMessage, so errors
		    // are forwarded without conversion.
		    if(payEntity.getSafeInfo() == null){
                // Besides the common order fields, this request carries senderToken, carrierId,
                // model and deivce, which are null unless the matching channel was chosen above,
                // plus the raw extraParams.
                ObservableExtensionsKt.subscribeDisposable(ApiClient.getInstance().create(PayPrepareApi.class).preparePay(
                                DeviceUtils2.INSTANCE.getAppVersion(),
                                channel, // 支付渠道
                                payEntity.getProductId(),    //产品id
                                payEntity.getLocalPrice(), // 实际用户支付金额
                                payEntity.getCountry(),        //国籍
                                payEntity.getCurrency(),    //货币类型
                                payEntity.getQuantityStr(),    //支付数量
                                payEntity.getProductName(),    //产品名称
                                payEntity.getProductDesc(),    //产品描述
                                PayThirdProxy.getInstance().getUserId(),    //用户id
                                payEntity.getOrderId(),
                                senderToken,
                                carrierId,
                                model,
                                deivce,
                                extraParams
                        ),
                        new FailableCallback<String>() {
                            @Override
                            public void onSuccess(@Nullable String s) {
                                // Parsed the same way as the user-service responses: an empty body
                                // or code 0 goes to onSuccess, and anything else goes to
                                // onFailure.
                                if (!TextUtils.isEmpty(s)) {
                                    try {
                                        JSONObject obj = new JSONObject(s);
                                        int code = obj.optInt("code", -1);
                                        if (code == 0) {
                                            callback.onSuccess(s);
                                        } else {
                                            String message = obj.optString("message", "unknown error");
                                            ZenriTecFailMessage ex = new ZenriTecFailMessage(code, message);
                                            callback.onFailure(ex);
                                        }
                                    } catch (Throwable e) {
                                        callback.onFailure(ErrorConverter.convert(e));
                                    }
                                } else {
                                    callback.onSuccess(s);
                                }

                            }

                            @Override
                            public void onFailure(@NonNull ZenriTecFailMessage error) {
                                callback.onFailure(error);

                            }
                        });
            } else {
                // One handler is built once and shared by the three preparePaySafe calls below. It
                // differs from the other handlers only in logging the parse error through LogUtils
                // before converting it.
                FailableCallback<String> failableCallback = new FailableCallback<String>() {
                    @Override
                    public void onSuccess(@Nullable String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                int code = obj.optInt("code", -1);
                                if (code == 0) {
                                    callback.onSuccess(s);
                                } else {
                                    String message = obj.optString("message", "unknown error");
                                    ZenriTecFailMessage ex = new ZenriTecFailMessage(code, message);
                                    callback.onFailure(ex);
                                }
                            } catch (Throwable e) {
                                LogUtils.d("zwl", e.getLocalizedMessage());
                                callback.onFailure(ErrorConverter.convert(e));
                            }
                        } else {
                            callback.onSuccess(s);
                        }

                    }

                    @Override
                    public void onFailure(@NonNull ZenriTecFailMessage error) {
                        callback.onFailure(error);

                    }
                };

                // The last preparePaySafe argument depends on the channel, compared
                // case-insensitively. It is 1 for "lenovo" and 0 for "lenovov2"; for example,
                // "LENOVO" also sends 1.
                if ("lenovo".equalsIgnoreCase(channel)) {
                    ObservableExtensionsKt.subscribeDisposable(
                            ApiClient.getInstance().create(PayPrepareApi.class).preparePaySafe(
                            DeviceUtils2.INSTANCE.getAppVersion(),
                            channel, // 支付渠道
                            payEntity.getProductId(),    //产品id
                            payEntity.getLocalPrice(), // 实际用户支付金额
                            payEntity.getCountry(),        //国籍
                            payEntity.getCurrency(),    //货币类型
                            payEntity.getQuantityStr(),    //支付数量
                            payEntity.getProductName(),    //产品名称
                            payEntity.getProductDesc(),    //产品描述
                            PayThirdProxy.getInstance().getUserId(),    //用户id
                            payEntity.getOrderId(),
                            payEntity.getSafeInfo(),
                            senderToken,
                            carrierId,
                            model,
                            deivce,
                            extraParams,
                            1
                            ), failableCallback);
                } else if ("lenovov2".equalsIgnoreCase(channel)){
                    // Apart from that last argument, this request is identical to the "lenovo"
                    // one.
                    ObservableExtensionsKt.subscribeDisposable(
                            ApiClient.getInstance().create(PayPrepareApi.class).preparePaySafe(
                            DeviceUtils2.INSTANCE.getAppVersion(),
                            channel, // 支付渠道
                            payEntity.getProductId(),    //产品id
                            payEntity.getLocalPrice(), // 实际用户支付金额
                            payEntity.getCountry(),        //国籍
                            payEntity.getCurrency(),    //货币类型
                            payEntity.getQuantityStr(),    //支付数量
                            payEntity.getProductName(),    //产品名称
                            payEntity.getProductDesc(),    //产品描述
                            PayThirdProxy.getInstance().getUserId(),    //用户id
                            payEntity.getOrderId(),
                            payEntity.getSafeInfo(),
                            senderToken,
                            carrierId,
                            model,
                            deivce,
                            extraParams,
                            0
                            ), failableCallback);
                } else {
                    // Every other channel sends null as the last argument. All other fields match
                    // the two lenovo calls.
                    ObservableExtensionsKt.subscribeDisposable(
                            ApiClient.getInstance().create(PayPrepareApi.class).preparePaySafe(
                            DeviceUtils2.INSTANCE.getAppVersion(),
                            channel, // 支付渠道
                            payEntity.getProductId(),    //产品id
                            payEntity.getLocalPrice(), // 实际用户支付金额
                            payEntity.getCountry(),        //国籍
                            payEntity.getCurrency(),    //货币类型
                            payEntity.getQuantityStr(),    //支付数量
                            payEntity.getProductName(),    //产品名称
                            payEntity.getProductDesc(),    //产品描述
                            PayThirdProxy.getInstance().getUserId(),    //用户id
                            payEntity.getOrderId(),
                            payEntity.getSafeInfo(),
                            senderToken,
                            carrierId,
                            model,
                            deivce,
                            extraParams,
                            null
                    ), failableCallback);
                }
            }
		}
	}

}
