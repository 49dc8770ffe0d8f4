package benefitcallback;

/** The benefit collected with the access token (result, benefit type), and the view's close. */
public interface BenefitCollectListener {
    void onResult(boolean result, int reward_type);

    void onClose();
}
