/*
 * Declares the Retrofit call for the aircraft app list. ZenriTecHost picks its host from
 * IHAirCraftHostAdapter, and the answer comes as an Observable of the wrapped response.
 */
package com.zenritec.sdk.module.aircraft.network;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The sibling-app ("aircraft") list the server configures for this app.
 */
@ZenriTecHost(IHAirCraftHostAdapter.class)
public interface AirCraftService {
    /**
     * appid and uid go as query parameters.
     */
    @GET("v1/aircraft/app_list")
    Observable<ZenriTecHttpResponse<IHAirCraftHttpResponse>> getAirCraftInfo(
            @Query("appid") String appId, @Query("uid") String uid);
}
