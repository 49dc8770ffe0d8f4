/*
 * Static on/off console logger for socket messages that prefixes each line with a fixed tag; info
 * goes to standard output, errors to standard error, and logging starts disabled.
 */
package app.socket2;

public class SocketLogger {
    public static boolean enabled = false;

    public SocketLogger() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SocketLogger.enabled = enabled;
    }

    public static void log(String message) {
        logInfo(message);
    }

    public static void logInfo(String message) {
        if (enabled) {
            System.out.println("IHSocket, " + message);
        }

    }

    public static void logError(String message) {
        if (enabled) {
            System.err.println("IHSocket, " + message);
        }

    }
}
