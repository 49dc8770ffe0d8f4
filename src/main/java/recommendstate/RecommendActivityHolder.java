package recommendstate;

import app.webview.CloseListener;
import recommendcallback.RecommendResultHandler;

/**
 * The listeners of the recommend screen that is opening: the app-selected handler and the close
 * listener, handed over from the proxy to the screen and its item views.
 */
public class RecommendActivityHolder {
    private static final RecommendActivityHolder INSTANCE = new RecommendActivityHolder();

    private volatile RecommendResultHandler clickListener;
    private volatile CloseListener activityCallback;

    public static RecommendActivityHolder getInstance() {
        return INSTANCE;
    }

    public RecommendResultHandler getClickListener() {
        return clickListener;
    }

    public void setClickListener(RecommendResultHandler clickListener) {
        this.clickListener = clickListener;
    }

    public CloseListener getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(CloseListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void clear() {
        clickListener = null;
        activityCallback = null;
    }
}
