package util;

import kotlin.Pair;

/** Builds the Kotlin pairs that the reporters hand to mapOf. */
public final class PairUtils {
    private PairUtils() {
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
