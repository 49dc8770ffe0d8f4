package api;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.platform.model.CheckRegion;

import org.jetbrains.annotations.NotNull;

import app.network2.ApiClient;
import retrofit2.http.GET;

/**
 * The platform backend's region lookup for this device, on the default client (its interceptors
 * add the general parameters and the sign). v3/get_region is the path the staging filter of
 * SdkInitializer.isNotRegionRequest leaves out.
 */
public interface PlatformApi {

    @NotNull
    static PlatformApi getInstance() {
        return ApiClient.getInstance().create(PlatformApi.class);
    }

    @GET("v3/get_region")
    @NotNull
    Observable<ZenriTecHttpResponse<CheckRegion>> checkRegion();
}
