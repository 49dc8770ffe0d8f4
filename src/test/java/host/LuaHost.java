package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY;
import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sign.AbTestHostAdapter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The Lua side of the program, run under Robolectric (the Android host): starts the backend stand-in and points
 * the SDK's hosts at it, starts MyApplication and AppActivity, then plays the bridge calls of the file named by -Dcalls. Each line is `fully.qualified.Class.method [json args]`;
 * a Lua function is passed as its int id, a Vector of strings as a JSON array. Prints each method's return value and every value handed back to Lua.
 * Started by the README's command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaHost {
    private static final long WAIT_MS = Long.getLong("wait", 3000);
    /** The real time up to which the main looper's clock has been moved on. */
    private static long clockAt;
    /** The screens the program started, brought up as the Android host does; the first is on top. */
    private static final java.util.Deque<ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();

    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        System.setProperty(AbTestHostAdapter.LOCAL_HOST_PROPERTY, backend.baseUrl());
        NS_PUBLICK_KEY.publicKey = backend.answerPublicKey();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        clockAt = System.currentTimeMillis();
        settle();
        System.out.println("started " + activity.getClass().getName());
        // Read a line at a time, so the calls can come from a named pipe as the answers arrive.
        java.io.BufferedReader calls = Files.newBufferedReader(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8);
        for (String line; (line = calls.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("back")) {
                // The user presses the back key on the screen on top.
                Activity top = screens.isEmpty() ? activity : screens.peek().get();
                System.out.println("> back on " + top.getClass().getName());
                top.onBackPressed();
                settle();
                continue;
            }
            int space = line.indexOf(' ');
            String target = space < 0 ? line : line.substring(0, space);
            JsonArray args = space < 0 ? new JsonArray() : JsonParser.parseString(line.substring(space + 1)).getAsJsonArray();
            int dot = target.lastIndexOf('.');
            System.out.println("> " + line);
            followRealTime();
            Object result = call(Class.forName(target.substring(0, dot)), target.substring(dot + 1), args);
            System.out.println("= " + result);
            settle();
        }
        backend.stop();
    }

    /** Runs the main looper until the answers to Lua stop arriving (or WAIT_MS passes with none). */
    private static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        long quietSince = System.currentTimeMillis();
        boolean any = false;
        while (System.currentTimeMillis() < deadline) {
            followRealTime();
            showStartedScreens();
            List<Cocos2dxLuaJavaBridge.LuaCall> calls = Cocos2dxLuaJavaBridge.takeCalls();
            if (!calls.isEmpty()) {
                any = true;
                quietSince = System.currentTimeMillis();
            } else if (any && System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Brings up each screen of the program that was started, and closes those that finished. */
    private static void showStartedScreens() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                System.out.println("host: started " + intent);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, intent).setup());
                System.out.println("host: shows " + type.getName());
            } catch (Exception | LinkageError e) {
                System.out.println("host: cannot show " + component.getClassName() + ": " + e);
            }
        }
        screens.removeIf(screen -> {
            if (!screen.get().isFinishing()) {
                return false;
            }
            System.out.println("host: closes " + screen.get().getClass().getName());
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("host: closing " + screen.get().getClass().getName() + ": " + e);
            }
            return true;
        });
    }

    /** Moves the main looper's clock on by the real time passed, running the delayed work that falls due, as on a device. */
    private static void followRealTime() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clockAt));
        clockAt = now;
    }

    private static Object call(Class<?> type, String name, JsonArray args) throws Exception {
        // The engine's bridge reaches private statics too (it calls through JNI).
        List<Method> methods = new java.util.ArrayList<>(java.util.Arrays.asList(type.getMethods()));
        methods.addAll(java.util.Arrays.asList(type.getDeclaredMethods()));
        for (Method m : methods) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] params = m.getParameterTypes();
            boolean fits = true;
            for (int i = 0; i < values.length && fits; i++) {
                values[i] = convert(args.get(i), params[i]);
                fits = values[i] != null || args.get(i).isJsonNull();
            }
            if (fits) {
                m.setAccessible(true);
                return m.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
    }

    private static Object convert(JsonElement value, Class<?> type) {
        if (value.isJsonNull()) {
            return null;
        }
        if (value.isJsonArray() && type == java.util.Vector.class) {
            java.util.Vector<String> strings = new java.util.Vector<>();
            value.getAsJsonArray().forEach(e -> strings.add(e.getAsString()));
            return strings;
        }
        if (!value.isJsonPrimitive()) {
            return type == String.class ? value.toString() : null;
        }
        if (type == String.class) return value.getAsString();
        if (type == int.class || type == Integer.class) return value.getAsInt();
        if (type == long.class || type == Long.class) return value.getAsLong();
        if (type == float.class || type == Float.class) return value.getAsFloat();
        if (type == double.class || type == Double.class) return value.getAsDouble();
        if (type == boolean.class || type == Boolean.class) return value.getAsBoolean();
        return null;
    }
}
