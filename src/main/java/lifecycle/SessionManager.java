package lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the SessionListeners of the app's foreground/background changes (fed by AppStateUtils):
 * onReady when the app goes to the background, onClosed when it comes back to the foreground.
 */
public class SessionManager {

    public static final SessionManager instance = new SessionManager();

    private final CopyOnWriteArrayList<SessionListener> listeners = new CopyOnWriteArrayList<>();

    public void register(SessionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(SessionListener listener) {
        listeners.remove(listener);
    }

    public void notifyBackground() {
        for (SessionListener listener : listeners) {
            listener.onReady();
        }
    }

    public void notifyForeground() {
        for (SessionListener listener : listeners) {
            listener.onClosed();
        }
    }
}
