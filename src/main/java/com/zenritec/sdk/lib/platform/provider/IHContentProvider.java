package com.zenritec.sdk.lib.platform.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.platform2.PlatformComponent;
import app.prefs.SpHelper;

/**
 * The provider each of the vendor's apps exports so that its siblings can read the union id
 * (PlatformComponent.resolveUnionId queries it by this class name): one row with KEY_UNION_ID, or
 * no row while this app has none. Read only.
 */
public class IHContentProvider extends ContentProvider {

    public static final String KEY_UNION_ID = "union_id";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String unionId = PlatformComponent.getUnionId();
        if (TextUtils.isEmpty(unionId)) {
            unionId = SpHelper.getInstance("sp_one_key_login").getString("sp_key_union_id");
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{KEY_UNION_ID});
        if (!TextUtils.isEmpty(unionId)) {
            cursor.addRow(new Object[]{unionId});
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
