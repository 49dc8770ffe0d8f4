/*
 * Describes the single GET request for the platform's app info list. Callers get the service from
 * getInstance and subscribe to the returned Observable.
 */
package appinfoapi;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.platform.model.AppInfoList;

import org.jetbrains.annotations.NotNull;

import app.network2.ApiClient;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The platform backend's info on the vendor's apps named by id, on the default client.
 */
public interface AppInfoService {

    @NotNull
    static AppInfoService getInstance() {
        // Built on ApiClient.getInstance(), not on the getDefault() client that StatisticsReporter
        // uses.
        return ApiClient.getInstance().create(AppInfoService.class);
    }

    /**
     * All three values go in the query string. Retrofit leaves out a parameter whose argument is
     * null.
     */
    @GET("v1/get_app_info_list")
    @NotNull
    Observable<ZenriTecHttpResponse<AppInfoList>> getAppInfoList(@Query("appids") String appIds,
                                                                 @Query("platform") String platform,
                                                                 @Query("app_channel") String channel);
}
