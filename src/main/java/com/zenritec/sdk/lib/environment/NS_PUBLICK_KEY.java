/*
 * Holds PEM public keys for four push environments and tracks the current environment name and key
 * in static fields, starting at development. setEnvironmentType changes both together, so each
 * reader of publicKey sees the key of the last type set.
 */
package com.zenritec.sdk.lib.environment;

import environment.PushEnvironment;

public class NS_PUBLICK_KEY {

    /**
     * Development, staging and test hold the same key text; only production differs. The pieces
     * are joined without line breaks, so the BEGIN and END markers sit on one line with the base64
     * body.
     */
    public static final String DEVELOPMENT_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----"
            + "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1ZIPEQHPHNiE4pB/4m+PPacXV"
            + "TXcQ2gytTPNOfwcwCG477uaNG8ByB1tpDZ2bGur/nf23lMiBu83J9K/c6ZO9AIwi"
            + "s1iw6uh63PReTQPY65PrXF+x6zVrTj4WpQ8bXHar6CALyWG7UyzY28pv/V3cJDci"
            + "aqN+N6Ne5eSL2gi0RwIDAQAB"
            + "-----END PUBLIC KEY-----";

    public static final String STAGING_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----"
            + "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1ZIPEQHPHNiE4pB/4m+PPacXV"
            + "TXcQ2gytTPNOfwcwCG477uaNG8ByB1tpDZ2bGur/nf23lMiBu83J9K/c6ZO9AIwi"
            + "s1iw6uh63PReTQPY65PrXF+x6zVrTj4WpQ8bXHar6CALyWG7UyzY28pv/V3cJDci"
            + "aqN+N6Ne5eSL2gi0RwIDAQAB"
            + "-----END PUBLIC KEY-----";

    public static final String TEST_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----"
            + "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1ZIPEQHPHNiE4pB/4m+PPacXV"
            + "TXcQ2gytTPNOfwcwCG477uaNG8ByB1tpDZ2bGur/nf23lMiBu83J9K/c6ZO9AIwi"
            + "s1iw6uh63PReTQPY65PrXF+x6zVrTj4WpQ8bXHar6CALyWG7UyzY28pv/V3cJDci"
            + "aqN+N6Ne5eSL2gi0RwIDAQAB"
            + "-----END PUBLIC KEY-----";

    public static final String PRODUCTION_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----"
            + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwSaVJKYJkDb1JYaPUJQN"
            + "F8IUqk9YEBL01JAMd/elU1BP0dYCKtJK3LYEhpNsDtPKC+2j2tep3HlGIt8GDzey"
            + "kUVSsxAc+K2RvcNqu3cQzgWwLsiPyTBsxQw3UNLRktt8Z/guh2ibMzvBae3zM7r9"
            + "hv7tnRU12dQuyBuVJ2m1s2sXa2YBbAoe4A0cWY1XtF4zz+Au0YTWggOo/IHa2tVU"
            + "SVpfNsZ2a645Zs7rKQGSyL6nDpKja1uoX2crMQdq+muY0vLhwDy8T1r5NF+N4Adm"
            + "k5CVFWRmow4jlycb/WcB9kkf9rAXgljXQTYRYy6I4g1TXM5qKtirUEs3pAUK8l0b"
            + "lwIDAQAB"
            + "-----END PUBLIC KEY-----";

    /**
     * These two defaults must stay paired; changing one without the other leaves the name and key
     * describing different environments.
     */
    public static String environmentType = PushEnvironment.IHEnvironmentTypeDevelopment.value;
    public static String publicKey = DEVELOPMENT_PUBLIC_KEY;

    /**
     * A null type throws NullPointerException. Each of test, staging, production and development
     * sets its own key.
     */
    public static void setEnvironmentType(PushEnvironment type) {
        // The name is stored before the key is chosen, so a type outside the four branches updates
        // environmentType but keeps the previous publicKey.
        environmentType = type.value;
        if (type == PushEnvironment.IHEnvironmentTypeTest) {
            publicKey = TEST_PUBLIC_KEY;
        } else if (type == PushEnvironment.IHEnvironmentTypeStaging) {
            publicKey = STAGING_PUBLIC_KEY;
        } else if (type == PushEnvironment.IHEnvironmentTypeProduction) {
            publicKey = PRODUCTION_PUBLIC_KEY;
        } else if (type == PushEnvironment.IHEnvironmentTypeDevelopment) {
            publicKey = DEVELOPMENT_PUBLIC_KEY;
        }
    }

    public @interface HOST {
    }
}
