/*
 * Holds -1 as an invalid code, the same value as RESULT_UNKNOWN in PrivacyConstants.
 */
package app.privacy3;

public class PrivacyDefaults {

    public static final int INVALID_CODE = -1;
}
