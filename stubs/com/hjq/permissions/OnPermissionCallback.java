// Stands in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions, served only by JitPack):
// the answer to one request.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnPermissionCallback {
    /** Every permission asked for is granted (all is then true). */
    void onGranted(@NonNull List<String> permissions, boolean all);

    /** Some are denied: the denied ones; never is true when the system will no longer ask for any of them. */
    void onDenied(@NonNull List<String> permissions, boolean never);
}
