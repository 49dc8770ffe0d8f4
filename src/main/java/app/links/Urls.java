/*
 * Holds two public page URLs as compile-time constants, plus a singleton instance created eagerly
 * in the static initializer.
 */
package app.links;

import org.jetbrains.annotations.NotNull;

public final class Urls {
    @NotNull
    public static final Urls instance;
    @NotNull
    public static final String appGuideUrl = "https://www.company.example/app_guide.html";
    @NotNull
    public static final String briefUrl = "https://www.company.example/brief.html";

    static {
        Urls urls = new Urls();
        instance = urls;
    }
}
