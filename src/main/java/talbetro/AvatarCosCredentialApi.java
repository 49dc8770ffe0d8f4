package talbetro;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.cos.bean.CosCredentialBean;
import com.zenritec.sdk.lib.cos.manager.network.IHAvatarCosHostAdapter;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRetryCount;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * DESC: 获取cos密钥
 *
 */
@ZenriTecHost(IHAvatarCosHostAdapter.class)
public interface AvatarCosCredentialApi {

    /**
     * 获取avatar cos密钥
     */
    @GET("avatar/open/v2/get_credential")
    @ZenriTecUnSignParams(isGeneralParamsSign = true, value = {})
    @ZenriTecRetryCount(count = 3)
    @NotNull
    Observable<ZenriTecHttpResponse<CosCredentialBean>> getCredential(
            @Query("appid") @NotNull String appId,
            @Query("timestamp") @NotNull String timestamp,
            @Query("deviceid") @NotNull String deviceId,
            @Query("uid") @NotNull String uid,
            @Query("show_uid") @NotNull String showUid,
            @Query("utoken") @Nullable String utoken,
            @Query("access_token") @Nullable String accessToken
    );
}
