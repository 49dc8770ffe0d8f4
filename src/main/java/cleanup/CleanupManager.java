package cleanup;

import android.app.Application;

import app.network2.ApiClient;

/**
 * The last step of the SDK's teardown (AccountHelper.destroy): cancels the network calls still
 * running on the SDK's default client, so none answers into released modules.
 */
public final class CleanupManager {

    private static final CleanupManager INSTANCE = new CleanupManager();

    public static CleanupManager getInstance() {
        return INSTANCE;
    }

    private CleanupManager() {
    }

    public void release(Application application) {
        ApiClient.getInstance().cancelAll();
    }
}
