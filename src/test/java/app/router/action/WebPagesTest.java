/*
 * Drives the web page features from a fully set-up game activity under Robolectric. Each test
 * calls a static bridge method and then checks what shows up: the activity that was started, the
 * fragment that was added, the URL a web view last loaded, or the value a numbered Lua callback
 * got through LuaAnswers.await. Robolectric only records startActivity, so page activities are
 * built by hand from the recorded intent. Much of the bridge work is posted to the main looper, so
 * idle is called before checking the result. Answers sent back to a page arrive as a javascript:
 * URL, which answerOf unwraps into JSON.
 */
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
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatPortraitWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeTransparentWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.router.params.RouteParams;
import app.webview.WebViewListener;
import host.LuaAnswers;

/**
 * The web page jobs from the program's start (MyApplication, then AppActivity), through the bridge
 * methods of ZenriTecAndroid, read at the Lua side; the JS bridge and the page choice through the web engine.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Only ever compared as a string with what the shadowed web views record as loaded, because
     * Robolectric's WebView shadow does not fetch pages.
     */
    private static final String PAGE = "http://127.0.0.1:1/web/page.html";

    /**
     * The started game activity; bridge calls that open pages record their intents on it, and the
     * tests read them back through shadowOf(game).
     */
    private AppActivity game;

    @Before
    public void startTheGame() {
        // setup() runs create, start and resume, so start-up and the bridge wiring are done before
        // each test. idle flushes work that start-up posted. LuaAnswers is then cleared so that no
        // answer from start-up can satisfy a test's await.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        LuaAnswers.clear();
    }

    @Test
    public void showWebViewOpensThePageAndLuaGetsItsUrlWhenHideWebViewClosesIt() throws Exception {
        // 11 is the Lua callback that hears the close, as the later assertLua(11, ...) shows.
        ZenriTecAndroid.showWebView(PAGE, "Help", "help", 1, 11);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(IHNormalPortraitWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The page activity is built from the same intent so that its real setup runs and loads
        // the URL and title carried in the extras.
        ActivityController<IHNormalPortraitWebViewActivity> page =
                Robolectric.buildActivity(IHNormalPortraitWebViewActivity.class, started).setup();
        assertEquals(PAGE, shadowOf(page.get().getWebView()).getLastLoadedUrl());
        assertEquals("Help", page.get().getMBaseTitleBar().getTitleView().getText().toString());

        // The finish is posted, so the looper must be idled before isFinishing can be true.
        ZenriTecAndroid.hideWebView();
        idle();
        assertTrue(page.get().isFinishing());
        // The page is taken through destroy before the answer is awaited, so the close report is
        // checked after the full tear-down: a JSON object holding only the loaded URL.
        page.pause().stop().destroy();
        assertLua(11, new JSONObject().put("url", PAGE).toString());
    }

    @Test
    public void showWebViewFragmentReturnsItsTagAndItsCloseButtonEndsIt() throws Exception {
        // The tag is returned at once, but the fragment is only added once the looper is idled. 12
        // is the Lua callback that hears the close.
        String tag = ZenriTecAndroid.showWebViewFragment(PAGE, "Overlay", null, 1, 0, false, true, true, 80, 60, 0, 0, 12);
        idle();
        assertTrue(tag.startsWith("ih_sdk_webkit_fragment_"));
        androidx.fragment.app.Fragment fragment = game.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment);
        // find searches the fragment's view tree for its web view.
        assertEquals(PAGE, shadowOf(find(fragment.getView(), IHWebView.class)).getLastLoadedUrl());

        // The same hideWebView call that finished the activity page removes the fragment. Its
        // close answer has the same {url} shape.
        ZenriTecAndroid.hideWebView();
        idle();
        assertNull(game.getSupportFragmentManager().findFragmentByTag(tag));
        assertLua(12, new JSONObject().put("url", PAGE).toString());
    }

    @Test
    public void embeddedWebViewLoadsRunsScriptsReportsItsLoadAndLeavesTheGameView() throws Exception {
        // 15 is the Lua callback that later receives the load result.
        ZenriTecAndroid.ihAddWebView(10, 20, 300, 200, 15);
        IHWebView webView = find(game.getWindow().getDecorView(), IHWebView.class);
        // The web view is attached directly to the window's decor view, not inside the game's own
        // layout, which is why hiding is checked by its parent.
        assertTrue(webView.getParent() == game.getWindow().getDecorView());

        ZenriTecAndroid.ihLoadUrl(PAGE);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // Robolectric never finishes a load on its own, so the test calls the client's
        // onPageFinished. That makes the code send callback 15 a JSON string whose success field
        // is "true".
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("true", new JSONObject(LuaAnswers.await(15).value).getString("success"));
        ZenriTecAndroid.ihEvaluateJS("window.score(3)");
        // Scripts run by loading a javascript: URL, so the last loaded URL is the script with that
        // prefix added.
        assertEquals("javascript:window.score(3)", shadowOf(webView).getLastLoadedUrl());

        ZenriTecAndroid.ihHideWebView();
        // Hiding detaches the view from its parent rather than only making it invisible.
        assertNull(webView.getParent());
    }

    @Test
    public void aFailedPartOfTheEmbeddedPageIsNotReportedAsTheFailedPage() throws Exception {
        ZenriTecAndroid.ihAddWebView(10, 20, 300, 200, 15);
        IHWebView webView = find(game.getWindow().getDecorView(), IHWebView.class);
        ZenriTecAndroid.ihLoadUrl(PAGE);
        // A sub-resource request: isForMainFrame false marks it as a part of the page, not the
        // page itself.
        WebResourceRequest icon = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/favicon.ico"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // A 404 for that part is followed by the page finishing, and the load must still be
        // reported as a success. An error on a part of the page may not turn the page's result
        // into a failure.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, icon,
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("true", new JSONObject(LuaAnswers.await(15).value).getString("success"));
    }

    @Test
    public void aMarketLinkThatNoAppOpensIsAnsweredAsFailed() throws Exception {
        // With checkActivities(true), Robolectric throws when no activity resolves an intent, much
        // like a device with nothing to open the link. That failed start is what has to produce
        // err 1.
        shadowOf(game.getApplication()).checkActivities(true);
        String call = new JSONObject().put("url", "market://web?id=405").put("callback", "onMarket").toString();
        // handleJSCall takes the URL and the page callback name as one JSON string. Lua callback
        // 13 receives the script the page would get, a call to onMarket.
        ZenriTecAndroid.handleJSCall(call, 13);
        assertEquals(1, answerOf(LuaAnswers.await(13).value, "onMarket").getInt("err"));
    }

    @Test
    public void pageCallsANativeModuleThroughWindowZenritecAndGetsTheAnswerInItsCallback() throws Exception {
        IHWebView webView = openPage();
        // The page registers its bridge object on the web view as a JavaScript interface, and the
        // test takes it from the shadow by that name.
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(webView).getJavascriptInterface("zenritec");

        // action, syn and text travel as query parameters. The answer echoes action and syn, so a
        // page can match each reply to its request.
        bridge.openURL("https://bridge.local/?action=copy&syn=7&text=hello", 0, "onNative");
        // The module's answer is loaded into the web view as a script through the main looper, so
        // idle is needed before reading the last URL.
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
        // The engine-info handler fills data.sdk_type with the engine's channel, so the expected
        // value is read from the same source.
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
        // The same bridge actions a page can call run here, and Lua gets the script the page would
        // have been given.
        String call = new JSONObject().put("url", "https://bridge.local/?action=is_app_installed&bundleid=none.such.app")
                .put("callback", "onInstalled").toString();
        ZenriTecAndroid.handleJSCall(call, 13);
        JSONObject answer = answerOf(LuaAnswers.await(13).value, "onInstalled");
        // For a package that is not installed, is_app_installed comes back as the string "0", not
        // as a boolean.
        assertEquals("0", answer.getJSONObject("data").getString("is_app_installed"));
    }

    @Test
    public void showEventViewOpensTheEventPageOfThisApp() {
        // Only the path marker and the appid query key are checked, so the test does not depend on
        // the configured host or id.
        ZenriTecAndroid.showEventView(14);
        Intent started = shadowOf(game).getNextStartedActivity();
        String url = started.getStringExtra(IHBaseWebViewActivity.EXTRA_URL);
        assertTrue(url, url.contains("amazing_activity") && url.contains("?appid="));
    }

    @Test
    public void floatingEventViewFloatsAtTheGivenOffset() {
        // 30 and 40 are the offsets checked below. The fragment is added through the game's
        // fragment manager once the looper is idled.
        ZenriTecAndroid.showEventViewWithFloatingWindow(18, 30, 40, 0, 0, 0);
        idle();
        androidx.fragment.app.Fragment floating = null;
        // No tag is returned here, so the fragment is found by its tag prefix. If several match,
        // the last one wins.
        for (androidx.fragment.app.Fragment f : game.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith("ih_sdk_webkit_fragment_")) {
                floating = f;
            }
        }
        // The offset is applied as a translation on the first child of the fragment's root view,
        // not as layout position.
        View page = ((android.view.ViewGroup) floating.getView()).getChildAt(0);
        assertEquals(30f, page.getTranslationX(), 0f);
        assertEquals(40f, page.getTranslationY(), 0f);
        String url = shadowOf(find(page, IHWebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("amazing_activity") && url.contains("?appid="));
    }

    @Test
    public void theOrientationAndTransparencyPickThePageAndAnEmptyUrlOpensNone() {
        // Orientation 0 together with transparency picks the landscape transparent page activity.
        EngineFacade.getSharedEngine().openWithParams(game, PAGE,
                new RouteParams.Builder().setOrientation(0).setTransparent(true).build(), null);
        assertEquals(IHNormalLandScapeTransparentWebViewActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Mode 1 with the default orientation picks the floating portrait activity. Plain defaults
        // pick the normal portrait one, as openPageController relies on.
        EngineFacade.getSharedEngine().openWithParams(game, PAGE, new RouteParams.Builder().setMode(1).build(), null);
        assertEquals(IHFloatPortraitWebViewActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        List<String> errors = new ArrayList<>();
        // An empty URL is refused before any start. The listener's onError gets code -1 and "url
        // is empty", and no intent is recorded.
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
    public void registeredSchemeHandlerGetsTheGamesLinksAndHearsThePageClose() throws Exception {
        // Lua functions: 16 hears the links, 17 the page close.
        ZenriTecAndroid.registerScheme();
        // 16 and 17 are the callbacks named in the comment above. The two -1 values are passed as
        // given.
        ZenriTecAndroid.registerSchemeCallBack(16, -1, -1, 17);
        ActivityController<IHNormalPortraitWebViewActivity> page = openPageController();
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page.get().getWebView()).getJavascriptInterface("zenritec");
        // A link in the game's own scheme is handed to callback 16 as {"scheme": link} instead of
        // being loaded.
        bridge.openURL("zenritecpinyin://game/level?id=3", 0, "onOpen");
        idle();
        // Callback 17 is awaited only after destroy. It receives an empty string as its value.
        page.pause().stop().destroy();
        assertEquals("zenritecpinyin://game/level?id=3", new JSONObject(LuaAnswers.await(16).value).getString("scheme"));
        assertEquals("", LuaAnswers.await(17).value);
        ZenriTecAndroid.unregisterSchemeCallBack();
    }

    private IHWebView openPage() {
        return openPageController().get().getWebView();
    }

    private ActivityController<IHNormalPortraitWebViewActivity> openPageController() {
        // Default route params with no listener; the test above shows this starts the normal
        // portrait page.
        EngineFacade.getSharedEngine().openWithParams(game, PAGE, new RouteParams.Builder().build(), null);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(IHNormalPortraitWebViewActivity.class, started).setup();
    }

    /**
     * Turns a script such as javascript:onNative({"err":0}) into {"err":0}. The prefix and the
     * closing parenthesis are asserted first, so a wrong callback name fails with the whole script
     * in the message.
     */
    private static JSONObject answerOf(String script, String function) throws Exception {
        String prefix = "javascript:" + function + "(";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    private static void assertLua(int callback, String value) {
        assertEquals(value, LuaAnswers.await(callback).value);
    }

    /**
     * Depth-first search that returns the first view of the type, including the root itself. It
     * returns null when nothing in the tree matches.
     */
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

    /**
     * Runs every task posted to the main looper up to now. Robolectric's paused looper does not
     * run them by itself.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
