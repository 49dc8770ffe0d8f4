package recommendcallback;

import com.zenritec.sdk.module.recommend.bean.IHRecommendApp;

/**
 * A tap on an app of the floating widget's lists.
 */
public interface OnRecommendItemClickListener {
    void onItemClick(IHRecommendApp recommendApp);
}
