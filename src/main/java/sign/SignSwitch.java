/*
 * Holds one process-wide flag, on by default, read and set through static accessors; the singleton
 * instance and prepare, whose body is empty, carry no state.
 */
package sign;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class SignSwitch {

    @NotNull
    public static final SignSwitch INSTANCE = new SignSwitch();

    public static boolean enabled = true;

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean value) {
        enabled = value;
    }

    @JvmStatic
    public static void prepare() {
    }
}
