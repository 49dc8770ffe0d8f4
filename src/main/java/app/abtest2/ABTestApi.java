/*
 * Retrofit declaration for fetching AB experiment data as an RxJava Observable, with the base host
 * resolved through the adapter class named on the interface.
 */
package app.abtest2;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.abtest.net.IHABTestAdapter;
import com.zenritec.sdk.lib.abtest.net.IHABTestNetBean;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

@ZenriTecHost(IHABTestAdapter.class)
public interface ABTestApi {

    /**
     * 请求AB实验数据接口
     */
    @GET("abtestsdk/api/v1/compute")
    @NotNull
    Observable<ZenriTecHttpResponse<List<IHABTestNetBean>>> compute(
            @QueryMap @NotNull Map<String, String> params
    );
}
