package pickercallback;

/**
 * Receives the answer to the permission a picker source needs: its type code (ISPermissionType) and whether
 * it is granted.
 */
public interface PermissionResultCallback {
    void onResult(String permissionType, boolean granted);
}
