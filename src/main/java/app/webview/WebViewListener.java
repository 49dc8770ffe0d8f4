/*
 * Extends the close callback with a load notification carrying the URL and an error notification
 * carrying type, status code and message.
 */
package app.webview;

public interface WebViewListener extends CloseListener {
    void onLoad(String url);

    void onError(String errorType, int statusCode, String errorMsg);
}
