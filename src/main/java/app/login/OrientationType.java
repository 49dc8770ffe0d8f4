package app.login;

/**
 * How the SDK's login pages are laid out: full screen in landscape or portrait, a half-height sheet
 * in portrait, or a dialog.
 */
public enum OrientationType {
    Landscape,
    Portrait,
    PortraitHalf,
    Dialog
}
