/*
 * Callback reporting a monitor string, an integer error code and an error message.
 */
package app.webview;

public interface ReportListener {
    void onReport(String monitor, int errorCode, String errorMsg);
}
