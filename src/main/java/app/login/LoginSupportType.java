package app.login;

/**
 * Which account regions a login screen offers.
 */
public enum LoginSupportType {
    MainlandAndOverseas
}
