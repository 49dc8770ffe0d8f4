package unionid;

import android.net.Uri;

/**
 * Content URIs of the union-id provider (IHContentProvider) that each of the vendor's apps exports.
 */
public final class UnionIdUris {

    public static final String PATH_UNION_ID = "union_id";

    private UnionIdUris() {
    }

    public static Uri buildUnionIdUri(String authority) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(PATH_UNION_ID).build();
    }
}
