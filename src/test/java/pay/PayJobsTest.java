/*
 * Drives IHPay.payWithChannel from a launched AppActivity and checks both the code and JSON that
 * Lua receives and the orders the local server stores under "pay_orders". pay() first lets 600 ms
 * of looper time pass, which spaces its calls beyond the fast-tap window. answer() then polls
 * until a Lua call with the matching function id appears. Calls drained by peek() collect in seen,
 * so an answer taken off the bridge stays findable by later lookups.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge.LuaCall;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.IHPay;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import sign.AbTestHostAdapter;

/**
 * Paying through a channel from the program's start (MyApplication, AppActivity), through the Lua
 * bridge IHPay, with the pay server stand-in behind: the server prepares the order, the channel's SDK
 * (Alipay stand-in, the WeChat SDK without its app) answers, and Lua gets the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Counts the tests run in this JVM; each setup moves the clock forward by a growing number of
     * hours.
     */
    private static int testsRun;
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        Robolectric.buildActivity(AppActivity.class).setup().get();
        // One second of looper time lets the work queued at startup finish before the launch calls
        // are drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Cocos2dxLuaJavaBridge.takeCalls();
        // Each test's clock starts anew, while the fast-tap check remembers the last test's taps.
        ShadowSystemClock.advanceBy(Duration.ofHours(++testsRun));
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void alipayOrderIsPreparedAndUnpaidUnlessTheStoreAnswersPaid() throws Exception {
        LuaCall unpaid = pay("alipay", "order-1", "1", 7);
        // Unless the payment SDK is told to answer paid, an alipay payment ends with code 200100
        // and result "fail".
        assertEquals(200100, (int) unpaid.code);
        assertEquals("fail", new JSONObject(unpaid.value).getString("result"));
        Map<String, Object> order = (Map<String, Object>) backend.store("pay_orders").get("order-1");
        assertEquals("alipay", order.get("pay_channel"));
        // The server keeps the channel and the price passed in ("600") on the prepared order.
        assertEquals("600", order.get("local_price"));

        // The next alipay payment answers "9000", and that value becomes the code Lua receives.
        PayTask.answerNextPayment("9000");
        LuaCall paid = pay("alipay", "order-2", "1", 8);
        assertEquals(9000, (int) paid.code);
        JSONObject result = new JSONObject(paid.value);
        assertEquals("success", result.getString("result"));
        // originalInfo carries the raw answer, including out_trade_no set to the order id.
        assertTrue(result.getString("originalInfo").contains("out_trade_no=order-2"));
    }

    @Test
    public void wechatPayFailsWithoutTheWechatApp() throws Exception {
        // Without the app, a weixin payment fails with 200001.
        assertEquals(200001, (int) pay("weixin", "order-3", "1", 9).code);

        IHPay.isAppInstalledForPayChannelType("weixin", 10);
        IHPay.isAppInstalledForPayChannelType("alipay", 11);
        // The install check answers through Lua: 200001 for weixin and 0 for alipay.
        assertEquals(200001, (int) answer(10).code);
        assertEquals(0, (int) answer(11).code);
    }

    @Test
    public void refusedOrdersNeverReachTheChannel() throws Exception {
        // The pay server refuses an order without its server order id.
        LuaCall noOrder = pay("alipay", "", "1", 12);
        assertEquals(102, (int) noOrder.code);
        // A refused order is never stored on the server.
        assertTrue(backend.store("pay_orders").isEmpty());
        // A channel no adapter serves.
        assertEquals(100005, (int) pay("paypal", "order-4", "1", 13).code);
        // A second tap within 500 ms.
        assertEquals(200100, (int) pay("alipay", "order-5", "1", 14).code);
        // Called straight after the previous pay() with no idle in between, so it falls inside the
        // fast-tap window and gets 100006.
        IHPay.payWithChannel("alipay", "p1", "0", "1", "safe", "Coins", "100 coins", "order-6", "600", false, 15);
        assertEquals(100006, (int) answer(15).code);
    }

    private LuaCall pay(String channel, String orderId, String quantity, int luaFunction) throws Exception {
        // Lets 600 ms of looper time pass before each payment, so back-to-back calls are not taken
        // as fast taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        IHPay.payWithChannel(channel, "p1", "0", quantity, "safe", "Coins", "100 coins", orderId, "600", false,
                luaFunction);
        return answer(luaFunction);
    }

    private LuaCall answer(int luaFunction) throws Exception {
        // Waits up to 10 s of real time, idling the main looper and sleeping 20 ms between checks;
        // fails with an AssertionError if no answer arrives.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (LuaCall call : new ArrayList<>(peek())) {
                if (call.functionId == luaFunction) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to Lua " + luaFunction);
    }

    /**
     * Keeps every call drained so far, because takeCalls empties the bridge and an answer meant
     * for another function must not be lost.
     */
    private final List<LuaCall> seen = new ArrayList<>();

    private List<LuaCall> peek() {
        seen.addAll(Cocos2dxLuaJavaBridge.takeCalls());
        return seen;
    }
}
