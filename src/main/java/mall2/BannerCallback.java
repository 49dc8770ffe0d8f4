/*
 * Single callback reporting a banner load outcome; the map is nullable, so check it for null
 * before reading it.
 */
package mall2;

import com.zenritec.sdk.module.mall.api.IHBannerInfo;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface BannerCallback {
     void onBannersLoaded(boolean success, @Nullable HashMap<String, List<IHBannerInfo>> bannerInfoList);
}
