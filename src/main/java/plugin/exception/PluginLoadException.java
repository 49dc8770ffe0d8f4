package plugin.exception;

/**
 * Thrown by a PluginLoader that matched a URL but could not handle it.
 */
public class PluginLoadException extends Exception {

    public PluginLoadException(String message) {
        super(message);
    }

    public PluginLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
