/*
 * Turns integer result codes from account operations into user-facing text. Named constants give
 * many of the codes, and getErrorMessage hands off to getErrorMessageOrDefault with a null
 * fallback. That method matches each known code to a string resource and loads it through
 * ResourceStringLookup, using whatever context AppUtils returns at call time. Codes with no case
 * fall back to the caller's message, or to the literal "unknown error" when that message is null
 * or empty. Several constants here have no case, so they always take that fallback path.
 */
package com.zenritec.sdk.lib.account.model;

import android.text.TextUtils;

import com.zenritec.sdk.lib.account.R;
import com.zenritec.sdk.lib.utils.AppUtils;

import language.ResourceStringLookup;

/**
 * Holds only static members. The codes are compile-time int constants, which is what lets them
 * serve as case labels in the switch below.
 */
public class AccountErrorMessages {
    /**
     * ERROR_CODE_200600 has no case in the switch, so it resolves to the caller's message or to
     * "unknown error".
     */
    public static final int ERROR_CODE_200600 = 200600;

    public static final int PARAM_ERROR = 102;
    /**
     * ERROR_CODE_130 has no case, like ERROR_CODE_232, 237, 220, 410, 411 and 425, so it never
     * gets a localized string.
     */
    public static final int ERROR_CODE_130 = 130;
    public static final int SIM_VERIFY_CODE_ERROR = 201;
    public static final int USER_EXIST = 202;
    public static final int USER_NOT_EXIST = 203;
    public static final int USER_NO_PASS = 206;
    public static final int OLD_PASS_ERROR = 209;
    public static final int THIRD_VERIFY_CODE_FAILED = 211;
    public static final int HAS_BIND_MOBILE = 213;
    public static final int PASS_FORMAT_ERROR = 214;
    public static final int THIRD_UID_NOT_EXIST = 219;
    public static final int THIRD_UID_NOT_BIND_EMAIL = 222;
    /**
     * SELECT_OTHER_LOGIN (243) and SELECT_OTHER_LOGIN_ALIAS (200107) hold different values but map
     * to the same select_other_login string.
     */
    public static final int SELECT_OTHER_LOGIN = 243;
    public static final int ERROR_CODE_232 = 232;
    /**
     * PTICKET_ERROR and PTICKET_ERROR_ALIAS both hold 233, so both names reach the single
     * PTICKET_ERROR branch.
     */
    public static final int PTICKET_ERROR = 233;
    public static final int PTICKET_INVALID = 234;
    public static final int NO_PTICKET = 235;
    public static final int EMAIL_NOT_VERIFY = 236;
    public static final int ERROR_CODE_237 = 237;
    /**
     * THIRD_ACCOUNT_NOT_MATCH and THIRD_ACCOUNT_NOT_MATCH_ALIAS both hold 200008. The switch is
     * labelled with the alias, and either name lands in that branch.
     */
    public static final int THIRD_ACCOUNT_NOT_MATCH = 200008;
    public static final int ERROR_CODE_220 = 220;
    public static final int WRONG_TOKEN = 252;
    public static final int REFRESH_TOKEN_EXPIRED = 261;
    public static final int TOKEN_EXPIRED = 260;
    public static final int ERROR_CODE_410 = 410;
    /**
     * SUCCESS is 0 and has its own case, so a zero code returns the success string rather than the
     * fallback text.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_CODE_411 = 411;
    /**
     * UNKNOWN_ERROR is negative and has its own case that returns the localized unknown string.
     * That is separate from the literal "unknown error" returned for codes that match no case.
     */
    public static final int UNKNOWN_ERROR = -100;
    public static final int ERROR_CODE_425 = 425;
    public static final int CAN_SET_PASS = 100001;
    /**
     * A switch cannot hold two labels with the same value, so this alias has no case of its own
     * and relies on the PTICKET_ERROR case.
     */
    public static final int PTICKET_ERROR_ALIAS = 233;
    /**
     * ERROR_CODE_100002 through 100004 have no case and go to the fallback, while the neighbouring
     * CAN_SET_PASS (100001) and OPERATION_FREQUENT (100006) both have strings.
     */
    public static final int ERROR_CODE_100002 = 100002;
    public static final int ERROR_CODE_100003 = 100003;
    public static final int ERROR_CODE_100004 = 100004;
    public static final int OPERATION_FREQUENT = 100006;
    public static final int THIRD_NOT_REGISTER = 200000;
    public static final int NOT_INSTALL_THIRD_APP = 200001;
    public static final int THIRD_NOT_INTEGRATED = 200002;
    public static final int THIRD_ACCOUNT_NOT_MATCH_ALIAS = 200008;
    public static final int OPERATION_CANCEL = 200100;
    public static final int OPERATION_VERIFY_FAILED = 200101;
    /**
     * ERROR_CODE_200112 is placed among the 2001xx codes and shares the operation_cancel string
     * with OPERATION_CANCEL (200100).
     */
    public static final int ERROR_CODE_200112 = 200112;
    public static final int NET_ERROR = 200102;
    /**
     * ERROR_CODE_200103, 200104, 200106 and 200199 have no case, unlike the 2001xx codes around
     * them, so they fall back to the caller's message.
     */
    public static final int ERROR_CODE_200103 = 200103;
    public static final int ERROR_CODE_200104 = 200104;
    public static final int AUTH_FAILED = 200105;
    public static final int ERROR_CODE_200106 = 200106;
    public static final int SELECT_OTHER_LOGIN_ALIAS = 200107;
    public static final int ERROR_CODE_200199 = 200199;
    public static final int START_APP_MANUAL = 200200;
    /**
     * ERROR_CODE_200300 through 200302 and ERROR_CODE_200500 have no case and use the fallback.
     */
    public static final int ERROR_CODE_200300 = 200300;
    public static final int ERROR_CODE_200301 = 200301;
    public static final int ERROR_CODE_200302 = 200302;
    public static final int ERROR_CODE_200500 = 200500;


