package app.service;

import com.zenritec.library.accountsdk.huawei.api.VerifyHuaweiHostAdapter;
import com.zenritec.library.accountsdk.huawei.model.VerifyBatchPurchaseResult;
import com.zenritec.library.accountsdk.huawei.model.VerifyHuaweiIap;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The pay server's verification of Huawei store purchases (PayComponent): one purchase after it was paid,
 * or the undelivered purchases found at start in a batch. The server checks each purchase's signature and
 * delivers its order; deliver_status 408 means the order belongs to another user.
 */
@ZenriTecHost(VerifyHuaweiHostAdapter.class)
public interface PayService {

    @FormUrlEncoded
    @POST("v1/huawei/verify_iap")
    @NotNull
    Observable<ZenriTecHttpResponse<VerifyHuaweiIap>> verifyIap(@Field("app_key") @NotNull String appKey,
                                                                @Field("purchase_data") @NotNull String purchaseData,
                                                                @Field("purchase_sign") @NotNull String purchaseSign,
                                                                @Field("country") String country,
                                                                @Field("uid") String userId);

    /**
     * purchases: the JSON array of {purchase_data, purchase_sign}.
     */
    @FormUrlEncoded
    @POST("v1/huawei/verify_batch")
    @NotNull
    Observable<ZenriTecHttpResponse<List<VerifyBatchPurchaseResult>>> verifyBatch(@Field("app_key") @NotNull String appKey,
                                                                                  @Field("sdk_version") @NotNull String sdkVersion,
                                                                                  @Field("device_id") @NotNull String deviceId,
                                                                                  @Field("purchases") @NotNull String purchases,
                                                                                  @Field("timestamp") @NotNull String timestamp,
                                                                                  @Field("uid") String userId);
}
