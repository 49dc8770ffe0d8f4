/*
 * Retrofit declarations, each returning an RxJava Observable, for the server side of payment:
 * preparing an e-commerce payment, binding a guest order, agreeing to upload an order, reporting
 * pay status, querying pay status and getting a QR pay URL. Instances are built through
 * PayServiceLocator. Retrofit leaves out any @Query whose value is null, so @Nullable arguments
 * may vanish from the request, while int parameters are always sent. queryPayStatus takes only
 * nullable arguments and sets intercept = false in its request option.
 */
package pay2;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.pay.api.PayApiAdapter;
import com.zenritec.sdk.lib.pay.model.QrPreparePayUrl;
import com.zenritec.sdk.lib.pay.model.QueryOrderStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Names PayApiAdapter as the host for every endpoint below; their paths have no leading slash, so
 * Retrofit appends them to the base URL's path.
 */
@ZenriTecHost(PayApiAdapter.class)
public interface PayService {
    @ZenriTecUnSignParams({"product_name", "product_desc", "need_url", "app_version"})
    @GET("v1/pay_prepare_ecom")
    Observable<String> prepareEcomPay(@NotNull @Query("app_version") String appVersion,
                                                 @NotNull @Query("access_token") String accessToken,
                                                 @Nullable @Query("uid") String uid,
                                                 @Query("ecom_appid") int ecomAppid,
                                                 @NotNull @Query("pay_channel") String payChannel,
                                                 @NotNull @Query("order_id") String orderId,
                                                 @NotNull @Query("product_id") String productId,
                                                 @Query("quantity") int quantity,
                                                 @NotNull @Query("region") String region,
                                                 @NotNull @Query("currency") String currency,
                                                 @Query("local_price") int localPrice,
                                                 @NotNull @Query("product_name") String productName,
                                                 @NotNull @Query("product_desc") String productDesc,
                                                 @Nullable @Query("safe_info") String safeInfo,
                                                 @Nullable @Query("need_url") Integer needUrl);

    /**
     * Both values are required, and the reply is wrapped in ZenriTecHttpResponse with a String
     * payload.
     */
    @GET("v1/bind_guest_order")
    Observable<ZenriTecHttpResponse<String>> bindGuestOrder(@NotNull @Query("uid") String uid,
                                                          @NotNull @Query("utoken") String utoken);


    /**
     * Only orderId and uid are required; deviceSn and talId may be null and are then left out of
     * the URL.
     */
    @ZenriTecUnSignParams({"device_sn", "tal_id"})
    @GET("v1/agree_upload_order")
    Observable<ZenriTecHttpResponse<String>> agreeUploadOrder(@NotNull @Query("order_id") String orderId,
                                                            @NotNull @Query("uid") String uid,
                                                            @Nullable @Query("device_sn") String deviceSn,
                                                            @Nullable @Query("tal_id") String talId);

    /**
     * All four values are required Strings, so status is sent as text rather than a numeric code.
     */
    @GET("v1/report_pay_status")
    Observable<ZenriTecHttpResponse<String>> reportPayStatus(@NotNull @Query("uid") String uid, @NotNull @Query("order_id") String orderId, @NotNull @Query("pay_channel") String payChannel, @NotNull @Query("status") String status);

    // 查询支付状态
    @ZenriTecUnSignParams(value = "ecom_appid", isGeneralParamsSign = false)
    @ZenriTecRequestOption(intercept = false)
    @GET("v1/query_pay_status")
    Observable<ZenriTecHttpResponse<QueryOrderStatus>> queryPayStatus(@Nullable @Query("uid") String uid, @Nullable @Query("order_id") String orderId, @Nullable @Query("ecom_appid") String ecomAppid);


    /**
     * Unlike prepareEcomPay, quantity and localPrice are Strings here, so callers convert numbers,
     * e.g. 2 becomes "2"; safeInfo is required here though optional there, and only ecomAppid may
     * be null.
     */
    @ZenriTecUnSignParams({"product_name", "product_desc", "ecom_appid"})
    @GET("v1/get_qrpay_url_safe")
    Observable<ZenriTecHttpResponse<QrPreparePayUrl>> getQrPayUrl(@NotNull @Query("uid") String uid,
                                                                @NotNull @Query("order_id") String orderId,
                                                                @NotNull @Query("product_id") String productId,
                                                                @NotNull @Query("quantity") String quantity,
                                                                @NotNull @Query("region") String region,
                                                                @NotNull @Query("currency") String currency,
                                                                @NotNull @Query("local_price") String localPrice,
                                                                @NotNull @Query("safe_info") String safeInfo,
                                                                @NotNull @Query("product_name") String productName,
                                                                @NotNull @Query("product_desc") String productDesc,
                                                                @Nullable @Query("ecom_appid") String ecomAppid);
}
