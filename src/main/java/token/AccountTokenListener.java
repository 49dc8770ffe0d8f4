package token;

/**
 * Told when the logged-in account's access token needs updating (needUpdate true) so the host can
 * fetch a new one.
 */
public interface AccountTokenListener {
    void onNeedUpdate(boolean needUpdate);
}
