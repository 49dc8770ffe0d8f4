/*
 * Contract for permission handling on a FragmentActivity: request a set of permissions, with or
 * without a rationale text, and get per-permission results through PermissionResultCallback, or
 * check them and get a list of IHPermissionBean back directly.
 */
package app.permission2;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PermissionRequester {

    void requestPermissions(@NotNull FragmentActivity activity, @NotNull String[] perms,
                            @NotNull PermissionResultCallback callback);

    @NotNull
    List<IHPermissionBean> checkPermissions(@NotNull FragmentActivity activity, @NotNull String[] perms);

    void requestWithRationale(@NotNull FragmentActivity activity, @NotNull String[] perms,
                              @NotNull String rationale, @NotNull PermissionResultCallback callback);
}
