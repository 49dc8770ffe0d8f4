/*
 * An unchecked exception that offers four constructors: no arguments, a message, a message with a
 * cause, or a cause alone.
 */
package app.exception;

public class SdkException extends RuntimeException {
    public SdkException() {
    }

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
