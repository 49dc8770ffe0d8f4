/*
 * Declares a Retrofit GET that checks an app id, Android id, device id and timestamp, and returns
 * a Boolean wrapped in ZenriTecHttpResponse.
 */
package app.report;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.base.report.api.IHCheckDeviceIDHostAdapter;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

@ZenriTecHost(value = IHCheckDeviceIDHostAdapter.class)
public interface DeviceIdCheckService {
    /**
     * The leading slash makes the path absolute, so Retrofit resolves it from the host root and
     * drops any path segment of the base URL.
     */
    @GET("/sign/device/deviceid/check")
    @NotNull
    Observable<ZenriTecHttpResponse<Boolean>> checkDeviceId(
            @Query("appid") @NotNull String sdkAppId,
            @Query("androidid") @NotNull String androidId,
            @Query("deviceid") @NotNull String deviceId,
            @Query("timestamp") @NotNull String timestamp);
}
