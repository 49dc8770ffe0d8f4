package mall2;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.module.mall.BannerResultBean;
import com.zenritec.sdk.module.mall.api.IHMallHostAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * No method here carries ZenriTecUnSignParams, unlike the account and benefit interfaces.
 */
@ZenriTecHost(IHMallHostAdapter.class)
public interface MallApi {
    @GET("v1/get_mall")
    Observable<ZenriTecHttpResponse<BannerResultBean>> getMall(@NotNull @Query("platform") String platform,
                                                       @NotNull @Query("app_channel") String app_channel,
                                                       @NotNull @Query("appversion") String appversion,
                                                       @Nullable @Query("uid") String uid,
                                                       @Nullable @Query("access_token") String access_token);

    /**
     * Returns the body as a plain String, not wrapped in ZenriTecHttpResponse. uid and access_token
     * are left out of the URL when null.
     */
    @GET("v1/get_mall_sku")
    Observable<String> getMallSku(
            @NotNull @Query("platform") String platform,
            @NotNull @Query("app_channel") String app_channel,
            @NotNull @Query("appversion") String appversion,
            @Nullable @Query("uid") String uid,
            @Nullable @Query("access_token") String access_token,
            @NotNull @Query("sign_type") String sign_type);
}
