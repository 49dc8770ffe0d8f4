/*
 * Retrofit declaration of one GET call that sends a device's push registration as query
 * parameters. App id, device id and platform are required, while each provider token and the uid
 * may be null, and Retrofit leaves null query values out of the URL. The returned Observable
 * issues the request only when subscribed.
 */
package app.push.api2;

import io.reactivex.Observable;

import com.zenritec.library.push.server.IHPushHostAdapter;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

@ZenriTecHost(IHPushHostAdapter.class)
public interface PushInfoApi {


    @GET("v1/save_push_info")
    @NotNull
    Observable<ZenriTecHttpResponse<Object>> savePushInfo(
            @NotNull @Query( "appid") String appId,
            @NotNull @Query( "deviceid") String deviceId,
            @NotNull @Query( "platform") String platform,
            @Nullable @Query("um_token") String umToken,
            @Nullable @Query("google_token") String googleToken,
            @Nullable @Query("huawei_token") String huaweiToken,
            @Nullable @Query("uid") String uid);
}
