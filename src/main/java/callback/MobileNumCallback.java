package callback;

/**
 * Hands a phone-binding step's input (the phone number, or the SMS code) to its host screen.
 */
public interface MobileNumCallback {
    void onMobileNum(String value);
}
