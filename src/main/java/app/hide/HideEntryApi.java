/*
 * Declares a Retrofit GET call to v1/get_hide_entry that sends the given map as query parameters
 * and emits the wrapped list of strings as an RxJava Observable.
 */
package app.hide;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.platform.prepublish.PrePublishSwitchHostAdapter;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

@ZenriTecHost(PrePublishSwitchHostAdapter.class)
public interface HideEntryApi {
    /**
     * The path is relative, so it resolves against the Retrofit instance's base URL, and each map
     * entry becomes one query parameter.
     */
    @GET("v1/get_hide_entry")
    @NotNull
    Observable<ZenriTecHttpResponse<List<String>>> getHideEntries(@QueryMap @NotNull Map<String, String> params);
}
