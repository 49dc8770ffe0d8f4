/*
 * Unchecked exception for SDK runtime errors. Like SdkException, each constructor only forwards
 * its arguments to RuntimeException, so callers can catch either type separately.
 */
package sdk.error;

/**
 * 全局运行异常
 *
 */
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
   * When enableSuppression is false, addSuppressed has no effect on this exception.
   */
  public SdkRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
