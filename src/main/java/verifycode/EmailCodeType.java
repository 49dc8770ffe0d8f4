package verifycode;

/**
 * What an email verification code is requested for; {@link #value} is the number the backend takes.
 */
public enum EmailCodeType {
    IHEmailCodeTypeOther(0),
    IHEmailCodeTypeSignup(1),
    IHEmailCodeTypeResetPassword(2),
    IHEmailCodeTypeBindEmail(3),
    IHEmailCodeTypeQuickLogin(4);

    public final int value;

    EmailCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
