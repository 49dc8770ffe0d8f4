package loginpage;

/**
 * Told when the user acts on the one-key login page (a button other than the login itself).
 */
public interface PageActionListener {
    void onAction();
}
