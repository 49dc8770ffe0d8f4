package authlogin;

/** The host side of an auth login: the user agreed, or must log in first. */
public interface AuthLoginListener {
    void onAgree();

    void onNeedLogin();
}
