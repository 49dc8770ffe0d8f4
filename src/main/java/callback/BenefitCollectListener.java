package callback;

/** A benefit page reports the benefit it handed out (collected or not, and its collect type). */
public interface BenefitCollectListener {
    void collect(boolean result, int type);
}
