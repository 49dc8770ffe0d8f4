/*
 * Immutable pair of int values fixed at construction, readable through the public final fields or
 * the getters.
 */
package app.collections;

public final class IntPair {

    public final int getSecond() {
        return second;
    }

    public final int getFirst() {
        return first;
    }

    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
