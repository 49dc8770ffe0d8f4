package recommendcallback;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;

/**
 * Result of fetching the recommend list and storing its assets.
 */
public interface RecommendCallback {
    void onSuccess(RecommandBean bean);

    void onFail(FailMessage failMessage);
}
