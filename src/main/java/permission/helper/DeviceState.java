/*
 * Mutable static int codes that getDeviceState returns for unavailable, off and on.
 */
package permission.helper;

public class DeviceState {
    public static int STATE_UNAVAILABLE = 2;
    public static int STATE_OFF = 4;
    public static int STATE_ON = 5;
}
