package app.links;

import android.net.Uri;

import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.EnvType;

import oaid.OaidComponent;

/**
 * Links and identifiers the account facade hands to the host: the about-us page of the app
 * (Urls.briefUrl for the app id, marked with the environment outside production), the app's
 * package name and the device OAID.
 */
public final class LinkHelper {

    private LinkHelper() {
    }

    public static String buildNickname(EnvType envType, String appId) {
        Uri.Builder builder = Uri.parse(Urls.briefUrl).buildUpon().appendQueryParameter("appid", appId == null ? "" : appId);
        if (envType != null && envType != EnvType.PRODUCT) {
            builder.appendQueryParameter("env", envType.name().toLowerCase());
        }
        return builder.build().toString();
    }

    public static String getPackageNameValue() {
        return AppUtils.getApp().getPackageName();
    }

    /**
     * The OAID, or "" before the OAID component has found one.
     */
    public static String getOaidValue() {
        return OaidComponent.obtain().getSdkVersion();
    }
}
