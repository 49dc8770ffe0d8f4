package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;

/**
 * Preferences stores by name (the config cache keeps one per URL, so the name is encoded into a file name).
 */
final class PrefsStore {

    private PrefsStore() {
    }

    static String getString(Context context, String store, String key, String defValue) {
        return prefs(context, store).getString(key, defValue);
    }

    static void putStrings(Context context, String store, Map<String, String> values) {
        SharedPreferences.Editor editor = prefs(context, store).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context, String store) {
        return context.getSharedPreferences(Uri.encode(store), Context.MODE_PRIVATE);
    }
}
