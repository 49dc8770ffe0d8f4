/*
 * Wraps Android system services and the XXPermissions library in static methods that read the
 * Bluetooth, location and Wi-Fi switches and that check or request permissions named by an SDK
 * permission type. Every method uses the static context, so setContext must be called first; the
 * switch readers call getSystemService on it directly. ISPermissionType turns each type into a
 * list of Android permission strings, and callbacks always receive that whole requested list.
 * getInstance returns a shared object with no state of its own.
 */
package permission.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zenritec.shizisdk.permission.ISPermissionType;

import java.util.List;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

public class PermissionHelper {
    public static String TAG = "ISPermissionHelper";
    /**
     * All the static methods share this field, and it is set only through setContext or by direct
     * assignment, since the field is public.
     */
    public static Context context;
    public static PermissionHelper instance;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        PermissionHelper.context = context;
    }

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * 获取设备状态
     * @param deviceType 设备类型，"6"=蓝牙
     * @param isDetail false=返回蓝牙适配器的原始状态，true=只返回开启或关闭
     * @return 不支持的设备类型返回10086，机器不支持蓝牙返回 STATE_UNAVAILABLE
     */
    public static int getDeviceState(final String deviceType, boolean isDetail) {
        // Only the string "6" is handled, and any other value, including null, skips Bluetooth and
        // yields 10086.
        if ("6".equals(deviceType)) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {//机器不支持蓝牙功能
                return DeviceState.STATE_UNAVAILABLE;
            } else {
                // The raw state uses BluetoothAdapter's own constants, for example STATE_ON 12 and
                // STATE_OFF 10. That scale differs from the DeviceState codes 4 and 5, so callers
                // must know which mode they asked for.
                int state = bluetoothAdapter.getState();
                if (!isDetail) {
                    return state;
                }
                // isEnabled is true only in the on state, so an adapter that is turning on or
                // turning off reports STATE_OFF (4).
                return bluetoothAdapter.isEnabled() ? DeviceState.STATE_ON : DeviceState.STATE_OFF;
            }
        }
        return 10086;
    }

    public static boolean hasPermission(final String permissionType) {
        Log.i(TAG, "getPermission,permissionType:" + permissionType);

        List<String> permission = ISPermissionType.getAndroidPermissions(permissionType);
        if (permission == null) {//没有找到对应的android权限，返回false
            Log.i(TAG, "getPermission,find no corresponding android permission type, return false");
            return false;
        }

        // True only when every permission in the mapped list is already granted; nothing is asked
        // of the user.
        boolean result = XXPermissions.isGranted(context, permission);
        Log.i(TAG, "getPermission,result:" + result);
        return result;
    }

    /**
     * 判断蓝牙/位置信息/WIFI是否开启
     * @param deviceType 设备类型，1=蓝牙，2=位置信息，3=WIFI
     * @return true=用户开启着该开关（不代表用户已经给了相应的权限），false=用户未开启该开关（不代表机器不支持）
     */
    public static boolean isDeviceSwitchOn(final String deviceType) {
        // Stays false for any type not handled below, so an unsupported type logs an error and
        // returns false.
        boolean result = false;
        if ("1".equals(deviceType)) {//蓝牙信息
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // Returns before the summary log, and a device with no adapter counts as switched off.
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } else if ("2".equals(deviceType)) {//位置信息
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // Below Android 9 the GPS and network providers are checked instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//android 9 以上系统
                // isLocationEnabled exists only from API 28, hence the version split.
                result = locationManager.isLocationEnabled();
            } else {
                // Either provider being enabled counts as location on.
                result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } else if ("3".equals(deviceType)){//wifi信息
            WifiManager wifiManager = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
            result = wifiManager.isWifiEnabled();
        } else {
            Log.e(TAG, "this deviceType is not supported:" + deviceType);
        }
        Log.i(TAG, "isDeviceSwitchOn,deviceType:" + deviceType + ",result:" + result);
        return result;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(final String permissionType, final PermissionCallback callback) {
        Log.i(TAG, "requestPermission,permissionType:" + permissionType);
        final List<String> permissions = ISPermissionType.getAndroidPermissions(permissionType);
        if (permissions == null) {//没有找到对应的android权限，直接返回
            Log.i(TAG, "requestPermission,find no corresponding android permission type,return");
            // Neither callback method runs for an unmapped type, so a caller waiting on the
            // callback gets no answer.
            return;
        }

        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);

        XXPermissions.with(context).permission(permissionArray).request(new OnPermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedList, boolean all) {
                // A partial grant reports nothing from this method. Only a full grant reaches the
                // callback here, and it gets the requested list, not grantedList.
                if (all) {
                    callback.onGranted(permissions);
                }
            }

            @Override
            public void onDenied(@NonNull List<String> deniedList, boolean never) {
                // On any denial, the whole list is checked again with isGranted, and a true result is
                // reported as granted.
                if (XXPermissions.isGranted(PermissionHelper.getContext(), permissions)) {
                    // Both outcomes pass the original requested list, and the never flag is not
                    // passed on.
                    callback.onGranted(permissions);
                } else {
                    callback.onDenied(permissions);
                }
            }
        });
    }


}
