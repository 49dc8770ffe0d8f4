/*
 * An unchecked exception that exposes every RuntimeException constructor, including the
 * four-argument protected form made public here.
 */
package app.exception;

public class SdkNetworkException extends RuntimeException {
    public SdkNetworkException() {
    }

    public SdkNetworkException(String message) {
        super(message);
    }

    public SdkNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkNetworkException(Throwable cause) {
        super(cause);
    }

    /**
     * A false writableStackTrace skips capturing the stack, and a false enableSuppression makes
     * addSuppressed ignore whatever is added.
     */
    public SdkNetworkException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
