// Stands in for the BBK device vendor's account API (not served): a BBK device supports the vendor's
// login; the serial number is the device's own (Build.SERIAL).
package bbk;

import android.os.Build;

public class BbkHelper {
    public static boolean isSupportLogin() {
        return "bbk".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.BRAND);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }
}
