package app.login;

/**
 * Orientation of a login screen.
 */
public enum OrientationType {
    Portrait, Landscape
}
