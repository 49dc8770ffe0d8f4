package aircraftcallback;

import androidx.annotation.Nullable;

import com.zenritec.sdk.module.aircraft.model.IHAirCraftInfo;

import java.util.Map;

/**
 * Answer of the sibling-app ("aircraft") query: whether the list is to be shown, and the apps by
 * app id (null when the query failed).
 */
public interface SdkListener {
    void onResult(boolean isAirCraft, @Nullable Map<String, IHAirCraftInfo> airCraftApps);
}
