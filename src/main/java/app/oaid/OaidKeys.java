/*
 * Names one storage file and the two entry keys in it, for certificate content and for the OAID
 * value.
 */
package app.oaid;

import org.jetbrains.annotations.NotNull;

/**
 * OAID 缓存 key
 */
public final class OaidKeys {
    @NotNull
    public static final String STORAGE_NAME = "ih_sdk_oaid_storage";
    @NotNull
    public static final String CERT_CONTENT_KEY = "cert_content";
    @NotNull
    public static final String VALUE_KEY = "ih_sdk_oaid_value";
    @NotNull
    public static final OaidKeys INSTANCE = new OaidKeys();
}
