/*
 * Receives the outcome of a permission request as a non-null list of IHPermissionBean entries.
 */
package app.permission2;

import com.zenritec.sdk.lib.permission.bean.IHPermissionBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 权限请求结果回调
 */
public interface PermissionResultCallback {

    void onResult(@NotNull List<IHPermissionBean> results);

}
