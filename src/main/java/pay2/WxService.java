/*
 * Retrofit declaration that trades an OAuth code for a Wx access token, reached through the
 * wx_net_client built in PayServiceLocator.
 */
package pay2;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.lib.thirdapi.model.wx.WxTokenBean;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the client's base URL.
     */
    @GET("/sns/oauth2/access_token")
    Observable<ZenriTecHttpResponse<WxTokenBean>> getWxAccessToken(@NotNull @Query("appid") String appId,
                                                                 @NotNull @Query("secret") String appSecret,
                                                                 @NotNull @Query("code") String code,
                                                                 @NotNull @Query("grant_type") String grantType);

}
