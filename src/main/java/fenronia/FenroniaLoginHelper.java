/*
 * Static bridge between Lua scripts in a Cocos2d-x game and the OneLoginManager singleton, which
 * runs the one-tap login flow. Lua passes in integer function handles. Each SDK callback turns its
 * result into a string first. It then posts to the GL thread with runOnGLThread, and
 * Cocos2dxLuaJavaBridge calls the Lua handle there. In quickLoginWithMobile, the result callbacks
 * also post back to the UI thread to dismiss the login page after Lua has been told. The remaining
 * methods pass init, availability, version, finishAuth and dismiss straight through to the same
 * singleton.
 */
package fenronia;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.account.callback.SuccessListener;

import onelogin.OneLoginManager;

import app.webview.CloseListener;
import loginpage.PageActionListener;
import loginpage.TextListener;

public class FenroniaLoginHelper {
    /**
     * Public and non-final; both the direct uses and getTag read this field, so reassigning it
     * changes every log tag here.
     */
    public static String tag = "FenroniaHelper";

    public static String getTag() {
        return tag;
    }

    /**
     * Success, failure and page actions all report to schedulerHandler, and Lua tells them apart
     * by payload: success sends code and message, failure adds result, and a page action sends an
     * empty string.
     */
    public static void login(final AppActivity activity, final int schedulerHandler, final int stateHandler) {
        OneLoginManager.getInstance().login(activity, new SuccessListener() {
            @Override
            public void onSuccess(ResultMessage resultMessage) {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("code",resultMessage.getCode());
                map.put("message",resultMessage.getMessage());

                // The map is serialized here, on the callback thread, so the posted Runnable only
                // captures a finished string such as {"code":0,"message":"ok"}.
                JSONObject jsonObject = new JSONObject(map);
                final String jstr = jsonObject.toString();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(schedulerHandler, jstr);
                    }
                });
            }

            @Override
            public void onFail(FailMessage failMessage) {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("code",failMessage.getCode());
                map.put("message",failMessage.getMessage());
                // Only the failure payload carries the result field, so Lua can tell it apart from
                // a success payload that has the same code and message keys.
                map.put("result",failMessage.getResult());

                JSONObject jsonObject = new JSONObject(map);
                final String jstr = jsonObject.toString();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(schedulerHandler, jstr);
                    }
                });
            }
        }, new PageActionListener(){
            @Override
            public void onAction() {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty string marks a page action, which no JSON payload from the two
                        // callbacks above can be.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(schedulerHandler, "");
                    }
                });
            }
        });
    }

    public static void finishAuth()
    {
        OneLoginManager.getInstance().finishAuth();
    }

    public static String getVersion()
    {
        return OneLoginManager.getInstance().getVersion();
    }

    public static void dismissLoginPage()
    {
        OneLoginManager.getInstance().dismissLoginPage();
    }

    public static void initSdk(Activity activity)
    {
        OneLoginManager.getInstance().initialize(activity);
    }

    public static boolean isAvailable()
    {
        return OneLoginManager.getInstance().isAvailable();
    }

    /**
     * 带mobiles参数的一键登录
     * @param mobiles mobiles 的JSON数组字符串
     */
    public static void quickLoginWithMobile(final AppActivity activity, final String mobiles, final  int resultHandler, final int textHandler, final int closeHandler) {

        Log.d(tag, "simLogin");
        // The mobiles text is parsed by fastjson as a list, and each element is turned into text
        // with String.valueOf; for example [123,"abc"] gives "123" and "abc".
        List<Object> objects = JSON.parseObject(mobiles,List.class);
        List<String> msgs = new ArrayList<String>();

        for (int i =0;i < objects.size(); i++)
        {
            msgs.add(String.valueOf(objects.get(i)));
        }

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onSuccess(final ResultMessage resultMessage) {
                final int code = resultMessage.getCode();
                String result = "";
                // A null message is replaced with an empty string; otherwise string concatenation
                // in the log line would print "null".
                if (resultMessage.getMessage() == null)
                {
                   result = "";
                }
                else
                {
                    result = resultMessage.getMessage();
                }
                Log.d(getTag(), "quickLoginWithMobile succees:" + String.valueOf(code) + " msg:" + result);
                Map<String, Object> extraMap = new HashMap<String, Object>();
                // The JSON sent to Lua holds ticket, uid and pvcstatus, with pvcstatus as a
                // string; the message is only logged, and the code travels as a separate int.
                extraMap.put("ticket", resultMessage.getTicket());
                extraMap.put("uid", resultMessage.getUserid());
                extraMap.put("pvcstatus", String.valueOf(resultMessage.getPvcstatus()));

                // The pvc status is recorded on the callback thread before anything is posted to
                // Lua.
                ZenriTecAndroid.setPvcStatus(resultMessage.getUserid(), resultMessage.getPvcstatus());
                JSONObject exjson = new JSONObject(extraMap);
                final String msg = exjson.toString();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Lua call runs first, and only then is the dismissal queued on the UI
                        // thread, so the page closes after Lua has received the result.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(resultHandler, code, msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoginPage();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(final FailMessage failMessage) {
                final int code = failMessage.getCode();
                String result = "";
                if (failMessage.getMessage() == null)
                {
                    result = "";
                }
                else
                {
                    result = failMessage.getMessage();
                }
                Log.d(getTag(), "quickLoginWithMobile failed:" + String.valueOf(code) + " msg:" + result);
                // On failure, Lua gets the plain message text instead of JSON, with a null message
                // sent as an empty string.
                final String msg = result;
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithIntString(resultHandler, code, msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoginPage();
                            }
                        });
                    }
                });
            }
        };
        CloseListener oneLoginCloseListener = new CloseListener() {
            @Override
            public void onClose() {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Close events send an empty string to closeHandler, which is separate
                        // from resultHandler, so Lua can tell them apart.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(closeHandler, "");
                    }
                });
            }
        };

        TextListener oneTextLister = new TextListener() {
            @Override
            public void onText(@NotNull final String text) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(textHandler, text);
                    }
                });
            }
        };
        // The three listeners split the outcomes: results go to resultHandler, close goes to
        // closeHandler, and text goes to textHandler.
        OneLoginManager.getInstance().quickLogin(activity,false,successListener,oneLoginCloseListener,oneTextLister);
    }
}
