/*
 * Declares five Retrofit GET calls for user benefits and activities, each returning an RxJava
 * Observable of ZenriTecHttpResponse around its own model, and Retrofit sends no request until
 * that Observable is subscribed. The paths carry no leading slash, so they resolve under the base
 * URL's path rather than the host root. Every method lists some of its own query keys in
 * ZenriTecUnSignParams, but none lists access_token, uid or uniondid, and the host is tied to
 * BenefitHostAdapter.
 */
package api;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.module.benefit.api.BenefitHostAdapter;
import com.zenritec.sdk.module.benefit.model.ActivityModel;
import com.zenritec.sdk.module.benefit.model.BenefitUserModel;
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 权益接口
 */
@ZenriTecHost(BenefitHostAdapter.class)
public interface BenefitApi {

    /**
     * Redeems a user's benefit: the five NotNull keys are required, while uid and debug may be
     * null, and Retrofit leaves a query key out of the URL entirely when its value is null.
     */
    @ZenriTecUnSignParams(value = {"appversion", "sdkversion", "platform", "app_channel","debug"})
    @GET("redeem_user_benefit")
    Observable<ZenriTecHttpResponse<BenefitUserModel>> redeemUserBenefit(@NotNull @Query("access_token") String access_token,
                                                                 @NotNull @Query(value = "appversion") String appVersion,
                                                                 @NotNull @Query(value = "sdkversion") String sdkVersion,
                                                                 @NotNull @Query(value = "app_channel") String appChannel,
                                                                 @NotNull @Query(value = "platform") String platform,
                                                                 @Nullable @Query("uid") String uid,
                                                                 @Nullable @Query(value = "debug") String debug);

    /**
     * Looks activities up by uniondid; uid is optional and dropped from the URL when null, and
     * safemodel travels as a string like every other value here.
     */
    @ZenriTecUnSignParams(value = {"appversion", "sdkversion", "safemodel"})
    @GET("get_user_activity")
    Observable<ZenriTecHttpResponse<ActivityModel>> getUserActivity(@NotNull @Query("uniondid") String uniondid,
                                                            @NotNull @Query("appversion") String appVersion,
                                                            @NotNull @Query("sdkversion") String sdkVersion,
                                                            @NotNull @Query("safemodel") String safeModel,
                                                            @Nullable @Query("uid") String uid);

    /**
     * Every key except appversion may be null; with uniondid, uid and debug all null, the query
     * string holds appversion alone.
     */
    @ZenriTecUnSignParams(value = {"appversion", "debug"})
    @GET("get_user_benefit")
    Observable<ZenriTecHttpResponse<BenefitUserModel>> getUserBenefit(@Nullable @Query("uniondid") String uniondid,
                                                              @NotNull @Query("appversion") String appVersion,
                                                              @Nullable @Query("uid") String uid,
                                                              @Nullable @Query("debug") String debug);

    /**
     * Takes the same keys as redeemUserBenefit, minus access_token and uid, plus a nullable
     * uniondid, and yields the same BenefitUserModel, so one result handler can serve both calls.
     */
    @ZenriTecUnSignParams(value = {"appversion", "sdkversion", "app_channel", "platform", "debug"})
    @GET("get_uniondid_benefit")
    Observable<ZenriTecHttpResponse<BenefitUserModel>> getUniondidBenefit(@Nullable @Query("uniondid") String uniondid,
                                                                  @NotNull @Query("appversion") String appVersion,
                                                                  @NotNull @Query("sdkversion") String sdkVersion,
                                                                  @NotNull @Query("app_channel") String appChannel,
                                                                  @NotNull @Query("platform") String platform,
                                                                  @Nullable @Query("debug") String debug);

    /**
     * Only activity_id is nullable; token, uid and uniondid are all required here, and the reply
     * is ReceiveActivityBenefit rather than the ActivityModel of getUserActivity.
     */
    @ZenriTecUnSignParams(value = {"appversion", "sdkversion", "safemodel"})
    @GET("redeem_user_activity")
    Observable<ZenriTecHttpResponse<ReceiveActivityBenefit>> redeemUserActivity(@Nullable @Query("activity_id") String activity_id,
                                                                        @NotNull @Query("access_token") String access_token,
                                                                        @NotNull @Query("uid") String uid,
                                                                        @NotNull @Query("uniondid") String uniondid,
                                                                        @NotNull @Query(value = "appversion") String appVersion,
                                                                        @NotNull @Query(value = "sdkversion") String sdkVersion,
                                                                        @NotNull @Query("safemodel") String safeModel);
}
