/*
 * Picks or captures an image through a singleton that holds the activity set by init. openCamera
 * and openAlbum first pass through withPermission; on a grant, launch registers a one-shot result
 * callback and starts the intent. The returned URI goes to save, which decodes a sampled bitmap,
 * writes it as a JPEG into the cache folder and reports the path, or "" on cancel or failure.
 * showChooseSource leads into either source from a dialog, and saveToAlbum copies a file into
 * MediaStore images.
 */
package com.zenritec.shizisdk.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.zenritec.sdk.lib.R;
import com.zenritec.shizisdk.permission.ISPermissionType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import image.decode.ByteArrayDecoder;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;
import pickercallback.ImagePathCallback;
import pickercallback.ImageSourceChoiceCallback;
import pickercallback.PermissionResultCallback;

/**
 * Picks an image from the album or captures one with the camera, after the permission of that source is
 * granted, and hands back the image scaled down to about the asked size, saved as a JPEG in the cache folder.
 * Also saves a picture file to the album. init must run first; call on the main thread.
 */
public class ImagePicker {
    private static final String TAG = "ImagePicker";
    private static final ImagePicker INSTANCE = new ImagePicker();

    /**
     * The cast in init throws ClassCastException for an activity that is not a ComponentActivity;
     * its result registry is needed by launch.
     */
    private ComponentActivity activity;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = (ComponentActivity) activity;
    }

    public void openCamera(int width, int height, ImagePathCallback pathCallback,
                           PermissionResultCallback permissionCallback) {
        withPermission(ISPermissionType.CAMERA, permissionCallback, () -> {
            // Every capture uses the same file name, so a new capture overwrites the last one.
            File photo = new File(folder(), "capture.jpg");
            // getUriForFile throws unless a FileProvider with authority package + ".fileprovider"
            // declares a path covering this cache folder.
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The photo is read back from the known file rather than from the returned intent.
            launch(intent, result -> Uri.fromFile(photo), width, height, pathCallback);
        });
    }

    public void openAlbum(int width, int height, ImagePathCallback pathCallback,
                          PermissionResultCallback permissionCallback) {
        withPermission(ISPermissionType.ALBUM, permissionCallback, () -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // The chosen image's URI comes in the returned intent's data; when there is none, the
            // callback gets "".
            launch(intent, result -> result.getData() == null ? null : result.getData().getData(),
                    width, height, pathCallback);
        });
    }

    /** Asks camera or album in a dialog, reports the choice, then opens that source. */
    public void showChooseSource(int width, int height, ImageSourceChoiceCallback choiceCallback,
                                 ImagePathCallback pathCallback, PermissionResultCallback permissionCallback) {
        // The item order must match the index check below: 0 is camera, 1 is album.
        String[] sources = {activity.getString(R.string.image_picker_camera), activity.getString(R.string.image_picker_album)};
        new AlertDialog.Builder(activity)
                .setItems(sources, (dialog, which) -> {
                    choiceCallback.onChoice(which);
                    if (which == 0) {
                        openCamera(width, height, pathCallback, permissionCallback);
                    } else {
                        openAlbum(width, height, pathCallback, permissionCallback);
                    }
                })
                .setOnCancelListener(dialog -> choiceCallback.onChoice(-1))
                .show();
    }

    /** Copies the picture file (a path or a file:// URL) into the album as a new image. */
    public void saveToAlbum(String fileUrl) {
        File file = new File(Uri.parse(fileUrl).getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, fileUrl.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        try (InputStream in = new FileInputStream(file)) {
            // Any failure here, including a missing source file, is only logged; the caller gets
            // no result.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                copy(in, out);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveToAlbum failed: " + fileUrl, e);
        }
    }

    private interface Action {
        void run();
    }

    private interface ResultUri {
        Uri of(ActivityResult result);
    }

    private void withPermission(String type, PermissionResultCallback permissionCallback, Action action) {
        // The permission result is reported before the action runs, so the caller hears of the
        // grant before the picker opens.
        PermissionHelper.requestPermission(type, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permission) {
                permissionCallback.onResult(type, true);
                action.run();
            }

            @Override
            public void onDenied(List<String> permission) {
                permissionCallback.onResult(type, false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, ResultUri resultUri, int width, int height, ImagePathCallback pathCallback) {
        // A one-element array lets the callback reach the launcher, which is assigned only after
        // register returns.
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // Registering on the registry directly also works after the activity has started;
        // unregistering in the callback frees the key for the next pick.
        launcher[0] = activity.getActivityResultRegistry().register("image_picker",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    // Any result code other than RESULT_OK gives null, so the callback gets "".
                    Uri uri = result.getResultCode() == Activity.RESULT_OK ? resultUri.of(result) : null;
                    pathCallback.onImagePath(uri == null ? "" : save(uri, width, height));
                });
        launcher[0].launch(intent);
    }

    /** Decodes the image scaled down to about width x height and saves it as a JPEG; "" when it can't be read. */
    private String save(Uri uri, int width, int height) {
        // The whole image is read into memory before the sampled decode.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            Bitmap bitmap = ByteArrayDecoder.INSTANCE.decodeSampled(bytes.toByteArray(), width, height);
            if (bitmap == null) {
                return "";
            }
            // A timestamp name keeps successive picks from overwriting each other.
            File file = new File(folder(), System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "could not read the image " + uri, e);
            return "";
        }
    }

    private File folder() {
        // mkdirs runs on every call; an existing folder is left as it is.
        File folder = new File(activity.getCacheDir(), "image_picker");
        folder.mkdirs();
        return folder;
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        // Copies until end of stream; closing both streams is left to the callers.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
