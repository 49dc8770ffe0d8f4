package language;

import android.content.Context;

/**
 * Looks up the SDK's string resources.
 */
public final class ResourceStringLookup {

    private ResourceStringLookup() {
    }

    /** The string resource resId, or null without a context or when there is no such resource. */
    public static String getString(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try {
            return context.getResources().getString(resId);
        } catch (Exception e) {
            return null;
        }
    }
}
