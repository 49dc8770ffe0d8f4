package app.router.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatPortraitWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeTransparentWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import activity.amazing.AmazingActivityManager;
import app.callback2.JsBridgeResponse;
import app.callback2.TaskCallback;
import app.router.params.RouteParams;
import app.webview.WebViewListener;
import floating.FloatingWindowParams;
import page.PageListener;

/**
 * The web page jobs from the program's start (MyApplication, then AppActivity), through the web
 * engine entries the bridge methods of ZenriTecAndroid call; each close answer is handed to Lua the
 * way the bridge's listeners do it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String PAGE = "http://127.0.0.1:1/web/page.html";

    private AppActivity game;

    @Before
    public void startTheGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        Cocos2dxLuaJavaBridge.takeCalls();
    }

    @Test
    public void showWebViewOpensThePageAndLuaGetsItsUrlWhenHideWebViewClosesIt() throws Exception {
        RouteParams params = new RouteParams.Builder().setName("help").setOrientation(1)
                .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().setTitle("Help").build()).build();
        EngineFacade.getSharedEngine().openWithParams(game, PAGE, params, luaOnClose(PAGE, 11));

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(IHNormalPortraitWebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<IHNormalPortraitWebViewActivity> page =
                Robolectric.buildActivity(IHNormalPortraitWebViewActivity.class, started).setup();
        assertEquals(PAGE, shadowOf(page.get().getWebView()).getLastLoadedUrl());
        assertEquals("Help", page.get().getMBaseTitleBar().getTitleView().getText().toString());

        EngineFacade.getSharedEngine().hideWebView();
        idle();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertLua(11, new JSONObject().put("url", PAGE).toString());
    }

    @Test
    public void showWebViewFragmentReturnsItsTagAndItsCloseButtonEndsIt() throws Exception {
        RouteParams params = new RouteParams.Builder().setOrientation(1).setWidthRatio(80).setHeightRatio(60)
                .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().setTitle("Overlay").build()).build();
        String tag = EngineFacade.getSharedEngine().getPageUrl(game, PAGE, params, new PageListener() {
            public void onStart() {
            }

            public void onLoad(String url) {
            }

            public void onError(String url, int code, String message) {
            }

            public void onClose() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(12, new JSONObject(Map.of("url", PAGE)).toString());
            }
        });
        idle();
        assertTrue(tag.startsWith("ih_sdk_webkit_fragment_"));
        androidx.fragment.app.Fragment fragment = game.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment);
        assertEquals(PAGE, shadowOf(find(fragment.getView(), IHWebView.class)).getLastLoadedUrl());

        EngineFacade.getSharedEngine().hideWebView();
        idle();
        assertNull(game.getSupportFragmentManager().findFragmentByTag(tag));
        assertLua(12, new JSONObject().put("url", PAGE).toString());
    }

    @Test
    public void embeddedWebViewLoadsRunsScriptsReportsItsLoadAndLeavesTheGameView() {
        IHWebView webView = EngineFacade.getSharedEngine().createWebView(game, 10, 20, 300, 200);
        List<String> finished = new ArrayList<>();
        webView.setWebViewStatusCallback(new IHWebViewClient.PageStatusListener() {
            public void onPageStarted2(String url) {
            }

            public void onPageFinished2(String url) {
                finished.add(url);
            }

            public void onPageError(String url, int errorCode, String msg) {
            }
        });
        assertTrue(webView.getParent() == game.getWindow().getDecorView());

        webView.loadUrl(PAGE);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(List.of(PAGE), finished);
        webView.loadUrl("javascript:window.score(3)");
        assertEquals("javascript:window.score(3)", shadowOf(webView).getLastLoadedUrl());

        EngineFacade.getSharedEngine().attachWebView(webView);
        assertNull(webView.getParent());
    }

    @Test
    public void pageCallsANativeModuleThroughWindowZenritecAndGetsTheAnswerInItsCallback() throws Exception {
        IHWebView webView = openPage();
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(webView).getJavascriptInterface("zenritec");

        bridge.openURL("https://bridge.local/?action=copy&syn=7&text=hello", 0, "onNative");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject answer = answerOf(shadowOf(webView).getLastLoadedUrl(), "onNative");
        assertEquals("copy", answer.getString("action"));
        assertEquals("7", answer.getString("syn"));
        assertEquals(0, answer.getInt("err"));

        // A handler the SDK's start registered (registerJsHandlers) answers before the modules.
        bridge.openURL("https://bridge.local/?action=get_engine_info", 0, "onNative");
        idle();
        answer = answerOf(shadowOf(webView).getLastLoadedUrl(), "onNative");
        assertEquals(EngineFacade.Companion.getChannel(), answer.getJSONObject("data").getString("sdk_type"));

        // An action that no module has is refused to the page.
        bridge.openURL("zenritec://bridge?action=no_such_action", 0, "onNative");
        idle();
        answer = answerOf(shadowOf(webView).getLastLoadedUrl(), "onNative");
        assertEquals(1, answer.getInt("err"));
        assertEquals("action no_such_action is not supported", answer.getString("message"));
    }

    @Test
    public void handleJSCallAnswersLuaWithThePageScript() throws Exception {
        String call = new JSONObject().put("url", "https://bridge.local/?action=is_app_installed&bundleid=none.such.app")
                .put("callback", "onInstalled").toString();
        EngineFacade.getSharedEngine().showWebPage(game, call,
                json -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(13, json));
        idle();
        List<Cocos2dxLuaJavaBridge.LuaCall> calls = Cocos2dxLuaJavaBridge.takeCalls();
        assertEquals(1, calls.size());
        JSONObject answer = answerOf(calls.get(0).value, "onInstalled");
        assertEquals("0", answer.getJSONObject("data").getString("is_app_installed"));
    }

    @Test
    public void showEventViewOpensTheEventPageOfThisApp() {
        AmazingActivityManager.getInstance().showPermissionDialog(game, luaOnClose("", 14));
        Intent started = shadowOf(game).getNextStartedActivity();
        String url = started.getStringExtra(IHBaseWebViewActivity.EXTRA_URL);
        assertTrue(url, url.contains("amazing_activity") && url.contains("?appid="));
    }

    @Test
    public void floatingEventViewFloatsAtTheGivenOffset() {
        FloatingWindowParams params = new FloatingWindowParams();
        params.setOffsetX(30);
        params.setOffsetY(40);
        String tag = AmazingActivityManager.getInstance().buildPrivacyText(game, params, null);
        idle();
        View page = ((android.view.ViewGroup) game.getSupportFragmentManager().findFragmentByTag(tag).getView()).getChildAt(0);
        assertEquals(30f, page.getTranslationX(), 0f);
        assertEquals(40f, page.getTranslationY(), 0f);
        String url = shadowOf(find(page, IHWebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("amazing_activity") && url.contains("?appid="));
    }

    @Test
    public void theOrientationAndTransparencyPickThePageAndAnEmptyUrlOpensNone() {
        EngineFacade.getSharedEngine().openWithParams(game, PAGE,
                new RouteParams.Builder().setOrientation(0).setTransparent(true).build(), null);
        assertEquals(IHNormalLandScapeTransparentWebViewActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        EngineFacade.getSharedEngine().openWithParams(game, PAGE, new RouteParams.Builder().setMode(1).build(), null);
        assertEquals(IHFloatPortraitWebViewActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        List<String> errors = new ArrayList<>();
        EngineFacade.getSharedEngine().openWithParams(game, "", new RouteParams.Builder().build(), new WebViewListener() {
            public void onLoad(String s) {
            }

            public void onError(String url, int code, String message) {
                errors.add(code + " " + message);
            }

            public void onClose() {
            }
        });
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(List.of("-1 url is empty"), errors);
    }

    @Test
    public void registeredSchemeHandlerGetsTheGamesLinksAndHearsThePageClose() {
        List<String> events = new ArrayList<>();
        EngineFacade.getSharedEngine().setWebConfig(new TaskCallback() {
            public void onStart() {
                events.add("closed");
            }

            public void onResult(String url, JsBridgeResponse response) {
                events.add(url);
            }
        });
        ActivityController<IHNormalPortraitWebViewActivity> page = openPageController();
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page.get().getWebView()).getJavascriptInterface("zenritec");
        bridge.openURL("zenritecpinyin://game/level?id=3", 0, "onOpen");
        idle();
        page.pause().stop().destroy();
        assertEquals(List.of("zenritecpinyin://game/level?id=3", "closed"), events);
    }

    private IHWebView openPage() {
        return openPageController().get().getWebView();
    }

    private ActivityController<IHNormalPortraitWebViewActivity> openPageController() {
        EngineFacade.getSharedEngine().openWithParams(game, PAGE, new RouteParams.Builder().build(), null);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(IHNormalPortraitWebViewActivity.class, started).setup();
    }

    private static WebViewListener luaOnClose(String url, int callback) {
        return new WebViewListener() {
            public void onLoad(String s) {
            }

            public void onError(String s, int i, String s1) {
            }

            public void onClose() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, new JSONObject(Map.of("url", url)).toString());
            }
        };
    }

    private static JSONObject answerOf(String script, String function) throws Exception {
        String prefix = "javascript:" + function + "(";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    private static void assertLua(int callback, String value) {
        List<Cocos2dxLuaJavaBridge.LuaCall> calls = Cocos2dxLuaJavaBridge.takeCalls();
        assertEquals(1, calls.size());
        assertEquals(callback, calls.get(0).functionId);
        assertEquals(value, calls.get(0).value);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
