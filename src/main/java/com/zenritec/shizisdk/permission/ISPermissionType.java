package com.zenritec.shizisdk.permission;

import android.Manifest;
import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The permission type codes the game asks for (as strings), and the Android permissions each stands for:
 * "1" camera, "2" photo album (storage), "3" microphone, "4" location, "5" phone state, "6" Bluetooth.
 */
public class ISPermissionType {
    public static final String CAMERA = "1";
    public static final String ALBUM = "2";
    public static final String MICROPHONE = "3";
    public static final String LOCATION = "4";
    public static final String PHONE = "5";
    public static final String BLUETOOTH = "6";

    /** The Android permissions of the type, or null for a code that is not one of the above. */
    public static List<String> getAndroidPermissions(String type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case CAMERA:
                return Collections.singletonList(Manifest.permission.CAMERA);
            case ALBUM:
                return Build.VERSION.SDK_INT >= 33
                        ? Collections.singletonList(Manifest.permission.READ_MEDIA_IMAGES)
                        : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case MICROPHONE:
                return Collections.singletonList(Manifest.permission.RECORD_AUDIO);
            case LOCATION:
                return Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            case PHONE:
                return Collections.singletonList(Manifest.permission.READ_PHONE_STATE);
            case BLUETOOTH:
                return Build.VERSION.SDK_INT >= 31
                        ? Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                        : Collections.singletonList(Manifest.permission.BLUETOOTH);
            default:
                return null;
        }
    }
}
