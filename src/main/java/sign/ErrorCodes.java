/*
 * Maps numeric result codes to user-facing messages. A few codes have named constants, while the
 * switch in resolveErrorMessage also handles many bare numeric codes. Each matched code points at
 * a string resource fetched through ResourceStringLookup with the context from
 * AppUtils.getContext(). A matched code always replaces any message passed in. An unmatched code
 * keeps the passed-in message, or becomes the literal "unknown error" when that message is null or
 * empty, and getErrorMessage is the same lookup with no fallback message.
 */
package sign;

import android.text.TextUtils;

import com.zenritec.sdk.lib.network.R;
import com.zenritec.sdk.lib.utils.AppUtils;

import language.ResourceStringLookup;

/**
 * DESC: 错误code
 *
 */
public class ErrorCodes {

    /**
     * SUCCESS and UNKNOWN each have their own case, so even a success code yields a message
     * string.
     */
    public static final int SUCCESS = 0;
    public static final int UNKNOWN = -1;
    public static final int RETURN_DATA_EMPTY = 200010;
    public static final int DATA_PARSING_ERROR = 200011;
    public static final int PARAM_ERROR = 102;

    /**
     * These negative codes, like CODE_410 and CODE_411 below, have no case in the switch, so they
     * resolve to the caller's message or "unknown error".
     */
    public static final int CODE_NEG_999 = -999;
    public static final int CODE_NEG_990 = -990;

    // 请求超时
    public static final int NET_TIMEOUT = -998;

    public static final int CODE_NEG_997 = -997;

    public static final int CODE_NEG_996 = -996;

    public static final int CODE_NEG_995 = -995;
    public static final int CODE_NEG_994 = -994;

    public static final int CODE_NEG_993 = -993;

    public static final int CODE_NEG_992 = -992;

    public static final int CODE_NEG_991 = -991;

    // 时序校验错误
    public static final int SEQ_VERIFY_ERROR = -10001;

    // 网络较差
    public static final int NET_SPEED_SLOW = 300003;

    // 内存不足
    public static final int MEMORY_FULL = 300002;

    // token错误
    public static final int WRONG_TOKEN = 252;

    public static final int CODE_410 = 410;

    public static final int CODE_411 = 411;

    /**
     * 根据错误码返回错误信息
     *
     * @param code 错误码
     * @return 错误信息
     */
    public static String getErrorMessage(int code) {
        // Passing null as the fallback means any unmatched code, for example 410, returns "unknown
        // error".
        return resolveErrorMessage(code, null);
    }

    /**
     * Worked cases: (252, "x") returns the wrong-token resource and drops "x"; (410, "Gone")
     * returns "Gone"; (410, "") returns "unknown error".
     */
    public static String resolveErrorMessage(int code, String oldErrorMsg) {
        // Starting from the caller's message is what lets an unmatched code pass through the
        // default branch with that message intact.
        String errorMsg = oldErrorMsg;
        // Case labels mix named constants and literals, and two labels with the same value would
        // not compile, so a new constant must not reuse a value already listed below, such as 251
        // or 301; the order of labels does not change which branch runs.
        switch (code) {
            case SUCCESS:
                // Each branch fetches the string afresh through the context AppUtils.getContext()
                // returns at call time; nothing is cached here.
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_success);
                break;
            case UNKNOWN:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_unknown);
                break;
            // 251, 260 and 261 have no named constant and map to the ticket_wrong, token_expired
            // and refresh_token_expired resources.
            case 251:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_ticket_wrong);
                break;
            case 260:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_token_expired);
                break;
            case 261:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_refresh_token_expired);
                break;
            // WRONG_TOKEN is 252, numerically between the literal 251 and 260 cases, but is
            // referenced by name.
            case WRONG_TOKEN:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_wrong_token);
                break;
            case PARAM_ERROR:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_param_error);
                break;
            // The six-digit and negative named codes are handled together here, ahead of the
            // literal 1xx and 2xx codes below.
            case DATA_PARSING_ERROR:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_data_parsing_error);
                break;
            case RETURN_DATA_EMPTY:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_return_data_empty);
                break;
            case MEMORY_FULL:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_memory_full);
                break;
            case NET_SPEED_SLOW:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_net_speed_slow);
                break;
            case SEQ_VERIFY_ERROR:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_seq_verify_error);
                break;
            case NET_TIMEOUT:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_net_timeout);
                break;
            // 101, 103, 104, 105 and 113 sit around PARAM_ERROR (102) and map to the appid, sign,
            // data, channel id and device id resources.
            case 101:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_appid_not_exist);
                break;
            case 103:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_sign_error);
                break;
            case 104:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_data_error);
                break;
            case 105:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_invalid_channel_id);
                break;
            case 113:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_invalid_device_id);
                break;
            // The 2xx run has gaps: 213, 214, 220, 221, 223, 225 to 232, 237 and 238 have no case
            // and fall to default.
            case 204:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_account_exception);
                break;
            case 205:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_pass_wrong);
                break;
            case 206:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_user_no_pass);
                break;
            case 207:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_pass_error_too_more);
                break;
            case 208:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_has_set_pass);
                break;
            case 209:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_old_pass_error);
                break;
            case 210:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_request_sim_code_too_more);
                break;
            case 211:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_third_verify_code_failed);
                break;
            case 212:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_guest_register_limit);
                break;
            case 215:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_icon_file_too_large);
                break;
            case 216:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_load_icon_failed);
                break;
            case 217:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_third_uid_not_match);
                break;
            case 218:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_uid_has_mobile);
                break;
            case 219:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_third_uid_not_exist);
                break;
            case 222:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_third_uid_not_bind_email);
                break;
            case 224:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_send_sim_too_often);
                break;
            case 233:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_pticket_error);
                break;
            case 234:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_pticket_invalid);
                break;
            case 235:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_no_pticket);
                break;
            case 236:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_email_not_verify);
                break;
            case 239:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_pass_forbidden);
                break;
            case 240:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_account_forbidden);
                break;
            case 241:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_exceed_limit_device_num);
                break;
            // 301 and 501 are the only codes between 261 and 200010 with a case, so 410, 411 and
            // any other code in that span reach default.
            case 301:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_server_error);
                break;
            case 501:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_network_code_wrong_data_version);
                break;
            default:
                // TextUtils.isEmpty treats null and "" alike, so either fallback becomes "unknown
                // error", while a non-empty caller message, even a single space, is kept.
                if(TextUtils.isEmpty(oldErrorMsg)) {
                    errorMsg = "unknown error";
                }
                break;
        }
        // For an unmatched code this is never null; for a matched code it is whatever
        // ResourceStringLookup.getString returned.
        return errorMsg;
    }
}
