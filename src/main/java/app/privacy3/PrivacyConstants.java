/*
 * Gathers privacy-related constants: service codes, a confirmation key, broadcast action names for
 * showing, dismissing and confirming the dialog and for exiting, an integer result scale, event
 * codes, and addresses for terms, privacy, third-party, report and payment pages. Most addresses
 * come as IHUrl pairs, and some are single strings.
 */
package app.privacy3;

import com.zenritec.sdk.module.privacy.model.IHUrl;

public class PrivacyConstants {

    /**
     * These three service codes are static but not final, so they can be reassigned at runtime and
     * callers read them instead of inlining them.
     */
    public static String SERVICE_CODE_PRIVACY = "S10000021";
    public static String SERVICE_CODE_TERMS = "S10000032";
    public static String SERVICE_CODE_THIRD = "S10000031";

    public static final String SP_CONFIRM_PRIVACY = "sp_confirm_privacy";

    /**
     * The action names share the ih_sdk_action prefix used by CLOSE_BROADCAST_ACTION in
     * ActionConstants, and a receiver's filter must match them exactly.
     */
    public static final String ACTION_SHOW_DIALOG = "ih_sdk_action_privacy_show_dialog";

    public static final String ACTION_DISMISS_DIALOG = "ih_sdk_action_privacy_dismiss_dialog";

    public static final String ACTION_CONFIRM = "ih_sdk_action_privacy_confirm";

    public static final String ACTION_EXIT_APP = "ih_sdk_action_exit_app";


    /**
     * The result codes are ordered so that granted is the only positive value and unknown the only
     * negative one.
     */
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_DENIED = 0;
    public static final int RESULT_GRANTED = 1;

    public static final String EVENT_CODE_1001100 = "1001100";
    public static final String EVENT_CODE_1001101 = "1001101";
    public static final String EVENT_CODE_1001102 = "1001102";
    public static final String EVENT_CODE_1001103 = "1001103";
    public static final String EVENT_CODE_1001104 = "1001104";
    public static final String EVENT_CODE_1001105 = "1001105";

    /**
     * Each IHUrl is built from two addresses, and the second lies under an oversea path.
     */
    public static final IHUrl TERMS_URLS = new IHUrl(
            "https://www.company.example/new_terms.html",
            "https://www.company.example/oversea/terms.html");

    public static final IHUrl PRIVACY_URLS = new IHUrl(
            "https://www.company.example/new_privacy.html",
            "https://www.company.example/oversea/privacy.html");

    public static final IHUrl KIDS_PRIVACY_URLS = new IHUrl(
            "https://www.company.example/kids_privacy.html",
            "https://www.company.example/oversea/kids_privacy.html");

    public static final IHUrl THIRD_URLS = new IHUrl(
            "https://www.company.example/privacy/third.html",
            "https://www.company.example/oversea/third.html");

    public static final String CUSTOMER_REPORT_URL = "https://m.company.example/h5/native/customer_service/index/report";

    /**
     * These brand-specific English pages are plain strings, not IHUrl pairs, so each has only one
     * address.
     */
    public static final String BRAND_ONE_PRIVACY_URL = "https://www.brand-one.example/privacy/en/privacy.html";
    public static final String BRAND_ONE_KIDS_PRIVACY_URL = "https://www.brand-one.example/privacy/en/kids_privacy.html";
    public static final String BRAND_ONE_THIRD_URL = "https://www.brand-one.example/privacy/en/third.html";
    public static final String BRAND_ONE_TERMS_URL = "https://www.brand-one.example/terms/en/terms.html";

    public static final String BRAND_TWO_PRIVACY_URL = "https://www.brand-two.example/privacy/en/privacy.html";
    public static final String BRAND_TWO_KIDS_PRIVACY_URL = "https://www.brand-two.example/privacy/en/kids_privacy.html";
    public static final String BRAND_TWO_THIRD_URL = "https://www.brand-two.example/privacy/en/third.html";
    public static final String BRAND_TWO_TERMS_URL = "https://www.brand-two.example/terms/en/terms.html";

    public static final String PAYMENT_TERMS_URL ="https://www.company.example/agreement/payment_terms/cn.html";


}
