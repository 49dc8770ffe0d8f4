package recommendstate;

/**
 * Whether a recommend screen is open; the screens set it when created and destroyed.
 */
public class RecommendActivityState {
    private static volatile boolean showing;

    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean value) {
        showing = value;
    }
}
