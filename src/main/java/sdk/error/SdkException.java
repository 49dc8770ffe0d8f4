/*
 * Unchecked exception for the SDK. Each constructor forwards its arguments to the matching
 * RuntimeException constructor and adds nothing of its own.
 */
package sdk.error;

/**
 * 全局异常
 *
 */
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

  /**
   * Passing false for writableStackTrace skips filling in the stack trace.
   */
  public SdkException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
