package app.feedback.api;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.feedback.api.IHFeedbackHostAdapter;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.feedback2.FeedbackResult;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The customer-service backend: whether the user has feedback replies not yet read. Without a uid
 * the query goes by device only.
 */
@ZenriTecHost(IHFeedbackHostAdapter.class)
public interface FeedbackService {

    @GET("v1/feedback/has_new")
    @NotNull
    Observable<ZenriTecHttpResponse<FeedbackResult>> queryNewFeedback(@Nullable @Query("uid") String uid);
}
