// Stands in for XXPermissions (com.github.getActivity:XXPermissions, served only by JitPack): checks runtime
// permissions and asks the system for the missing ones through the RxPermissions stand-in's headless fragment
// (the context must be a FragmentActivity). Call on the main thread.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        new RxPermissions((FragmentActivity) context).requestEach(permissions.toArray(new String[0])).toList()
                .subscribe(answers -> {
                    List<String> denied = new ArrayList<>();
                    boolean never = true;
                    for (Permission answer : answers) {
                        if (!answer.granted) {
                            denied.add(answer.name);
                            never &= !answer.shouldShowRequestPermissionRationale;
                        }
                    }
                    if (denied.isEmpty()) {
                        callback.onGranted(new ArrayList<>(permissions), true);
                    } else {
                        // On a partial denial only onDenied is called here, unlike XXPermissions,
                        // which first reports the granted ones through onGranted with all set to
                        // false.
                        callback.onDenied(denied, never);
                    }
                });
    }
}
