/*
 * Declares the login contract on top of the sync listener base. It has entry points that take a
 * fragment activity, an optional login config and result listeners, plus session clearing and
 * logout.
 */
package account.login2;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.module.account.bean.IHLoginConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import callback2.FailureListener;
import callback2.SuccessListener;
import base.SyncListenerBase;

public interface LoginService extends SyncListenerBase {
    boolean showLogin(@NotNull FragmentActivity activity, @Nullable IHLoginConfig loginConfig,@NotNull SuccessListener successListener);

    /**
     * This variant and loginByPhone take a separate failure listener, unlike showLogin and
     * checkLogin.
     */
    boolean loginWithConfig(@NotNull FragmentActivity activity, @Nullable IHLoginConfig loginConfig,@NotNull SuccessListener successListener, @NotNull FailureListener failureListener);

    boolean loginByPhone(@NotNull FragmentActivity activity, @NotNull SuccessListener successListener, @NotNull FailureListener failureListener);

    boolean checkLogin(@NotNull FragmentActivity activity, @Nullable IHLoginConfig loginConfig,@NotNull SuccessListener successListener);

    void clearSession();

    void logout();

}
