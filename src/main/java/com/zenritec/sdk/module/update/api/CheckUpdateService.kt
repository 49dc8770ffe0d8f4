package com.zenritec.sdk.module.update.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The update the server offers this app's version and channel; a null result when there is none.
 */
@ZenriTecHost(IHCheckUpdateHostAdapter::class)
interface CheckUpdateService {
    @GET("v1/app/check_update")
    fun checkUpdate(@Query("appid") appId: String, @Query("channel") channel: String): Observable<ZenriTecHttpResponse<AppUpdateInfoBean>>
}
