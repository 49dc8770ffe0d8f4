/*
 * Maps a speech engine, evaluation type and language to two integer codes, an evaluation code and
 * a score code. The singleton instance holds no state, so each result depends only on the
 * arguments.
 */
package app.platform;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.NoWhenBranchMatchedException;

import app.speech4.Language;
import app.speech4.SeEngineType;
import app.speech4.QuameRoType;

public final class EngineCodeMapper {
    @NotNull
    public static final EngineCodeMapper instance = new EngineCodeMapper();
    /**
     * A null engine, or IFlytek with a null language, yields 2. Any enum constant not handled
     * below throws NoWhenBranchMatchedException.
     */
    public final int toEvalCode(@Nullable SeEngineType engine, @Nullable QuameRoType evalType, @Nullable Language language) {
        if (engine == null) {
            return 2;
        }
        // Only the first engine case below reads the language; every other engine ignores it.
        switch (engine) {
            case SEEngineTypeIFlytek:
                if (language == null) {
                    return 2;
                }
                switch (language) {
                    case ZH:
                        // Only a word evaluation gives 3; sentence, idiom or a null type all give
                        // 4.
                        return evalType == QuameRoType.QuameRoTypeWord ? 3 : 4;
                    case EN:
                        // An English word evaluation gives 1; any other type, including null,
                        // gives 2.
                        return evalType == QuameRoType.QuameRoTypeWord ? 1 : 2;
                }
                throw new NoWhenBranchMatchedException();

            case SEEngineTypePypd:
                return 8;

            case SEEngineTypeShengTong:
            case SEEngineTypeChiVox:
                // These two engines and the two below share one rule: word gives 1, anything else
                // gives 2.
                return evalType == QuameRoType.QuameRoTypeWord ? 1 : 2;

            case SEEngineTypeOxford:
            case SEEngineTypeEnglish:
                return evalType == QuameRoType.QuameRoTypeWord ? 1 : 2;

            case SEEngineTypePinYin:
                return 6;

            case SEEngineTypeChinese:
                // A null type is treated like a sentence and gives 4.
                if (evalType == null) {
                    return 4;
                }
                switch (evalType) {
                    case QuameRoTypeWord:
                        return 3;
                    case QuameRoTypeSentence:
                        return 4;
                    case QuameRoTypeIdiom:
                        // Only this engine gives idioms their own code; elsewhere an idiom takes
                        // the non-word branch, so an idiom on SEEngineTypeEnglish gives 2.
                        return 7;
                }
                throw new NoWhenBranchMatchedException();

            case SEEngineTypeEnglishLetter:
                return 9;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * The score code depends on the engine alone. A null engine yields 2, the same as ShengTong,
     * and unhandled constants throw NoWhenBranchMatchedException.
     */
    public final int toScoreCode(@Nullable SeEngineType engine) {
        if (engine == null) {
            return 2;
        }
        // Several engines share codes: PinYin, Pypd and Chinese all give 6, and Oxford, English
        // and EnglishLetter all give 7.
        switch (engine) {
            case SEEngineTypePinYin:
            case SEEngineTypePypd:
                return 6;

            case SEEngineTypeChinese:
                return 6;

            case SEEngineTypeOxford:
            case SEEngineTypeEnglish:
                return 7;

            case SEEngineTypeIFlytek:
                return 5;

            case SEEngineTypeShengTong:
                return 2;

            case SEEngineTypeChiVox:
                return 1;

            case SEEngineTypeEnglishLetter:
                return 7;
        }
        throw new NoWhenBranchMatchedException();
    }
}
