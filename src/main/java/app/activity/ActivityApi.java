/*
 * Retrofit declaration of one GET call that returns activity update timestamps wrapped in the
 * shared HTTP response type, with its host supplied by the adapter named on the interface.
 */
package app.activity;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.module.activitys.api.EventHostAdapter;
import com.zenritec.sdk.module.activitys.model.UpdateTimeData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

@ZenriTecHost(EventHostAdapter.class)
public interface ActivityApi {

    @GET("/v1/get_activity_timestamp")
    @ZenriTecUnSignParams(isGeneralParamsSign = false, value = {"app_channel", "appversion"})
    @NotNull
    Observable<ZenriTecHttpResponse<UpdateTimeData>> getActivityTimestamp(
            @Query("appversion") @NotNull String appversion,
            @Query("platform") @NotNull String platform,
            @Query("app_channel") @NotNull String appchannel,
            @Query("uid") @Nullable String uid,
            @Query("sdkversion") @Nullable String sdkversion,
            @Query("access_token") @Nullable String access_token
    );

}
