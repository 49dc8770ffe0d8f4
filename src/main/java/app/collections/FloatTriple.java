/*
 * Immutable holder of three float values fixed at construction, readable through public final
 * fields or matching getters.
 */
package app.collections;

public final class FloatTriple {

    public final float getThird() {
        return third;
    }

    public final float getFirst() {
        return first;
    }

    public final float getSecond() {
        return second;
    }

    public final float first;
    public final float second;
    public final float third;

    /**
     * No checks are made; any float, including NaN, is kept as given.
     */
    public FloatTriple(float first, float second, float third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
