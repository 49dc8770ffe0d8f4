package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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
        Cocos2dxLuaJavaBridge.LuaCall[] found = new Cocos2dxLuaJavaBridge.LuaCall[1];
        waitFor(() -> {
            pending.addAll(Cocos2dxLuaJavaBridge.takeCalls());
            for (Iterator<Cocos2dxLuaJavaBridge.LuaCall> it = pending.iterator(); it.hasNext(); ) {
                Cocos2dxLuaJavaBridge.LuaCall call = it.next();
                if (call.functionId == functionId) {
                    it.remove();
                    found[0] = call;
                    return true;
                }
            }
            return false;
        }, () -> "Lua function " + functionId + " got no value; got " + pending);
        return found[0];
    }

    /** Runs the main looper (where the GL-thread work runs) until done holds, up to 10 s; fails the test after. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, () -> "no answer in time");
    }

    private static void waitFor(BooleanSupplier done, Supplier<String> failure) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(failure.get());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
