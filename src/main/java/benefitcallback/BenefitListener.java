package benefitcallback;

/** Asks the game to show its benefit centre, or its collect view when the app comes back. */
public interface BenefitListener {
    void onShowBenefitCenter();

    void onHotStartShowBenefitView();
}
