package recommendcallback;

import androidx.annotation.Nullable;

import com.zenritec.sdk.module.recommend.bean.IHRecommendApp;

import java.util.List;

/**
 * Whether recommends are ready (their assets stored), with the ready apps.
 */
public interface RecommendCheckCallback {
    void onResult(boolean isReady, @Nullable List<IHRecommendApp> recommends);
}
