package app.listener;

/**
 * Told when a link span in a text is tapped.
 */
public interface SpanClickListener {
    void onClick();
}
