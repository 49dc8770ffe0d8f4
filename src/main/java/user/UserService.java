/*
 * Declares two Retrofit GET calls that ask the server to prepare a payment order, with every order
 * field sent as a string query parameter, so prices and quantities are formatted by the caller.
 * Each call returns an RxJava Observable, and Retrofit's RxJava adapter sends the request only
 * when it is subscribed to, once per subscription.
 */
package user;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Order preparation on the default client's server (SDK types 4 and 6, and the iab channel): the
 * same prepare requests as PayPrepareApi, answered with the raw body (code 0 and the channel's
 * sign data).
 */
public interface UserService {

    /**
     * Plain prepare request with twelve query parameters, of which only uid and extra are
     * nullable. Retrofit leaves a parameter out of the URL when its value is null, so a guest
     * order goes out with no uid at all. The annotation lists four of the parameters by their
     * query names, so that list has to follow any rename of a query key.
     */
    @ZenriTecUnSignParams(value = {"product_name", "product_desc", "extra", "app_version"})
    @GET("v1/pay_prepare")
    Observable<String> prepareOrder(@NotNull @Query("app_version") String appVersion,
                                    @NotNull @Query("pay_channel") String payChannel,
                                    @NotNull @Query("product_id") String productId,
                                    @NotNull @Query("local_price") String localPrice,
                                    @NotNull @Query("region") String region,
                                    @NotNull @Query("currency") String currency,
                                    @NotNull @Query("quantity") String quantity,
                                    @NotNull @Query("product_name") String productName,
                                    @NotNull @Query("product_desc") String productDesc,
                                    @Nullable @Query("uid") String uid,
                                    @NotNull @Query("order_id") String orderId,
                                    @Nullable @Query("extra") String extra);

    /**
     * Takes the same order fields plus a required safe_info string, and two trailing nullable
     * price and region parameters that are left out of the URL when null. The annotation's list
     * names those two along with the product name, description and app version.
     */
    @ZenriTecUnSignParams(value = {"product_name", "product_desc", "amazon_price", "amazon_region", "app_version"})
    @GET("v1/pay_prepare_safe")
    Observable<String> prepareOrderSafe(@NotNull @Query("app_version") String appVersion,
                                        @NotNull @Query("pay_channel") String payChannel,
                                        @NotNull @Query("product_id") String productId,
                                        @NotNull @Query("local_price") String localPrice,
                                        @NotNull @Query("region") String region,
                                        @NotNull @Query("currency") String currency,
                                        @NotNull @Query("quantity") String quantity,
                                        @NotNull @Query("product_name") String productName,
                                        @NotNull @Query("product_desc") String productDesc,
                                        @Nullable @Query("uid") String uid,
                                        @NotNull @Query("order_id") String orderId,
                                        @NotNull @Query("safe_info") String safeInfo,
                                        @Nullable @Query("amazon_price") String amazonPrice,
                                        @Nullable @Query("amazon_region") String amazonRegion);
}
