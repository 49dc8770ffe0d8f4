/*
 * Holds two fixed product code strings as constants, alongside a singleton INSTANCE that carries
 * no state.
 */
package app.pay3;

import org.jetbrains.annotations.NotNull;

public final class ProductCodes {

    @NotNull
    public static final ProductCodes INSTANCE = new ProductCodes();

    @NotNull
    public static final String CODE_A = "XES1003100";

    @NotNull
    public static final String CODE_B = "XES1003101";
}
