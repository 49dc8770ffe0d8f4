/*
 * Lua-facing wrapper around the permission library: it checks a permission directly, or requests
 * one and routes the grant or denial back to one of two Lua function handles on the GL thread.
 */
package org.cocos2dx.lua.internalsdk;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

import permission.helper.PermissionCallback;

/**
 * Wraps permission.helper.PermissionHelper. setContext must be called before requestPermission, because
 * its callbacks post to _context's GL thread.
 */
public class PermissionHelper {

    /**
     * Shared by all requests and set only through setContext.
     */
    private static AppActivity _context;

    public static boolean hasPermission(String permissionType) {
       return permission.helper.PermissionHelper.hasPermission(permissionType);
    }

    /**
     * granted and denied are Lua function handles; only the one matching the outcome is called,
     * with an empty string, then released, and the library's permission list is not passed on to
     * Lua.
     */
    public static void requestPermission(String permissionType,int granted,int denied) {
        permission.helper.PermissionHelper.requestPermission(permissionType, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionList) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(granted, "");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(granted);
                    }
                });
            }

            @Override
            public void onDenied(List<String> permissionList) {
                _context.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(denied, "");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(denied);
                    }
                });
            }
        });
    }

    /**
     * Stores the activity and hands the same one to the library, so both sides work with one
     * context.
     */
    public static void setContext(AppActivity appActivity) {
        _context = appActivity;
        permission.helper.PermissionHelper.setContext(_context);
    }
}
