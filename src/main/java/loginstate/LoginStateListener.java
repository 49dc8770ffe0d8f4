package loginstate;

/**
 * The host's answer to a page that asks for a login or a logout (the web pages' "login" and
 * "logout" calls): the host runs its own login or logout.
 */
public interface LoginStateListener {
    void wantsToLogin();

    void wantsToLogout();
}
