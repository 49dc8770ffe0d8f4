package talbetro;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.cos.bean.CosCredentialBean;
import com.zenritec.sdk.lib.cos.manager.network.IHCosHostAdapter;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRetryCount;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * DESC: 获取cos密钥
 *
 */
@ZenriTecHost(IHCosHostAdapter.class)
public interface CosCredentialApi {

    /**
     * 获取游客cos密钥
     */
    @GET("cos/gateway/open/guest/v1/get_credential")
    @ZenriTecUnSignParams(isGeneralParamsSign = true, value = {})
    @ZenriTecRetryCount(count = 3)
    @NotNull
    Observable<ZenriTecHttpResponse<List<CosCredentialBean>>> getGuestCredentials(
            @Query("appid") @NotNull String appId,
            @Query("timestamp") @NotNull String timestamp,
            @Query("deviceid") @NotNull String deviceId,
            @Query("service_type") @NotNull String serviceType
    );

    /**
     * 获取登录用户cos密钥
     */
    @GET("cos/gateway/open/v5/get_credential")
    @ZenriTecUnSignParams(isGeneralParamsSign = true, value = {})
    @ZenriTecRetryCount(count = 3)
    @NotNull
    Observable<ZenriTecHttpResponse<List<CosCredentialBean>>> getCredentials(
            @Query("appid") @NotNull String appId,
            @Query("timestamp") @NotNull String timestamp,
            @Query("deviceid") @NotNull String deviceId,
            @Query("uid") @NotNull String uid,
            @Query("show_uid") @NotNull String showUid,
            @Query("utoken") @Nullable String utoken,
            @Query("access_token") @Nullable String accessToken,
            @Query("service_type") @NotNull String serviceType,
            @Query("review") @Nullable Integer review
    );
}
