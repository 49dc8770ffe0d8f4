/*
 * Process-wide boolean flag, defaulting to false, exposed through a singleton's getter and setter.
 */
package app.flags;

import org.jetbrains.annotations.NotNull;

public final class PrivacyFlag {

    @NotNull
    public static final PrivacyFlag INSTANCE = new PrivacyFlag();

    /**
     * Static, so the INSTANCE accessors and direct field access all read and write one shared
     * value.
     */
    public static boolean enabled;

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
