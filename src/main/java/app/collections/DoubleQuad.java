/*
 * Immutable holder of four double values fixed in the constructor; the public final fields and the
 * getters return the same values, so either can be read.
 */
package app.collections;

public final class DoubleQuad {

    public final double getFourth() {
        return fourth;
    }

    public final double getThird() {
        return third;
    }

    public final double getFirst() {
        return first;
    }

    public final double getSecond() {
        return second;
    }

    public final double first;
    public final double second;
    public final double third;
    public final double fourth;

    /**
     * Arguments are stored in order without checks, so NaN or infinite values are kept as given.
     */
    public DoubleQuad(double first, double second, double third, double fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
