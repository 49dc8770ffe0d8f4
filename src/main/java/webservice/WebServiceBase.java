package webservice;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.router.params.RouteParams;
import page.PageListener;

/**
 * The web engine's page and overlay calls: a page in an overlay fragment (returns its tag), removing
 * an overlay by tag or all at once, and opening a link in a page activity.
 */
public interface WebServiceBase {

    /**
     * Shows url in an overlay fragment over the activity and returns the fragment's tag, or null
     * when nothing opens.
     */
    @Nullable
    String getPageUrl(@Nullable FragmentActivity activity, @Nullable String url, @NotNull RouteParams config,
            @Nullable PageListener listener);

    void removeFragmentAsync(@Nullable FragmentActivity activity, @NotNull String tag);

    void forceRemoveOverlayAsync(@Nullable FragmentActivity activity);

    void openWebView(@Nullable Context context, @Nullable String url, @Nullable String title);
}
