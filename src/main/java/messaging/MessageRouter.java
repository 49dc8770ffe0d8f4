package messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.messaging.MessageBridge;
import router.RouterCallback;

/**
 * What the in-process action bus (broadcast.LocalBroadcastHelper) keeps per action: one Receiver
 * for each registered listener, whether it came in as a RouterCallback or, through the Router, as
 * a MessageBridge.MessageReceiver.
 */
public final class MessageRouter {

    private MessageRouter() {
    }

    /**
     * One registered listener. Two receivers are equal when they hold the same listener object, so
     * a listener is registered once per action and can be found again to unregister it.
     */
    public static final class Receiver {
        private final Object listener;

        public Receiver(@NonNull RouterCallback callback) {
            this.listener = callback;
        }

        public Receiver(@NonNull MessageBridge.MessageReceiver receiver) {
            this.listener = receiver;
        }

        public void deliver(@NonNull String action, Bundle bundle) {
            if (listener instanceof RouterCallback) {
                ((RouterCallback) listener).routerCallback(action, bundle);
            } else {
                ((MessageBridge.MessageReceiver) listener).onReceive(action, bundle);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Receiver && ((Receiver) o).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }

        @NonNull
        @Override
        public String toString() {
            return String.valueOf(listener);
        }
    }
}
