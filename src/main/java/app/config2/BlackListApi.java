package app.config2;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.platform.config.IHBLACKConfigAdapter;
import com.zenritec.sdk.lib.platform.config.IHBlack;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 定义接口信息
 *
 */
@ZenriTecHost(IHBLACKConfigAdapter.class)
public interface BlackListApi {
  /**
   * 获取黑名单记录
   *
   * @param param 接口参数
   */
  @NotNull
  @GET("sdk_api/v1/get_is_black_background")
  Observable<ZenriTecHttpResponse<IHBlack>> fetchBlackBackground(@NotNull @QueryMap Map<String, String> param);
}
