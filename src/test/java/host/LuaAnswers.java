package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Lua side's view for tests: the values the bridges hand to a Lua function, read from the engine stand-in.
 * await idles the main looper (where the GL-thread work runs) until the function gets a value; values for
 * other functions wait for their own await.
 */
public final class LuaAnswers {
    private static final List<Cocos2dxLuaJavaBridge.LuaCall> pending = new ArrayList<>();

    private LuaAnswers() {
    }

    /** Forgets every value handed to Lua so far. */
    public static void clear() {
        Cocos2dxLuaJavaBridge.takeCalls();
        pending.clear();
    }

    /** The next value handed to the Lua function, waiting up to 10 s; fails the test when none comes. */
    public static Cocos2dxLuaJavaBridge.LuaCall await(int functionId) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            pending.addAll(Cocos2dxLuaJavaBridge.takeCalls());
            for (Iterator<Cocos2dxLuaJavaBridge.LuaCall> it = pending.iterator(); it.hasNext(); ) {
                Cocos2dxLuaJavaBridge.LuaCall call = it.next();
                if (call.functionId == functionId) {
                    it.remove();
                    return call;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Lua function " + functionId + " got no value; got " + pending);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
