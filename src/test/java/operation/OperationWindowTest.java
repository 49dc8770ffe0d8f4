/*
 * Tests the operation window's bridge calls against a local BackendServer whose popup store is
 * keyed by the SDK version. Setup builds AppActivity and idles the main looper, then clears
 * LuaAnswers so only the test's own replies are awaited. Lua function ids passed to the bridge are
 * read back through LuaAnswers or Cocos2dxLuaJavaBridge.takeCalls.
 */
package operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import java.util.Map;

import backend.BackendServer;
import host.LuaAnswers;
import sign.AbTestHostAdapter;

/**
 * The operation window from the program's start, through the bridge methods showOperationWindow,
 * hideOperationWindow and suspend/resumePresentingOperationView, with the operation server's stand-in
 * behind; answers read at the Lua side.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationWindowTest {
    /**
     * The URL the popup entry hands out; the assertions depend only on the entry existing.
     */
    private static final String PAGE = "http://127.0.0.1:1/web/operation.html";

    private BackendServer backend;
    private AppActivity game;

    @Before
    public void startTheGame() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LuaAnswers.clear();
    }

    @After
    public void stopBackend() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void showOperationWindowShowsTheServersPopupUntilHideOperationWindowClosesIt() throws Exception {
        backend.store("popup").put(AppConfig.INSTANCE.getSdkVersion(), Map.of("url", PAGE));
        // Lua functions: 21 hears the result, 22 the window's close.
        ZenriTecAndroid.showOperationWindow(5, 22, 21);
        assertEquals("success", LuaAnswers.await(21).value);
        // A successful show adds exactly one fragment to the activity.
        assertEquals(1, game.getSupportFragmentManager().getFragments().size());

        // Hiding answers its own id 24 with an empty string, also fires the close function 22, and
        // removes the fragment.
        ZenriTecAndroid.hideOperationWindow(24);
        assertEquals("", LuaAnswers.await(24).value);
        assertEquals("", LuaAnswers.await(22).value);
        assertTrue(game.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void noPopupOnTheServerAnswersFail() throws Exception {
        // No popup is stored for the SDK version, so the result function gets "fail".
        ZenriTecAndroid.showOperationWindow(5, 22, 21);
        assertEquals("fail", LuaAnswers.await(21).value);
    }

    @Test
    public void aSuspendedPresenterShowsTheWindowOnlyWhenResumed() throws Exception {
        backend.store("popup").put(AppConfig.INSTANCE.getSdkVersion(), Map.of("url", PAGE));
        assertTrue(ZenriTecAndroid.suspendPresentingOperationView());
        ZenriTecAndroid.showOperationWindow(5, 22, 21);
        // The sleep gives a show request time to finish; an empty call list afterwards shows the
        // suspended presenter held the window back.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxLuaJavaBridge.takeCalls().isEmpty());

        // Resuming releases the held request, which then answers "success" on function 21.
        assertTrue(ZenriTecAndroid.resumePresentingOperationView());
        assertEquals("success", LuaAnswers.await(21).value);
    }
}
