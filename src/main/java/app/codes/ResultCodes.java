/*
 * Holds a success code of 0 and an enabled flag stored as the string "1".
 */
package app.codes;

public class ResultCodes {

    public static final int SUCCESS = 0;

    public static final String FLAG_ENABLED = "1";
}
