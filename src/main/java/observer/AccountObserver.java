package observer;

import androidx.annotation.Nullable;

import com.zenritec.sdk.lib.account.model.IHAccountBean;

/**
 * Told each time the current account changes: the new account after a login, null after a logout.
 */
public interface AccountObserver {
    void onAccountChanged(@Nullable IHAccountBean account);
}
