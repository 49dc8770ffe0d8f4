package region;

import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType;

/**
 * The region part of the SDK's settings. It is enabled once the platform's region lookup
 * (RegionFetcher) has stored a region, and enable() then applies the region's language region
 * to AppConfig.
 */
public final class RegionHelper {

    private RegionHelper() {
    }

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(AppConfig.INSTANCE.getDeviceToken());
    }

    public static void enable() {
        String region = AppConfig.INSTANCE.getDeviceToken();
        for (IHLanguageRegionType type : IHLanguageRegionType.values()) {
            if (!TextUtils.isEmpty(type.getValue()) && type.getValue().equalsIgnoreCase(region)) {
                AppConfig.INSTANCE.setRegionType(type);
                return;
            }
        }
    }
}
