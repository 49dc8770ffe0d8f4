package speech.upload

import com.zenritec.library.quamero.utils.upload.IHSpeechUploadHostAdapter
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * The speech upload server: one evaluation's zip (the file part, named after its token) with the signed fields
 * sign, appid, deviceid, filetype and timestamp.
 */
@ZenriTecHost(IHSpeechUploadHostAdapter::class)
interface EvalUploadApi {

    @Multipart
    @POST("eval/upload")
    fun uploadFile(
        @PartMap params: @JvmSuppressWildcards Map<String?, RequestBody?>,
        @Part file: MultipartBody.Part
    ): Observable<ZenriTecHttpResponse<String?>>
}
