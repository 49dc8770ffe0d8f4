/*
 * Callback with two no-argument outcomes, one for success and one for failure.
 */
package app.callback;

public interface StatusCallback {

    void onSuccess();

    void onFailure();
}
