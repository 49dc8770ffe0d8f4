package recommend2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;
import com.zenritec.sdk.module.recommend.bean.RecommendViewInfo;

import recommenddata.DataCallback;
import recommenddata.RecommendParams;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.webview.CloseListener;
import base.SyncListenerBase;
import recommendcallback.BenefitCallback;
import recommendcallback.RecommendCallback;
import recommendcallback.RecommendListener;
import recommendcallback.RecommendResultHandler;

public interface RecommendView extends SyncListenerBase {

    /**
     * Returns null when no recommendation is held, so callers must check for null.
     */
    @Nullable RecommandBean getRecommendBean();

    void dismiss();

    void setCallback(@Nullable RecommendListener listener);

    void setTitle(@NotNull String name);

    boolean isShowing();

    /**
     * Every argument is nullable, including the activity and both listeners.
     */
    void show(@Nullable Activity fragment, @Nullable RecommendResultHandler recommendResultHandler, @Nullable CloseListener closeListener);

    /**
     * Both the params and the result may be null.
     */
    @Nullable
    RecommendViewInfo createViewInfo(@Nullable RecommendParams params);

    void bindActivity(@NotNull FragmentActivity activity);

    void setRequestCallback(@NotNull DataCallback dataCallback);

    void setSelectedItem(@Nullable RecommandBean.En item);

    /**
     * The params and result handler may be null, but the activity may not.
     */
    void loadRecommend(@NotNull FragmentActivity activity, @Nullable RecommendParams params, int styleType, int textStyleType, @Nullable RecommendResultHandler recommendResultHandler);

    /**
     * A null language type is accepted, and the result list may be null.
     */
    @Nullable List<RecommandBean.En> getItemsByLanguage(@Nullable IHLanguageType iHLanguageType);

    void refresh();

    void fetchRecommend(@NotNull DataCallback callback, @NotNull String posName);

    void reportExposure(@NotNull String posName);

    void setOnCloseListener(@NotNull RecommendCallback callback);

    void setOnClickListener(@Nullable BenefitCallback callback);

    void setPageName(@NotNull String name);

    /**
     * Position and size are passed as floats next to the activity.
     */
    void showAt(@NotNull FragmentActivity activity, float x, float y, float w, float h, @Nullable RecommendResultHandler recommendResultHandler);

    /**
     * Unlike show, this requires a non-null FragmentActivity.
     */
    void showWithDialog(@NotNull FragmentActivity activity, @Nullable RecommendParams recommendParams, @Nullable RecommendResultHandler recommendResultHandler);
}
