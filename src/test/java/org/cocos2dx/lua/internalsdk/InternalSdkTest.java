/*
 * Exercises the Lua-facing permission checks, image picker, album save and resource check under
 * Robolectric, against a local backend whose URL is set on the host adapter. Answers reach Lua as
 * Cocos2dxLuaJavaBridge calls, which each test drains with takeCalls and compares by their text
 * form, lua(functionId, value). Permission prompts are answered by replaying the activity's last
 * request with the same result for every permission asked. idle runs the main looper after each
 * step so that posted work has finished before the checks.
 */
package org.cocos2dx.lua.internalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import sign.AbTestHostAdapter;

@RunWith(RobolectricTestRunner.class)
public class InternalSdkTest {
    private BackendServer backend;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // Drops the calls made during startup so each test sees only its own.
        Cocos2dxLuaJavaBridge.takeCalls();
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void permissionByTypeCode() {
        // Code 1 follows CAMERA: granting that permission alone flips the answer to true.
        assertFalse(PermissionHelper.hasPermission("1"));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertTrue(PermissionHelper.hasPermission("1"));
        // With the permission already held, the request answers the first function id at once with
        // an empty value and then releases it.
        PermissionHelper.requestPermission("1", 3, 4);
        idle();
        assertEquals("[lua(3, )]", Cocos2dxLuaJavaBridge.takeCalls().toString());
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(3));

        // A code that stands for no permission is refused without asking anyone.
        assertFalse(PermissionHelper.hasPermission("99"));
        PermissionHelper.requestPermission("99", 5, 6);
        idle();
        assertTrue(Cocos2dxLuaJavaBridge.takeCalls().isEmpty());
    }

    @Test
    public void aDeniedRequestAnswersTheDeniedFunction() {
        // Nothing is granted, so the request waits until answerPermissions replays a denial, and
        // Lua then hears on the second id, 8.
        PermissionHelper.requestPermission("3", 7, 8);
        idle();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("[lua(8, )]", Cocos2dxLuaJavaBridge.takeCalls().toString());
    }

    @Test
    public void albumImageComesBackScaledAsAFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        File picked = picture("picked.png");

        // After the permission answer on 22, the picked image comes back to 21 as the path of a
        // non-empty file.
        ImagePickerHelper.checkPermissionAndOpenAlbumForImage(100, 100, 21, 22);
        idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Hands the picked file back to the activity as the album's result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        List<Cocos2dxLuaJavaBridge.LuaCall> calls = Cocos2dxLuaJavaBridge.takeCalls();
        // The permission answer arrives first on 22 with type 2, and the file path follows on 21;
        // both ids are released afterwards.
        assertEquals("lua(22, {\"permissiontype\":\"2\",\"granted\":\"true\"})", calls.get(0).toString());
        assertEquals(21, calls.get(1).functionId);
        assertTrue(new File(calls.get(1).value).length() > 0);
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(21) && Cocos2dxLuaJavaBridge.isReleased(22));
    }

    @Test
    public void chosenCameraWithoutPermissionReportsTheRefusal() {
        // Callback ids 31, 32 and 33; item 0 of the source chooser is picked below.
        ImagePickerHelper.showChooseImageSource(100, 100, 31, 32, 33);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        answerPermissions(PackageManager.PERMISSION_DENIED);

        // 31 gets 0 for the chosen item and 33 reports the refusal; 32 is never called, so it is
        // not released.
        assertEquals("[lua(31, 0, ), lua(33, {\"permissiontype\":\"1\",\"granted\":\"false\"})]",
                Cocos2dxLuaJavaBridge.takeCalls().toString());
        assertFalse(Cocos2dxLuaJavaBridge.isReleased(32));
    }

    @Test
    public void pictureIsSavedToTheAlbum() throws Exception {
        File file = picture("poster.jpg");
        ImagePickerHelper.savePicToAlbum(file.getAbsolutePath());
        // The save inserts one row into the content resolver; its first insert carries the file's
        // name and a JPEG MIME type.
        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("poster.jpg", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/jpeg", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void checkResourceAsksForStorageUntilGrantedAndTellsLuaWhenAnswered() {
        // true means a request is under way; once the storage permission is held, the answer is
        // false, as at the end.
        assertTrue(ZenriTecAndroid.checkResource("1", 40));
        idle();
        // The reason first (the channel's text), then the system's question.
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals("[lua(40, )]", Cocos2dxLuaJavaBridge.takeCalls().toString());

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(ZenriTecAndroid.checkResource("1", 41));
    }

    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // One result for each requested permission, all the same, as if the user answered every
        // one alike.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    private File picture(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 400 by 300 PNG whatever the name's extension says.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
