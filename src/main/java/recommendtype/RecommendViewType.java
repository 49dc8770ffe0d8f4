package recommendtype;

/**
 * Style of the floating recommend widget.
 */
public enum RecommendViewType {
    SMALL, WIDE, CUSTOM
}
