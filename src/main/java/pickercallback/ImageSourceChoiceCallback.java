package pickercallback;

/**
 * Receives the source chosen in the picker's dialog: 0 camera, 1 album, -1 when the dialog was cancelled.
 */
public interface ImageSourceChoiceCallback {
    void onChoice(int choice);
}
