package app.competitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switches the competitor module on or off and runs it: setEnabled tells the listeners of a state
 * change, start() starts it once while enabled (onStart), sync() repeats the current state to the
 * listeners, and disabling a started module stops it (onStop).
 */
public final class CompetitorManager {

    private static final CompetitorManager INSTANCE = new CompetitorManager();

    private final List<CompetitorListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;
    private volatile boolean started;

    public static CompetitorManager getInstance() {
        return INSTANCE;
    }

    private CompetitorManager() {
    }

    public void addListener(CompetitorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        for (CompetitorListener listener : listeners) {
            listener.onStateChanged(enabled);
        }
        if (!enabled && started) {
            started = false;
            for (CompetitorListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    public synchronized void start() {
        if (!enabled || started) {
            return;
        }
        started = true;
        for (CompetitorListener listener : listeners) {
            listener.onStart();
        }
    }

    public void sync() {
        for (CompetitorListener listener : listeners) {
            listener.onStateChanged(enabled);
        }
    }
}
