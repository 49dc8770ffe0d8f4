package recommendapi;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The recommend list of the default SDK host.
 */
public interface RecommendApi {
    /**
     * @param platform "android", "android-Pad" or "android-Phone"
     * @param token    the user's token, null when not logged in
     */
    @GET("sdk_api/v1/get_recommend_list")
    Observable<ZenriTecHttpResponse<RecommandBean.Result>> getRecommendList(@Query("platform") String platform, @Nullable @Query("token") String token);
}