    /**
     * Passing null as the fallback means any code with no case yields "unknown error". For
     * example, getErrorMessage(410) finds no case, sees a null message and returns "unknown
     * error".
     */
    public static String getErrorMessage(int errorCode) {
        return getErrorMessageOrDefault(errorCode, null);
    }

    /**
     * For a code that has a case, this returns the localized string and ignores message. The
     * message is used only when no case matches. Every lookup reads from the context held by
     * AppUtils.
     */
    public static String getErrorMessageOrDefault(int errorCode, String message) {
        // Every case returns at once, so none falls through, and the order of the labels has no
        // effect on the result. Each label value must be distinct for the switch to compile.
        switch (errorCode) {
            case SUCCESS:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_success);
            // Literal codes such as 251 have no named constant. Their meaning is carried only by
            // the string resource they select.
            case 251:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_ticket_wrong);
            case WRONG_TOKEN:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_wrong_token);
            case TOKEN_EXPIRED:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_token_expired);
            case REFRESH_TOKEN_EXPIRED:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_refresh_token_expired);
            case PTICKET_ERROR:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_pticket_error);
            case PTICKET_INVALID:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_pticket_invalid);
            case NO_PTICKET:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_no_pticket);
            case EMAIL_NOT_VERIFY:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_email_not_verify);
            case CAN_SET_PASS:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_can_set_pass);
            // The 2000xx codes handled here are THIRD_NOT_REGISTER, NOT_INSTALL_THIRD_APP,
            // THIRD_NOT_INTEGRATED and 200008. Any other 2000xx value goes to the fallback.
            case THIRD_NOT_REGISTER:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_third_not_register);
            case NOT_INSTALL_THIRD_APP:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_not_install_third_app);
            case THIRD_NOT_INTEGRATED:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_third_not_integrated);
            case THIRD_ACCOUNT_NOT_MATCH_ALIAS:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_third_account_not_match);
            case OPERATION_CANCEL:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_operation_cancel);
            case OPERATION_VERIFY_FAILED:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_operation_verify_failed);
            case NET_ERROR:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_net_error);
            case SELECT_OTHER_LOGIN_ALIAS:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_select_other_login);
            case AUTH_FAILED:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_auth_failed);
                // This branch reuses the operation_cancel resource, so code 200112 shows the same
                // text as code 200100.
                case ERROR_CODE_200112:
                    return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_operation_cancel);
                case START_APP_MANUAL:
                    return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_start_app_manual);
            case PARAM_ERROR:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_param_error);
            case SIM_VERIFY_CODE_ERROR:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_sim_verify_code_error);
            case USER_EXIST:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_user_exist);
            case USER_NOT_EXIST:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_user_not_exist);
            case USER_NO_PASS:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_user_no_pass);
            case OLD_PASS_ERROR:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_old_pass_error);
            case THIRD_VERIFY_CODE_FAILED:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_third_verify_code_failed);
            case HAS_BIND_MOBILE:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_has_bind_mobile);
            case PASS_FORMAT_ERROR:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_pass_format_error);
            case THIRD_UID_NOT_EXIST:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_third_uid_not_exist);
            // This branch shares its resource with SELECT_OTHER_LOGIN_ALIAS (200107), so 243 and
            // 200107 display identical text.
            case SELECT_OTHER_LOGIN:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_select_other_login);
            case THIRD_UID_NOT_BIND_EMAIL:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_third_uid_not_bind_email);
            // Codes 215 through 217 come as literals here, even though nearby 219 and 222 have
            // named constants.
            case 215:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_icon_file_too_large);
            case 216:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_load_icon_failed);
            case 217:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_third_uid_not_match);
            case 204:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_account_exception);
            case 205:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_pass_wrong);
            case 207:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_pass_error_too_more);
            case 208:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_has_set_pass);
            case 210:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_request_sim_code_too_more);
            case 212:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_guest_register_limit);
            case 218:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_uid_has_mobile);
            case 224:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_send_sim_too_often);
            case 239:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_pass_forbidden);
            case 240:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_account_forbidden);
            case 241:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_exceed_limit_device_num);
            // Code 113 and the low codes 101 to 105 below are all matched here, except 102, which
            // is handled earlier as PARAM_ERROR.
            case 113:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_invalid_device_id);
            case 301:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_server_error);
            case 501:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_wrong_data_version);
            case UNKNOWN_ERROR:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_unknown);
            case OPERATION_FREQUENT:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_operation_frequent);
            case 101:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_appid_not_exist);
            case 103:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_sign_error);
            case 104:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_data_error);
            case 105:
                return ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_account_code_invalid_channel_id);
        }
        // Reached only when no case matched; a matched code never looks at message.
        // TextUtils.isEmpty treats null and "" alike. For example, (410, "Rate limited") returns
        // "Rate limited", (410, "") returns "unknown error", and (203, "x") returns the
        // user_not_exist string and ignores "x".
        if (!TextUtils.isEmpty(message)) {
            return message;
        } else {
            // Unlike every case branch, this literal is not loaded from resources, so it does not
            // change with the locale.
            return "unknown error";
        }
    }
}
