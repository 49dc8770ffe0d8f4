/*
 * Translates a distribution channel name into the name passed to the SDK, using a fixed table
 * filled once in the static initializer.
 */
package org.cocos2dx.lua;

import android.util.Log;

import java.util.HashMap;

public class ChannelHelper {
    /**
     * Every entry except default maps a name to itself, so the table changes only default into
     * sdkDefault; the other entries just keep those names out of the log.
     */
    private static final HashMap<String, String> channelMap = new HashMap();

    private static final String TAG = ChannelHelper.class.getSimpleName();
    static{
        channelMap.put("default","sdkDefault");
        channelMap.put("office","office");
        channelMap.put("baidu","baidu");
        channelMap.put("360cn","360cn");
        channelMap.put("myapp","myapp");
        channelMap.put("oppo","oppo");
        channelMap.put("vivo","vivo");
        channelMap.put("anzhi","anzhi");
        channelMap.put("huawei","huawei");
        channelMap.put("gfan","gfan");
        channelMap.put("25pp","25pp");
        channelMap.put("gionee","gionee");
        channelMap.put("leplay","leplay");
        channelMap.put("lenovomm","lenovomm");
        channelMap.put("meizu","meizu");
        channelMap.put("wandoujia","wandoujia");
        channelMap.put("xiaomi","xiaomi");
        channelMap.put("appchina","appchina");
        channelMap.put("samsungapps","samsungapps");
        channelMap.put("hiapk","hiapk");
        channelMap.put("91com","91com");
        channelMap.put("mumayi","mumayi");
        channelMap.put("uc","uc");
        channelMap.put("sogou","sogou");
        channelMap.put("smartisan","smartisan");
        channelMap.put("coolapk","coolapk");
        channelMap.put("muzhiwan","muzhiwan");
        channelMap.put("okii","okii");
        channelMap.put("bbk","bbk");
        channelMap.put("putao","putao");
        channelMap.put("subor","subor");
        channelMap.put("xiaoha","xiaoha");
        // Lookups are exact and case-sensitive, so spellings differing in spacing or case need
        // separate keys, as these two show.
        channelMap.put("Google Play","Google Play");
        channelMap.put("googleplay","googleplay");
        channelMap.put("10086com","10086com");
        channelMap.put("wostore","wostore");
        channelMap.put("189store","189store");
        channelMap.put("3gcn","3gcn");
        channelMap.put("readboy","readboy");
    }

    /**
     * Unknown names, null included, are logged and returned unchanged; "default" gives
     * "sdkDefault" while "foo" gives "foo". The log text has no space before the channel.
     */
    public static String convertToSdkChannel(String channel){
        if(channelMap.containsKey(channel)){
            return channelMap.get(channel);
        }else{
            Log.d(TAG, "convertToSdkChannel not contains channel"+channel);
            return channel;
        }
    }
}
