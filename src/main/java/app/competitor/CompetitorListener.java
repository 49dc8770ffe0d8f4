/*
 * Callback receiving a boolean state change plus separate no-argument start and stop
 * notifications.
 */
package app.competitor;

public interface CompetitorListener {
    void onStateChanged(boolean enabled);

    void onStart();

    void onStop();
}
