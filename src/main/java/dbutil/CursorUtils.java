package dbutil;

import android.database.Cursor;

/**
 * Cursor helpers.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Closes the cursor; null is allowed.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
