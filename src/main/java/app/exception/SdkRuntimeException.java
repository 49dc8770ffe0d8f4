/*
 * An unchecked exception that offers all five RuntimeException constructor forms, including the
 * protected four-argument one made public.
 */
package app.exception;

public class SdkRuntimeException extends RuntimeException {
    public SdkRuntimeException() {
    }

    public SdkRuntimeException(String message) {
        super(message);
    }

    public SdkRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * Turning off writableStackTrace avoids the cost of filling in the stack, and turning off
     * enableSuppression drops any suppressed exceptions later added.
     */
    public SdkRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
