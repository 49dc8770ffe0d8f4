package recommendcallback;

import com.zenritec.sdk.module.recommend.bean.IHRecommendApp;

/**
 * The app the user picked on a recommend screen or widget, and whether it is installed.
 */
public interface RecommendResultHandler {
    void onSelected(IHRecommendApp app, boolean installed);
}
