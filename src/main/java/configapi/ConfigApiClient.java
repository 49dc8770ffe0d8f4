package configapi;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.account.model.ServerTime;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;

import app.network2.ApiClient;
import retrofit2.http.GET;

/**
 * The backend's clock, on the default client: BusinessConfig measures the local clock's offset
 * against it.
 */
public interface ConfigApiClient {

    @NotNull
    static ConfigApiClient getInstance() {
        return ApiClient.getInstance().create(ConfigApiClient.class);
    }

    @GET("v1/get_server_time")
    @NotNull
    Observable<ZenriTecHttpResponse<ServerTime>> getServerTime();
}
