package app.messaging;

import android.os.Bundle;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Topic-based message bus.
 */
public interface MessageBridge {

    /**
     * Broadcast a message to all subscribers of a given topic.
     */
    void emit(@NotNull String topic, @NotNull Bundle payload);

    /**
     * Register a listener for a single topic.
     */
    void register(@NotNull String topic, @NotNull MessageReceiver receiver);

    /**
     * Register a single listener for multiple topics at once.
     */
    void registerAll(@NotNull List<String> topics, @NotNull MessageReceiver receiver);

    /**
     * Drop a listener from a topic's subscriber list.
     */
    void unregister(@NotNull String topic, @NotNull MessageReceiver receiver);

    /**
     * Wipe all subscribers from a topic.
     */
    void reset(@NotNull String topic);

    /**
     * Listener for receiving messages of subscribed topics.
     */
    interface MessageReceiver {
        /**
         * payload is nullable here even though emit requires it, so receivers must check it. The
         * topic is passed so a receiver added through registerAll can tell topics apart.
         */
        void onReceive(@NotNull String topic, @Nullable Bundle payload);
    }
}
