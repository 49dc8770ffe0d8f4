/*
 * Declares a Retrofit form-encoded POST to api/ad_client_info that reports the OS, model, app
 * version, language, region and device identifiers. Its host is resolved through the ZenriTec host
 * annotation with IHReportHostAdapter.
 */
package app.report;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.base.report.api.IHReportHostAdapter;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @description 广告信息上报
 */
@ZenriTecHost(value = IHReportHostAdapter.class)
public interface AdClientInfoService {

    /**
     * The ZenriTecUnSignParams list is read by the ZenriTec network library; it names five of the
     * form fields. The os and model parameters are sent under the field names safeos and
     * safemodel, and areaCode under langregion.
     */
    @ZenriTecUnSignParams(value = {"lang", "langregion", "android_id", "install_tag", "oaid", "random"})
    @FormUrlEncoded
    @POST("api/ad_client_info")
    @NotNull
    Observable<ZenriTecHttpResponse<Object>> reportAdClientInfo(
            @Field("safeos") @NotNull String os,
            @Field("safemodel") @NotNull String model,
            @Field("app_version") @NotNull String version,
            @Field("lang") @NotNull String lang,
            @Field("langregion") @NotNull String areaCode,
            @Field("android_id") @NotNull String androidId,
            @Field("install_tag") @NotNull String installTag,
            @Field("oaid") @NotNull String oaId);

}
