/*
 * Declares the contract for an app-recommendation component. It fetches and caches the
 * recommendation list, tracks a selected item, and shows, adds or removes the recommendation view
 * within an activity. It also launches or downloads the chosen app. Results come back through
 * RecommendCallback, RecommendCheckCallback, BenefitCallback and RecommendResultHandler, and
 * closing is reported to CloseListener. Because it extends SyncListenerBase, implementers also
 * carry that base contract.
 */
package recommend2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;
import com.zenritec.sdk.module.recommend.bean.RecommendViewInfo;

import recommendmode.AppDownloadMode;
import recommendtype.RecommendViewType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.webview.CloseListener;
import base.SyncListenerBase;
import recommendcallback.BenefitCallback;
import recommendcallback.RecommendCallback;
import recommendcallback.RecommendCheckCallback;
import recommendcallback.RecommendResultHandler;

public interface RecommendView extends SyncListenerBase {

    /**
     * May return null, so callers must check the result before use.
     */
    @Nullable RecommandBean getRecommendBean();

    void dismiss();

    void checkRecommend(@Nullable RecommendCheckCallback listener);

    void launchOrDownload(@NotNull String name);

    boolean isRecommendShowing();

    /**
     * This overload accepts a nullable plain Activity. The overload further down takes a
     * FragmentActivity plus an explicit position and size.
     */
    void showRecommendView(@Nullable Activity fragment, @Nullable RecommendResultHandler recommendResultHandler, @Nullable CloseListener closeListener);

    @Nullable
    RecommendViewInfo getRecommendViewInfo(@Nullable RecommendViewType params);

    void removeRecommendView(@NotNull FragmentActivity activity);

    void handleSelectedAppWithMode(@NotNull AppDownloadMode dataCallback);

    void setSelectedItem(@Nullable RecommandBean.En item);

    /**
     * styleType and textStyleType are plain ints whose values the implementation interprets.
     */
    void addRecommendView(@NotNull FragmentActivity activity, @Nullable RecommendViewType params, int styleType, int textStyleType, @Nullable RecommendResultHandler recommendResultHandler);

    /**
     * Both the language argument and the returned list may be null.
     */
    @Nullable List<RecommandBean.En> getRecommendList(@Nullable IHLanguageType iHLanguageType);

    void handleSelectedApp();

    /**
     * Takes a download mode and a position name, while launchApp and downloadApp take only a name.
     */
    void downloadOrOpenApp(@NotNull AppDownloadMode callback, @NotNull String posName);

    void launchApp(@NotNull String posName);

    /**
     * The outcome arrives through callback instead of a return value.
     */
    void fetchAndCacheRecommend(@NotNull RecommendCallback callback);

    void checkUserBenefit(@Nullable BenefitCallback callback);

    void downloadApp(@NotNull String name);

    /**
     * Places the view using four float values for position and size, in units the implementation
     * defines.
     */
    void showRecommendView(@NotNull FragmentActivity activity, float x, float y, float w, float h, @Nullable RecommendResultHandler recommendResultHandler);

    /**
     * Unlike the Activity showRecommendView, this requires a non-null FragmentActivity.
     */
    void addDefaultRecommendView(@NotNull FragmentActivity activity, @Nullable RecommendViewType recommendParams, @Nullable RecommendResultHandler recommendResultHandler);
}
