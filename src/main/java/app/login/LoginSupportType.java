package app.login;

/**
 * Which accounts the SDK's login offers: overseas (email) accounts only, or mainland (mobile) and
 * overseas ones. Unset, the login is the mainland (mobile) one.
 */
public enum LoginSupportType {
    OnlyOverseas,
    MainlandAndOverseas
}
