/*
 * Loads assets/build_config.json at init into a JSONObject and serves typed lookups from it. init
 * must run first; until a parse succeeds, every getter returns its fallback value.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildConfigHelper {

    private static Context _context;

    private static JSONObject _jsonObject;

    public static void init(Context context){
        _context = context;

        LoadBuildConfig();
    }

    public static void LoadBuildConfig(){
        String fileName = "build_config.json";
        StringBuilder jsonBuilder = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            inputStreamReader = new InputStreamReader(_context.getAssets().open(fileName));
            bufReader = new BufferedReader(inputStreamReader);
            String line = null;
            // Lines are joined with no separator; JSON treats line breaks between tokens as
            // whitespace, so parsing is unaffected.
            while ((line = bufReader.readLine()) != null) {
                jsonBuilder.append(line);
            }
        } catch (IOException e) {
            Log.d("BuildConfigHelper", "build_config.json not exist");
            e.printStackTrace();
            // A missing or unreadable file leaves _jsonObject as it was, null on the first load;
            // the finally block still closes the readers.
            return;
        }
        finally {
            if(bufReader !=null){
                try {
                bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(inputStreamReader !=null){
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // A parse failure is only printed, leaving _jsonObject unchanged.
            _jsonObject = new JSONObject(jsonBuilder.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is loaded, and false for a missing key once loaded.
     */
    public static Boolean getBoolean(String key){
        if(_jsonObject != null){
            return _jsonObject.optBoolean(key);
        }

        return null;
    }

    /**
     * Returns 0 both when nothing is loaded and for a missing key, so callers cannot tell the two
     * cases apart.
     */
    public static int getInt(String key){
        if(_jsonObject != null){
            return _jsonObject.optInt(key);
        }

        return 0;
    }

    public static String getString(String key){
        if(_jsonObject != null){
            return _jsonObject.optString(key);
        }

        return "";
    }
}
