/*
 * Receives a list of permission strings when a request is granted or denied.
 */
package permission.helper;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permission);
    void onDenied(List<String> permission);
}
