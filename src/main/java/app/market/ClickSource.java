package app.market;

import environment.PushEnvironment;

/**
 * Process-wide values the SDK pages read when they open: the backend environment the host chose
 * (written by AccountHelper.Builder.setEnvironment2) and the click source passed with a page.
 */
public class ClickSource {

    /**
     * Development until the host sets it, as for NS_PUBLICK_KEY.
     */
    public static PushEnvironment environment = PushEnvironment.IHEnvironmentTypeDevelopment;

    public static String source = "";

    /**
     * Click source of a legal page (privacy policy, terms) opened from a link in the SDK's text.
     */
    public static final String AGREEMENT_LINK = "agreement_link";

    /** Click source of a link opened from a bulletin board message. */
    public static final String BROADCAST_MESSAGE = "broadcast_message";

    private ClickSource() {
    }
}
