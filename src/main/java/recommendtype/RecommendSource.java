package recommendtype;

/**
 * Where a recommend click came from: the recommend screen (OLD) or the floating widget (NEW).
 */
public enum RecommendSource {
    OLD, NEW
}
