/*
 * Callback with a single argument-free close notification.
 */
package app.webview;

public interface CloseListener {
    void onClose();
}
