/*
 * Retrofit service for a form-encoded POST to /qrlogin. Its ZenriTecHost annotation names
 * WXHostAdapter as the host source, and the reply comes as an RxJava Observable of
 * ZenriTecHttpResponse wrapping a WxSignModel.
 */
package app.wxlogin;

import io.reactivex.Observable;

import com.zenritec.library.accountsdk.wx.api.WXHostAdapter;
import com.zenritec.library.accountsdk.wx.model.WxSignModel;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ZenriTecHost(WXHostAdapter.class)
public interface WxQrLoginApi {

    /**
     * Sends channelId as the form field "channelid". The reply is wrapped in an Observable.
     */
    @FormUrlEncoded
    @POST("/qrlogin")
    @NotNull
    Observable<ZenriTecHttpResponse<WxSignModel>> requestQrLogin(@Field("channelid") @NotNull String channelId);
}
