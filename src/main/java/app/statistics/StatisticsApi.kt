package app.statistics

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The statistics server: one upload carries the common parameters and a batch of events as JSON.
 */
@ZenriTecHost(StatisticsHostAdapter::class)
interface StatisticsApi {

    @FormUrlEncoded
    @POST("v1/statistics/report")
    fun report(@Field("data") data: String): Observable<ZenriTecHttpResponse<Any>>
}
