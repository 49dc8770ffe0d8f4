/*
 * Persists the current user's bound third-party accounts as JSON in key-value storage and turns
 * them into a display string. Saving serializes the list with Gson under a key made of a fixed
 * prefix plus the user id, and loading reads that same key, so each user's list is kept
 * separately. Formatting maps numeric type codes to localized platform labels.
 */
package app.privacy3;

import com.google.gson.Gson;

import app.storage.SpStorage;

import com.zenritec.sdk.lib.account.model.third.ThirdPartyInfo;

import java.util.List;

import account.AccountComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PrivacyStore {

    @NotNull
    public static final PrivacyStore INSTANCE = new PrivacyStore();

    @NotNull
    public static final String THIRD_BIND_SP_KEY = "ih_sdk_privacy_personal_information_third_bind_key";

    @NotNull
    public static final String LIST_SP_KEY = "ih_sdk_privacy_personal_information_list_sp_key";

    @Nullable
    public static List<ThirdPartyInfo> loadThirdAccounts() {
        // The user id is fetched on each call, so after an account switch the previous user's
        // saved list is not returned.
        final String userId = AccountComponent.Companion.getInstance().getUserId();
        // With nothing stored, the default "" is parsed, and Gson returns null for empty input, so
        // callers must handle a null list.
        return new Gson().fromJson(
                SpStorage.getInstance(LIST_SP_KEY).decodeString(THIRD_BIND_SP_KEY + userId, ""),
                new ThirdAccountListType().getType()
        );
    }

    public static void saveThirdAccounts(@Nullable List<ThirdPartyInfo> accounts) {
        // Gson writes a null list as the text "null", which loads back as null.
        final String json = new Gson().toJson(accounts);
        final String userId = AccountComponent.Companion.getInstance().getUserId();
        SpStorage.getInstance(LIST_SP_KEY).encodeString(THIRD_BIND_SP_KEY + userId, json);
    }

    @NotNull
    public static String formatThirdAccountNames(@Nullable List<ThirdPartyInfo> accounts) {
        final StringBuilder accountBuilder = new StringBuilder();
        // A null or empty list yields "无" with no leading space; otherwise each recognized code
        // adds a label preceded by a space.
        if (accounts != null && !accounts.isEmpty()) {
            for (ThirdPartyInfo account : accounts) {
                // Unrecognized codes match no case and add nothing, so values "3" and "99" give a
                // single label with a leading space, and a list of only unknown codes gives "". A
                // repeated code adds its label again.
                switch (account.getValue()) {
                    case "3": //微信
                        accountBuilder.append(" 微信");
                        break;
                    case "4": //QQ
                        accountBuilder.append(" QQ");
                        break;
                    case "9": //华为
                        accountBuilder.append(" 华为");
                        break;
                    case "10": //VIVO
                        accountBuilder.append(" VIVO");
                        break;
                    case "11": //OPPO
                        accountBuilder.append(" OPPO");
                        break;
                    case "12": //魅族
                        accountBuilder.append(" 魅族");
                        break;
                    case "20": //步步高
                        accountBuilder.append(" 步步高");
                        break;
                    case "17": //小米
                        accountBuilder.append(" 小米");
                        break;
                    case "22": //荣耀
                        accountBuilder.append(" 荣耀");
                        break;
                    case "23": //联想
                        accountBuilder.append(" 联想");
                        break;
                    case "18": //小度
                        accountBuilder.append(" 小度");
                        break;
                }
            }
        } else {
            accountBuilder.append("无");
        }
        return accountBuilder.toString();
    }
}
