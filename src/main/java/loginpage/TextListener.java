package loginpage;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the text the one-key login page shows (the masked number of the SIM).
 */
public interface TextListener {
    void onText(@NotNull String text);
}
