package verifycode;

/**
 * What an SMS verification code is requested for; {@link #value} is the number the backend takes.
 */
public enum SmsCodeType {
    OTHER(0),
    REGISTERORLOGIN(1),
    REGISTER(2),
    LOGIN(3),
    MODIFYPASSWORD(4),
    FORGETPASSWORD(5),
    BINDPHONENUM(6);

    public final int value;

    SmsCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
