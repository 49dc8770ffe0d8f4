package benefitcallback;

/** The user chose "go see" on the benefit view. */
public interface GoSeeCallback {
    void onGoSee();
}
