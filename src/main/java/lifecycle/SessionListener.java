/*
 * Two-event callback contract signalling readiness and closing, with no arguments.
 */
package lifecycle;

public interface SessionListener {
    void onReady();
    void onClosed();
}
