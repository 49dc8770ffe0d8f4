package benefitcallback;

/** Whether a sibling app can sign this app in (auth login). */
public interface AuthLoginSupportCallback {
    void onResult(boolean isSupport);
}
