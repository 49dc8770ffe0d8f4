/*
 * Holds three fixed placement-ID strings as constants, plus a singleton instance; the class has no
 * state or behavior.
 */
package codes;

import org.jetbrains.annotations.NotNull;

public final class AdPlacementIds {

    @NotNull
    public static final String PLACEMENT_ONE = "1001800";

    @NotNull
    public static final String PLACEMENT_TWO = "1001801";

    @NotNull
    public static final String PLACEMENT_THREE = "1001808";

    @NotNull
    public static final AdPlacementIds INSTANCE = new AdPlacementIds();


}
