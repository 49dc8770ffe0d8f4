package account.login2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;

import account.AccountComponent;
import app.router2.Router;
import callback2.SuccessListener;
import loginstate.LoginStateListener;

/**
 * The account module's login entry: the login service found through the component registry under
 * "account_login" (null while no login service is registered), and the login for a page that
 * needs an account with a mobile number (a benefit that is bound to one): when there is none, the
 * host's login is asked for (the game runs its own login screens).
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public static LoginService getLoginBase() {
        return Router.INSTANCE.get("account_login", LoginService.class);
    }

    /** True when a login was asked for (the page waits for it), false when the account will do. */
    public boolean login(FragmentActivity activity, IHLoginConfig config, SuccessListener listener) {
        IHAccountBean account = AccountComponent.getComponent().getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(account.getMobile())) {
            return false;
        }
        LoginStateListener host = AccountComponent.getComponent().getListener();
        if (host == null) {
            return false;
        }
        host.wantsToLogin();
        return true;
    }
}
