/*
 * Four result-tip constants, starting with SEResultTipIdOK at ordinal 0. An entries list built
 * once from values() lists them in declaration order.
 */
package app.speech4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SeResultTip {
    SEResultTipIdOK,
    SEResultTipIdLowVoice,
    SEResultTipIdHighVoice,
    SEResultTipIdTooNoisy;

    @NotNull
    private static final EnumEntries<SeResultTip> ENTRIES;

    @NotNull
    public static EnumEntries<SeResultTip> getEntries() {
        return ENTRIES;
    }

    static {
        ENTRIES = EnumEntriesKt.enumEntries(SeResultTip.values());
    }
}
