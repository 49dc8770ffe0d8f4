package listener;

/**
 * Sounds a recommend screen plays for its items.
 */
public interface SoundListener {
    void playClickMusic();

    void playNewMusic();
}
