package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x engine's Lua bridge (native in the engine). Lua functions are int ids; each value
 * handed to Lua is printed and kept, so the host side (the launcher, the tests) can read it.
 */
public class Cocos2dxLuaJavaBridge {
    /** One value handed to Lua: the function id, the int code (null for the string-only call) and the string. */
    public static final class LuaCall {
        public final int functionId;
        public final Integer code;
        public final String value;

        LuaCall(int functionId, Integer code, String value) {
            this.functionId = functionId;
            this.code = code;
            this.value = value;
        }

        @Override
        public String toString() {
            return "lua(" + functionId + (code == null ? "" : ", " + code) + ", " + value + ")";
        }
    }

    private static final List<LuaCall> calls = new ArrayList<>();
    private static final List<Integer> released = new ArrayList<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record(new LuaCall(luaFunctionId, null, value));
    }

    public static int callLuaFunctionWithIntString(int luaFunctionId, int code, String value) {
        return record(new LuaCall(luaFunctionId, code, value));
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        synchronized (calls) {
            released.add(luaFunctionId);
        }
        return 0;
    }

    private static int record(LuaCall call) {
        System.out.println(call);
        synchronized (calls) {
            calls.add(call);
            calls.notifyAll();
        }
        return 0;
    }

    /** The values handed to Lua since the last call, oldest first. */
    public static List<LuaCall> takeCalls() {
        synchronized (calls) {
            List<LuaCall> out = new ArrayList<>(calls);
            calls.clear();
            return out;
        }
    }

    public static boolean isReleased(int luaFunctionId) {
        synchronized (calls) {
            return released.contains(luaFunctionId);
        }
    }
}
