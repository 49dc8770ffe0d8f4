/*
 * Bridges Lua calls to the image picker: each entry point hops to the UI thread to start a camera,
 * album or source-choice flow, and each result is posted back to the GL thread before the Lua
 * function handle passed in for it is called. Lua callbacks arrive as integer handles, and each is
 * released right after it is called. Permission results reach Lua as a JSON string with
 * permissiontype and granted keys, both holding strings. init must run first, because every method
 * uses the stored activity and the picker it set up.
 */
package org.cocos2dx.lua.internalsdk;

import com.zenritec.shizisdk.imagepicker.ImagePicker;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

import pickercallback.ImagePathCallback;
import pickercallback.ImageSourceChoiceCallback;
import pickercallback.PermissionResultCallback;

public class ImagePickerHelper {

    /**
     * Set by init; until then every picker method throws a NullPointerException at its
     * runOnUiThread call.
     */
    private static AppActivity _context;


    /**
     * Stores the activity and initialises the picker with it; call once before any other method
     * here.
     */
    public static void init(AppActivity activity) {
        _context = activity;
        ImagePicker.getInstance().init(activity);
    }

    /**
     * Launches the camera from the UI thread so the picker's Android UI work happens on the main
     * thread; width and height go straight to the picker.
     */
    public static void checkPermissionAndOpenCameraForImage(int width,int height,int imageCallback,int permissionCallback) {
        _context.runOnUiThread(() -> {
            ImagePicker.getInstance().openCamera(width, height, new ImagePathCallback() {
                @Override
                public void onImagePath(String imagePath) {
                    // Lua is called only from the GL thread, so the image path is posted there
                    // rather than sent from the picker's callback thread.
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(imageCallback, imagePath);
                            // Release follows the call, so after the first image path this handle
                            // must not be used again.
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(imageCallback);
                        }
                    });
                }
            }, new PermissionResultCallback() {
                @Override
                public void onResult(String permissionType, boolean granted) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Map<String, String> callbackParams = new HashMap<>();
                            // String.valueOf turns a null permissionType into the text "null"
                            // rather than a JSON null.
                            callbackParams.put("permissiontype", String.valueOf(permissionType));
                            callbackParams.put("granted", String.valueOf(granted));
                            // Example: type t denied gives
                            // {"permissiontype":"t","granted":"false"}; key order follows the
                            // HashMap, so Lua must read by key, not position.
                            String callback = new JSONObject(callbackParams).toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(permissionCallback, callback);
                            // The permission handle is likewise released after its first result.
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(permissionCallback);
                        }
                    });
                }
            });
        });
    }


    /**
     * Same flow as the camera method but opens the album; the Lua callbacks get the same payload
     * formats.
     */
    public static void checkPermissionAndOpenAlbumForImage(int width,int height,int imageCallback,int permissionCallback) {
        _context.runOnUiThread(() -> {
            ImagePicker.getInstance().openAlbum(width, height, new ImagePathCallback() {
                @Override
                public void onImagePath(String imagePath) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(imageCallback, imagePath);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(imageCallback);
                        }
                    });
                }
            }, new PermissionResultCallback() {
                @Override
                public void onResult(String permissionType, boolean granted) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Map<String, String> callbackParams = new HashMap<>();
                            callbackParams.put("permissiontype", String.valueOf(permissionType));
                            callbackParams.put("granted", String.valueOf(granted));
                            String callback = new JSONObject(callbackParams).toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(permissionCallback, callback);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(permissionCallback);
                        }
                    });
                }
            });
        });
    }

    /**
     * Shows a source chooser; the chosen option goes to the Lua handle named params, alongside
     * image and permission callbacks shaped like those of the direct camera and album methods.
     */
    public static void showChooseImageSource(int width,int height, int params, int imageCallback, int permissionCallback) {
        _context.runOnUiThread(() -> {
            ImagePicker.getInstance().showChooseSource(width, height, new ImageSourceChoiceCallback() {
                @Override
                public void onChoice(int choice) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            // The choice reaches Lua as an int with "" as the string argument;
                            // what each int value means is set by the picker.
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(params, choice,"");
                            // Released after the first choice, separately from the image and
                            // permission handles, which their own callbacks release.
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(params);
                        }
                    });
                }
            }, new ImagePathCallback() {
                @Override
                public void onImagePath(String imagePath) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(imageCallback, imagePath);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(imageCallback);
                        }
                    });
                }
            }, new PermissionResultCallback() {
                @Override
                public void onResult(String permissionType, boolean granted) {
                    _context.runOnGLThread(new Runnable() {
                        public void run() {
                            Map<String, String> callbackParams = new HashMap<>();
                            callbackParams.put("permissiontype", String.valueOf(permissionType));
                            callbackParams.put("granted", String.valueOf(granted));
                            String callback = new JSONObject(callbackParams).toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(permissionCallback, callback);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(permissionCallback);
                        }
                    });
                }
            });
        });
    }


    /**
     * 保存图片到相册
     */
    public static void savePicToAlbum(String fileUrl) {
        // Runs on the calling thread with no UI-thread hop and no Lua callback, so callers get no
        // report of the outcome.
        ImagePicker.getInstance().saveToAlbum(fileUrl);
    }
}
