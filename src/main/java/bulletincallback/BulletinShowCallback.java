package bulletincallback;

/** Whether the home pop-up message was shown. */
public interface BulletinShowCallback {
    void onShow(boolean show);
}
