package privacynet;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.module.privacy.model.HWUserAgreeStatus;
import com.zenritec.sdk.module.privacy.model.PrivacyVersion;
import com.zenritec.sdk.module.privacy.model.PushInfoModel;
import com.zenritec.sdk.module.privacy.model.UserPrivacyVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.network2.ApiClient;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The privacy server's requests: the policy version (domestic and overseas servers), the Huawei
 * data-sharing agreement status and the push agreement. Each accessor builds the service on the
 * shared ApiClient.
 */
public interface PrivacyApi {

    @NotNull
    static Domestic domestic() {
        return ApiClient.getInstance().create(Domestic.class);
    }

    @NotNull
    static Abroad abroad() {
        return ApiClient.getInstance().create(Abroad.class);
    }

    @NotNull
    static DataSharing dataSharing() {
        return ApiClient.getInstance().create(DataSharing.class);
    }

    @NotNull
    static Push push() {
        return ApiClient.getInstance().create(Push.class);
    }

    /**
     * The policy version, for everyone or for one user (with whether that user agreed to it), from
     * the domestic server.
     */
    @ZenriTecHost(PrivacyHostAdapter.class)
    interface Domestic {
        @GET("v1/privacy/version")
        @NotNull
        Observable<ZenriTecHttpResponse<PrivacyVersion>> queryVersion();

        @GET("v1/privacy/user_version")
        @NotNull
        Observable<ZenriTecHttpResponse<UserPrivacyVersion>> queryUserVersion(@Query("uid") @Nullable String uid);
    }

    /**
     * The same requests on the overseas server.
     */
    @ZenriTecHost(PrivacyAbroadHostAdapter.class)
    interface Abroad {
        @GET("v1/privacy/version")
        @NotNull
        Observable<ZenriTecHttpResponse<PrivacyVersion>> queryVersion();

        @GET("v1/privacy/user_version")
        @NotNull
        Observable<ZenriTecHttpResponse<UserPrivacyVersion>> queryUserVersion(@Query("uid") @Nullable String uid);
    }

    @ZenriTecHost(PrivacyHostAdapter.class)
    interface DataSharing {
        @GET("v1/data_sharing/status")
        @NotNull
        Observable<ZenriTecHttpResponse<HWUserAgreeStatus>> queryStatus(@Query("uid") @NotNull String uid);

        /**
         * status 1 agrees, 0 refuses.
         */
        @FormUrlEncoded
        @POST("v1/data_sharing/update")
        @NotNull
        Observable<ZenriTecHttpResponse<Void>> updateStatus(@Field("uid") @NotNull String uid, @Field("status") int status);
    }

    @ZenriTecHost(PrivacyHostAdapter.class)
    interface Push {
        @GET("v1/push/agree")
        @NotNull
        Observable<ZenriTecHttpResponse<PushInfoModel>> queryPushInfo(@Query("platform") @NotNull String platform);

        @GET("v1/push/user_agree")
        @NotNull
        Observable<ZenriTecHttpResponse<PushInfoModel>> queryUserPushInfo(@Query("platform") @NotNull String platform,
                                                                         @Query("uid") @Nullable String uid);

        /**
         * agree 1 agrees to push (personalised) messages, 0 refuses; for the device, or for a user.
         */
        @FormUrlEncoded
        @POST("v1/push/set_agree")
        @NotNull
        Observable<ZenriTecHttpResponse<Void>> setAgree(@Field("agree") int agree, @Field("platform") @NotNull String platform);

        @FormUrlEncoded
        @POST("v1/push/user_set_agree")
        @NotNull
        Observable<ZenriTecHttpResponse<Void>> setAgreeByUser(@Field("agree") int agree, @Field("platform") @NotNull String platform,
                                                              @Field("uid") @Nullable String uid);
    }
}
