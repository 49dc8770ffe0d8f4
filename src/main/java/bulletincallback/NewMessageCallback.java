package bulletincallback;

/** Whether the bulletin board holds a message not read yet. */
public interface NewMessageCallback {
    void onResult(boolean hasNew);
}
