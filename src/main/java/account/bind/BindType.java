/*
 * Lists the three bind requirements, each carrying an int value equal to its ordinal, used by
 * BindMobileDialog.
 */
package account.bind;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BindType {
    /**
     * 可绑定，也可不绑定
     */
    NEED_BIND(0),
    /**
     * 无需绑定
     */
    NOT_BIND(1),
    /**
     * 必须绑定
     */
    FORCE_BIND(2);

    private final int value;

    BindType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }


    @NotNull
    public static EnumEntries<BindType> getEntries() {
        // Returns the EnumEntries list that was built once from values().
        return BindType.$ENTRIES;
    }
    private static final EnumEntries<BindType> $ENTRIES = EnumEntriesKt.enumEntries(values());

}
