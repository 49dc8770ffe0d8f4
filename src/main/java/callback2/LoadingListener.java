package callback2;

/**
 * Asks the host screen of an email page to show its loading state.
 */
public interface LoadingListener {
    void showLoading();

    /** The page's loading is over; hosts that show a loading state override it. */
    default void dismiss() {
    }
}
