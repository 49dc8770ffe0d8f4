/*
 * Maps share error codes to localized messages. Each known code looks up a string resource through
 * ResourceStringLookup, using the application context from AppUtils. getErrorMessage delegates
 * with no fallback, so any unmatched code yields the literal "unknown error".
 */
package sharecode;

import android.text.TextUtils;

import com.zenritec.sdk.lib.share.api.R;
import com.zenritec.sdk.lib.utils.AppUtils;

import language.ResourceStringLookup;

public class ShareErrorCodes {
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_APP_NOT_INSTALLED = 200001;
    /**
     * 错误码 传入文字为空
     */
    public static final int ERROR_TEXT_EMPTY = 200003;
    /**
     * 错误码 传入图片为空
     */
    public static final int ERROR_IMAGE_EMPTY = 200004;
    /**
     * 错误码 传入链接地址为空
     */
    public static final int ERROR_URL_EMPTY = 200005;
    /**
     * 错误码 传入链接标题为空
     */
    public static final int ERROR_URL_TITLE_EMPTY = 200006;
    /**
     * 参数存在格式错误或参数不可用
     */
    public static final int ERROR_CONTENT = 200007;
    /**
     * 错误码 传入的参数不正确
     */
    public static final int ERROR_PARAM = 102;
    /**
     * 根据错误码返回相应的错误提示
     */
    public static String getErrorMessage(int errCode) {
        // With a null default, a code that has no case, such as 200002, falls through to "unknown
        // error".
        return resolveErrorMessage(errCode, null);
    }
    /**
     * 根据错误码返回相应的错误提示
     * @param defaultMsg 若找不到错误码的对应提示且此信息不为空时，返回此信息，
     * 否则返回 "unknown error"
     */
    public static String resolveErrorMessage(int errCode, String defaultMsg) {
        String errorMsg;
        // Code 0 maps to the success message. Both -100 and ERROR_UNKNOWN (-1) share the
        // unknown-error string. ERROR_PARAM is 102, outside the 2000xx range the other codes use.
        switch (errCode) {
            case ERROR_APP_NOT_INSTALLED:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_third_app_not_installed);
                break;
            case ERROR_PARAM:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_param_error);
                break;
            case 0:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_success);
                break;
            case ERROR_TEXT_EMPTY:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_text_empty);
                break;
            case ERROR_IMAGE_EMPTY:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_image_empty);
                break;
            case ERROR_URL_EMPTY:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_url_empty);
                break;
            case ERROR_URL_TITLE_EMPTY:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_url_title_empty);
                break;
            case -100:
            case ERROR_UNKNOWN:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_unknown_error);
                break;
            case ERROR_CONTENT:
                errorMsg = ResourceStringLookup.getString(AppUtils.getContext(), R.string.zenritec_sdk_share_code_content_error);
                break;
            default:
                // TextUtils.isEmpty treats null and "" the same way. So resolveErrorMessage(999,
                // "") returns "unknown error", while resolveErrorMessage(999, "busy") returns
                // "busy".
                if (!TextUtils.isEmpty(defaultMsg)) {
                    errorMsg = defaultMsg;
                } else {
                    errorMsg = "unknown error";
                }

                break;
        }

        return errorMsg;
    }
}
