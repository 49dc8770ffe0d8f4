/*
 * Nine engine-type constants with no extra data. The entries list is built once from values(), so
 * its order and each ordinal follow declaration order.
 */
package app.speech4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SeEngineType {
    SEEngineTypeChiVox,
    SEEngineTypeShengTong,
    SEEngineTypePinYin,
    SEEngineTypePypd,
    SEEngineTypeEnglishLetter,
    SEEngineTypeIFlytek,
    SEEngineTypeEnglish,
    SEEngineTypeOxford,
    SEEngineTypeChinese;

    @NotNull
    private static final EnumEntries<SeEngineType> ENTRIES;

    @NotNull
    public static EnumEntries<SeEngineType> getEntries() {
        return ENTRIES;
    }

    static {
        ENTRIES = EnumEntriesKt.enumEntries(SeEngineType.values());
    }
}
