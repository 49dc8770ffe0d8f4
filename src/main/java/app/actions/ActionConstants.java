/*
 * Holds shared keys, event codes, a broadcast action name and integer flags for the actions
 * package; all are compile-time constants, so callers inline them and must be recompiled when a
 * value changes.
 */
package app.actions;

public class ActionConstants {

    public static final int TYPE_DEFAULT = 1;

    public static final String ID_KEY = "id";

    public static final String TYPE_KEY = "type";

    public static final String IS_HOME_KEY = "isHome";

    public static final String CLOSE_BROADCAST_ACTION = "ih_sdk_action_close_broadcast_activity";
    /**
     * Event codes are strings, not ints, so they must be compared with equals rather than
     * numerically.
     */
    public static final String EVENT_CODE_1001503 = "1001503";
    public static final String EVENT_CODE_1001504 = "1001504";
    public static final String EVENT_CODE_1001505 = "1001505";
    public static final String MESSAGE_KEY = "message";
    public static final String EVENT_CODE_1001500 = "1001500";
    public static final String EVENT_CODE_1001501 = "1001501";
    public static final String EVENT_CODE_1001502 = "1001502";
    public static final String EVENT_CODE_1001507 = "1001507";
    public static final String EVENT_CODE_1001508 = "1001508";

    public static final String EVENT_CODE_1001506 = "1001506";
    public static final String SENTRY_UUID_KEY = "sentry_uuid";
    public static final String TASK_ID_KEY = "taskId";
    public static final String EVENT_CODE_1001509 = "1001509";
    /**
     * FLAG_YES and FLAG_ENABLED_TWO both equal 1, so a stored 1 matches either name.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_YES = 1;
    public static final int FLAG_ENABLED_TWO = 1;
    public static final String CRM_CHANNEL_ID_KEY = "crmChannelId";
    public static final String Y0_KEY = "y0";
    public static final String Y1_KEY = "y1";
}
