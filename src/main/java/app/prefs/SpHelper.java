/*
 * Wraps Android SharedPreferences files by name and caches one wrapper per name in a static map,
 * so repeated lookups return the same instance. A null or blank name falls back to the file
 * "spUtils". Getters without a default return false, -1, an empty string or an empty set for a
 * missing key. Each write opens its own editor and calls apply(), which updates memory at once and
 * writes to disk in the background.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zenritec.sdk.lib.utils.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SpHelper {
    /**
     * The map is keyed by the normalized name, so getInstance(null), getInstance("") and
     * getInstance("  ") all share the "spUtils" entry.
     */
    public static Map<String, SpHelper> spUtilsMap = new HashMap<>();
    public SharedPreferences sp;

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    public SpHelper(String name) {
        this.sp = AppUtils.getApp().getSharedPreferences(name, 0);
    }

    public static SpHelper getDefault() {
        return getInstance("");
    }

    public static SpHelper getInstance(String name) {
        if (isSpace(name)) {
            name = "spUtils";
        }
        SpHelper spHelper = spUtilsMap.get(name);
        if (spHelper == null) {
            spHelper = new SpHelper(name);
            spUtilsMap.put(name, spHelper);
        }
        return spHelper;
    }

    /**
     * Returns true for null, for empty, and for whitespace-only strings. For example, " \t" gives
     * true, while " a" gives false once index 1 is reached.
     */
    public static boolean isSpace(String str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This removes every key in the file, but the wrapper stays cached in spUtilsMap.
     */
    public void clear() {
        this.sp.edit().clear().apply();
    }

    public boolean contains(@NonNull String key) {
        return this.sp.contains(key);
    }

    public Map<String, ?> getAll() {
        return this.sp.getAll();
    }

    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    /**
     * With -1 as the default, a stored -1 looks the same as a missing key; call contains() to tell
     * them apart. The same holds for getInt and getLong.
     */
    public float getFloat(@NonNull String key) {
        return getFloat(key, -1.0f);
    }

    public int getInt(@NonNull String key) {
        return getInt(key, -1);
    }

    public long getLong(@NonNull String key) {
        return getLong(key, -1L);
    }

    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    /**
     * A missing key yields Collections.emptySet(), which is immutable, so callers must copy it
     * before adding to it.
     */
    public Set<String> getStringSet(@NonNull String key) {
        return getStringSet(key, Collections.emptySet());
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return this.sp.getBoolean(key, defValue);
    }

    public float getFloat(@NonNull String key, float defValue) {
        return this.sp.getFloat(key, defValue);
    }

    public int getInt(@NonNull String key, int defValue) {
        return this.sp.getInt(key, defValue);
    }

    public long getLong(@NonNull String key, long defValue) {
        return this.sp.getLong(key, defValue);
    }

    public String getString(@NonNull String key, @NonNull String defValue) {
        return this.sp.getString(key, defValue);
    }

    public Set<String> getStringSet(@NonNull String key, @NonNull Set<String> defValue) {
        return this.sp.getStringSet(key, defValue);
    }

    public void putFloat(@NonNull String key, float value) {
        this.sp.edit().putFloat(key, value).apply();
    }

    public void putInt(@NonNull String key, int value) {
        this.sp.edit().putInt(key, value).apply();
    }

    public void putLong(@NonNull String key, long value) {
        this.sp.edit().putLong(key, value).apply();
    }

    public void putString(@NonNull String key, @NonNull String value) {
        this.sp.edit().putString(key, value).apply();
    }

    public void putStringSet(@NonNull String key, @NonNull Set<String> value) {
        this.sp.edit().putStringSet(key, value).apply();
    }

    public void putBoolean(@NonNull String key, boolean value) {
        this.sp.edit().putBoolean(key, value).apply();
    }

    public void remove(@NonNull String key) {
        this.sp.edit().remove(key).apply();
    }
}
