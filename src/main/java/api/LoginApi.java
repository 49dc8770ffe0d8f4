package api;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.base.report.api.IHReportHostAdapter;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.module.ad.bean.LaunchBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ad server's launch ads for this device (and user, when one is given): the whole reply body
 * is the LaunchBean.
 */
@ZenriTecHost(IHReportHostAdapter.class)
public interface LoginApi {

    @GET("api/launch_ad")
    Observable<LaunchBean> loginWithToken(@Nullable @Query("uid") String uid,
                                          @NotNull @Query("platform") String platform,
                                          @Nullable @Query("imei") String imei,
                                          @Nullable @Query("app_version") String appVersion,
                                          @Nullable @Query("deviceid") String deviceId);
}
