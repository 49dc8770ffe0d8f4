/*
 * Tests AppActivity's start and its alert path to Lua. The first test steps the lifecycle by hand:
 * the splash layout is in the window after create and gone once the resumed activity has drawn its
 * first frame. The second raises an alert through PSNative, presses its button, and checks that
 * exactly one answer reaches Lua. find searches a view tree for the views these checks need.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsAsTheLauncherWithTheSplashUntilTheFirstFrame() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        AppActivity activity = controller.get();
        // create alone sets the static instance and the created flag and puts the splash
        // CustomLayout in the window.
        assertSame(activity, AppActivity.instance);
        assertTrue(activity.isAppActivityCreated());
        assertNotNull(find(activity.getWindow().getDecorView(), CustomLayout.class, null));

        controller.start().resume().visible();
        // Idling after visible lets the first frame run, and the splash is removed after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isAppActivityResumed());
        assertNull(find(activity.getWindow().getDecorView(), CustomLayout.class, null));
    }

    @Test
    public void alertButtonAnswerReachesLua() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Drains calls made during start, so the later size check counts only the alert's answer.
        Cocos2dxLuaJavaBridge.takeCalls();

        PSNative.createAlert("Title", "Message", "OK", 7);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), Button.class, "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Cocos2dxLuaJavaBridge.LuaCall> calls = Cocos2dxLuaJavaBridge.takeCalls();
        assertEquals(1, calls.size());
        assertEquals(7, calls.get(0).functionId);
        // The pressed button's index 0 arrives as a JSON string value, and afterwards function 7
        // is released.
        assertEquals("{\"buttonIndex\":\"0\"}", calls.get(0).value);
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(7));
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first view of the type that, when text is given, has
     * that label. The label check casts to Button, so pass text only with Button types.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
