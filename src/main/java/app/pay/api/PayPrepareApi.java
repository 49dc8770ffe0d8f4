/*
 * Retrofit declarations for two payment-preparation GET endpoints, each returning the raw response
 * body as an RxJava Observable of String. Every argument maps to a query parameter of the same
 * name. Retrofit leaves a query parameter out of the URL when its value is null, so the Nullable
 * ones (uid, userId, carrierId, deviceModel, deviceVersion, extra, need_url) only appear when
 * supplied. Each method's ZenriTecUnSignParams sets isGeneralParamsSign to false and lists
 * parameter names.
 */
package app.pay.api;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.pay.api.domestic.DomesticPayApiAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * ZenriTecHost names DomesticPayApiAdapter for every request declared here.
 */
@ZenriTecHost(DomesticPayApiAdapter.class)
public interface PayPrepareApi {
    /**
     * Compared with preparePay, this call adds a required safe_info and an optional Integer
     * need_url. Its ZenriTecUnSignParams list includes need_url but leaves out uid and order_id.
     * safe_info appears in neither method's list.
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = {"product_name", "product_desc", "deviceModel", "deviceVersion", "userId", "carrierId", "extra", "need_url", "app_version"})
    @GET("v1/pay_prepare_safe")
    @NotNull
    Observable<String> preparePaySafe(@NotNull @Query("app_version") String app_version, @NotNull @Query("pay_channel") String pay_channel, @NotNull @Query("product_id") String product_id, @NotNull @Query("local_price") String local_price, @NotNull @Query("region") String region, @NotNull @Query("currency") String currency, @NotNull @Query("quantity") String quantity, @NotNull @Query("product_name") String product_name, @NotNull @Query("product_desc") String product_desc, @Nullable @Query("uid") String uid, @NotNull @Query("order_id") String order_id, @NotNull @Query("safe_info") String safe_info, @Nullable @Query("userId") String userId, @Nullable @Query("carrierId") String carrierId, @Nullable @Query("deviceModel") String deviceModel, @Nullable @Query("deviceVersion") String deviceVersion, @Nullable @Query("extra") String extra, @Nullable @Query("need_url") Integer need_url);

    /**
     * Takes the same query set as preparePaySafe minus safe_info and need_url. Here uid and
     * order_id are in the ZenriTecUnSignParams list.
     */
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = {"product_name", "product_desc", "uid", "order_id", "deviceModel", "deviceVersion", "userId", "carrierId", "extra", "app_version"})
    @GET("v1/pay_prepare")
    @NotNull
    Observable<String> preparePay(@NotNull @Query("app_version") String app_version, @NotNull @Query("pay_channel") String pay_channel, @NotNull @Query("product_id") String product_id, @NotNull @Query("local_price") String local_price, @NotNull @Query("region") String region, @NotNull @Query("currency") String currency, @NotNull @Query("quantity") String quantity, @NotNull @Query("product_name") String product_name, @NotNull @Query("product_desc") String product_desc, @Nullable @Query("uid") String uid, @NotNull @Query("order_id") String order_id, @Nullable @Query("userId") String userId, @Nullable @Query("carrierId") String carrierId, @Nullable @Query("deviceModel") String deviceModel, @Nullable @Query("deviceVersion") String deviceVersion, @Nullable @Query("extra") String extra);
}
