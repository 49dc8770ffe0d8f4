package permission;

/**
 * State of one requested permission: granted, denied by the system or the user, or left when the
 * user cancelled the rationale dialog.
 */
public enum PermissionStatus {
    GRANTED,
    DENIED,
    USER_CANCEL
}
