/*
 * Retrofit declaration of the popup endpoint, tagged with a host annotation that names the
 * operation host adapter; results arrive as an RxJava observable.
 */
package app.popup.api;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.platform.operation.api.IHOperationHostAdapter;
import com.zenritec.sdk.lib.platform.operation.api.ZenriTecPopInfo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** 弹窗接口 */
@ZenriTecHost(IHOperationHostAdapter.class)
public interface PopupApi {
  /**
   * Each map entry becomes a query parameter of the GET.
   */
  @GET("v2/get_popup")
  @NotNull
  Observable<ZenriTecHttpResponse<ZenriTecPopInfo>> fetchPopup(@QueryMap @NotNull Map<String, String> params);
}
