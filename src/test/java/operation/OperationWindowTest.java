package operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.platform2.PlatformComponent;
import backend.BackendServer;
import core.OperationViewPresenter;
import sign.AbTestHostAdapter;

/**
 * The operation window from the program's start, through the entries the bridge methods
 * showOperationWindow, hideOperationWindow and suspend/resumePresentingOperationView call, with the
 * operation server's stand-in behind; answers go to Lua as the bridge's listeners hand them.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationWindowTest {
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
        Cocos2dxLuaJavaBridge.takeCalls();
    }

    @After
    public void stopBackend() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void showOperationWindowShowsTheServersPopupUntilHideOperationWindowClosesIt() throws Exception {
        backend.store("popup").put(AppConfig.INSTANCE.getSdkVersion(), Map.of("url", PAGE));
        PlatformComponent.getInstance().show(game, 5, lua(21, 22));
        assertEquals(List.of("21=success"), awaitLua());
        assertEquals(1, game.getSupportFragmentManager().getFragments().size());

        PlatformComponent.getInstance().hide(lua(23, 24));
        List<String> calls = awaitLua();
        assertTrue(calls.toString(), calls.containsAll(List.of("23=success", "22=", "24=")));
        assertTrue(game.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void noPopupOnTheServerAnswersFail() throws Exception {
        PlatformComponent.getInstance().show(game, 5, lua(21, 22));
        assertEquals(List.of("21=fail"), awaitLua());
    }

    @Test
    public void aSuspendedPresenterShowsTheWindowOnlyWhenResumed() throws Exception {
        backend.store("popup").put(AppConfig.INSTANCE.getSdkVersion(), Map.of("url", PAGE));
        assertTrue(OperationViewPresenter.getInstance().suspend());
        PlatformComponent.getInstance().show(game, 5, lua(21, 22));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxLuaJavaBridge.takeCalls().isEmpty());

        assertTrue(OperationViewPresenter.getInstance().resume());
        assertEquals(List.of("21=success"), awaitLua());
    }

    /** The bridge's listener: onResult gives "success" or "fail" to one function, onClose "" to another. */
    private static OperationWindow.Listener lua(int resultCall, int closeCall) {
        return new OperationWindow.Listener() {
            public void onResult(boolean result) {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(resultCall, result ? "success" : "fail");
            }

            public void onClose() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(closeCall, "");
            }
        };
    }

    /** Waits for the next values handed to Lua, taking all that came together. */
    private static List<String> awaitLua() throws InterruptedException {
        List<String> out = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (out.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Cocos2dxLuaJavaBridge.LuaCall call : Cocos2dxLuaJavaBridge.takeCalls()) {
                out.add(call.functionId + "=" + call.value);
            }
        }
        return out;
    }
}
