package account.login2;

import app.router2.Router;

/**
 * The account module's login service, found through the component registry under
 * "account_login" (null while no login service is registered).
 */
public final class AccountManager {
    private AccountManager() {
    }

    public static LoginService getLoginBase() {
        return Router.INSTANCE.get("account_login", LoginService.class);
    }
}
