/*
 * Each test launches AppActivity against a local BackendServer, clears the account cache and the
 * ClickUtils tap record, and seeds two store products. Store pages appear as activities started
 * for result, with request code 60002 for the ID authorization and 60001 for payment. waitForPage
 * catches these pages and answer() returns a result Intent built the way the user's action would
 * build it. Lua answers are drained through peek into seen and picked out by function id in lua().
 * Orders live in the server's "pay_orders" store as maps holding product_id, uid and state, which
 * tests both seed with putOrder and inspect through order().
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapStore;
import com.huawei.hms.support.account.AccountAuthManager;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.model.PayQrcodebean;
import com.zenritec.sdk.lib.pay.api.model.PurchaseStatus;
import com.zenritec.sdk.lib.pay.api.model.PurchasedProduct;
import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;
import com.zenritec.sdk.lib.utils.AppConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge.LuaCall;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.IHPay;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import account.AccountComponent;
import app.account.AccountHelper;
import backend.BackendServer;
import host.ListenerAnswer;
import host.LuaAnswers;
import com.zenritec.sdk.lib.utils.ClickUtils;
import huawei.login.PayComponent;
import paycallback.PayCallback;
import paycallback.PayQrcodeCallback;
import paycallback.QueryPurchasedCallback;
import sign.AbTestHostAdapter;

/**
 * The Huawei store and Huawei ID from the program's start, with the HMS stand-in (its pages answered as
 * the user would) and the pay server stand-in behind: paying through IHPay with "huaweiiapv3", prices and
 * owned purchases, undelivered purchases resumed at start and reported to the Lua IAP listener, the
 * Huawei login, and QR-code payment with its order polled until the server has it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePayJobsTest {
    private BackendServer backend;
    private AppActivity activity;
    private Application app;
    /**
     * Every Lua call drained so far; takeCalls empties the bridge, so calls are kept here for
     * lookup by id.
     */
    private final List<LuaCall> seen = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Cocos2dxLuaJavaBridge.takeCalls();
        // Cleared so a login from an earlier test does not carry over and skip the ID page.
        AccountComponent.getComponent().clearAccountCache();
        // The lastClicks map is emptied by reflection, so taps recorded by earlier tests do not
        // refuse this test's first payment.
        Field taps = ClickUtils.class.getDeclaredField("lastClicks");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(ClickUtils.INSTANCE)).clear();
        // coins100 is added with type 0 at 6,000,000 micros and vip with type 1 at 30,000,000
        // micros, both in CNY.
        IapStore.putProduct(app, "coins100", 0, 6_000_000L, "CNY", "100 coins", "A bag of coins");
        IapStore.putProduct(app, "vip", 1, 30_000_000L, "CNY", "VIP", "Lifetime VIP");
    }

    @After
    public void stop() {
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void storePaymentIsCancelledUnlessTheUserPaysAndIsVerifiedBeforeConsumed() throws Exception {
        // First the Huawei ID page (the app is not yet authorized), then the pay page, left unpaid.
        pay("order-h1", 21);
        answer(waitForPage(60002), Activity.RESULT_OK,
                page -> AccountAuthManager.userAuthorizes(app, page, "hw-user-1"));
        // A cancelled pay page reaches Lua as code 200100 with result "fail".
        answer(waitForPage(60001), Activity.RESULT_CANCELED, page -> null);
        LuaCall cancelled = lua(21);
        assertEquals(200100, (int) cancelled.code);
        assertEquals("fail", new JSONObject(cancelled.value).getString("result"));

        // Signed in silently now; the user pays: the server verifies and delivers, then it is consumed.
        pay("order-h2", 22);
        answer(waitForPage(60001), Activity.RESULT_OK, page -> IapStore.userPays(app, page));
        LuaCall paid = lua(22);
        assertEquals(0, (int) paid.code);
        JSONObject result = new JSONObject(paid.value);
        assertEquals("success", result.getString("result"));
        assertEquals("600", result.getString("amount"));
        // The server verifies the purchase and marks the order delivered; only after that is the
        // purchase consumed, so no type-0 purchase is left owned.
        assertEquals("delivered", order("order-h2").get("state"));
        assertTrue(IapStore.owned(app, 0).isEmpty());

        // Purchase data that does not match its signature is refused and not consumed.
        pay("order-h3", 23);
        answer(waitForPage(60001), Activity.RESULT_OK, page -> {
            Intent paidPage = IapStore.userPays(app, page);
            // Only the price inside the purchase data changes, from 600 to 1, while the signature
            // stays the one made for the original data, so verification fails.
            return paidPage.putExtra("inAppPurchaseData",
                    paidPage.getStringExtra("inAppPurchaseData").replace("\"price\":600", "\"price\":1"));
        });
        assertEquals(400000, (int) lua(23).code);
        assertEquals("unpaid", order("order-h3").get("state"));
        // The refused purchase stays owned and the order stays unpaid, since it is never consumed.
        assertEquals(1, IapStore.owned(app, 0).size());
    }

    @Test
    public void pricesOwnedPurchasesAndRedeliveryComeFromTheStore() throws Exception {
        // Only coins100 comes back: gems is not in the store, and vip was added with type 1 while
        // this query asks for type "0".
        IHPay.querySkuDetails("coins100;gems;vip", "0", 30);
        JSONArray skus = new JSONArray(lua(30).value);
        assertEquals(1, skus.length());
        JSONObject coins = skus.getJSONObject(0);
        assertEquals("coins100", coins.getString("productid"));
        assertEquals(6_000_000L, coins.getLong("price_amount_micros"));
        assertEquals("CNY", coins.getString("price_currency_code"));
        assertEquals("inapp", coins.getString("type"));
        IHPay.isAppInstalledForPayChannelType("huaweiiapv3", 31);
        // For huaweiiapv3 the install check answers 0.
        assertEquals(0, (int) lua(31).code);

        // Records an owned vip purchase tied to order-v1 without going through a pay page.
        IapStore.buy(app, "vip", 1, "order-v1");
        List<PurchasedProduct> owned = new ArrayList<>();
        // The result arrives through the callback, so the list is polled below instead of being
        // read at once.
        AccountHelper.getInstance().queryOrder(ProductType.UN_CONSUMABLE, new QueryPurchasedCallback() {
            @Override
            public void onSuccess(List<PurchasedProduct> purchasedProducts) {
                owned.addAll(purchasedProducts);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        LuaAnswers.waitFor(() -> !owned.isEmpty());
        assertEquals("vip", owned.get(0).getProductId());
        assertEquals(PurchaseStatus.Purchased, owned.get(0).getPurchaseStatus());

        // Re-delivering it (its kind known from a price query) needs the logged-in user's order.
        IHPay.querySkuDetails("vip", "1", 32);
        lua(32);
        ListenerAnswer login = ListenerAnswer.await(l -> AccountComponent.getComponent().loginWithToken("9", "hw-token", "hw-open-v", l));
        // The order is seeded for the logged-in user, and product_id is changed from putOrder's
        // default coins100 to vip so it matches the purchase.
        putOrder("order-v1", login.ok.getUserid());
        order("order-v1").put("product_id", "vip");
        ResumePurchaseResult[] resumed = new ResumePurchaseResult[1];
        AccountHelper.getInstance().requestSubscribe(activity, "vip", result -> resumed[0] = result);
        LuaAnswers.waitFor(() -> resumed[0] != null);
        assertEquals(0, resumed[0].getCode());
        assertEquals("delivered", order("order-v1").get("state"));
    }

    @Test
    public void undeliveredPurchasesAreVerifiedAtStartAndOtherUsersOrdersReachTheIapListener() throws Exception {
        // The user's own order (r1) and another user's order (r2) are each bought once and left
        // unconsumed.
        ListenerAnswer login = ListenerAnswer.await(l -> AccountComponent.getComponent().loginWithToken("9", "hw-token", "hw-open-1", l));
        String uid = login.ok.getUserid();
        putOrder("order-r1", uid);
        putOrder("order-r2", "another-user");
        IapStore.buy(app, "coins100", 0, "order-r1");
        IapStore.buy(app, "coins100", 0, "order-r2");
        // Lua function 40 is set and registered as the IAP listener before the restart that
        // resumes the purchases.
        IHPay.setIAPListener(40);
        IHPay.registerIAPListener();

        restart();
        JSONObject mismatch = new JSONObject(lua(40).value);
        // order-r2 belongs to another user, so the listener hears deliver_status 408 for it.
        assertEquals(408, mismatch.getInt("deliver_status"));
        // Both purchases end up consumed, but only order-r1 is delivered; order-r2 stays unpaid on
        // the server.
        LuaAnswers.waitFor(() -> IapStore.owned(app, 0).isEmpty());
        assertEquals("delivered", order("order-r1").get("state"));
        assertEquals("unpaid", order("order-r2").get("state"));

        // A cleared listener hears nothing.
        IHPay.clearIAPListener();
        // Earlier calls are dropped so that only calls made after the clear are checked.
        seen.clear();
        putOrder("order-r3", "another-user");
        IapStore.buy(app, "coins100", 0, "order-r3");
        restart();
        LuaAnswers.waitFor(() -> IapStore.owned(app, 0).isEmpty());
        // One more second of looper time gives any late listener call the chance to arrive before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        peek();
        assertTrue(seen.stream().noneMatch(call -> call.functionId == 40));
    }

    @Test
    public void huaweiLoginTakesTheHuaweiIdAuthorizationAndLogsIn() throws Exception {
        // Logs in with platform "9" and answers on Lua function 50; cancelling the ID page gives
        // 2012 and leaves no current user.
        ZenriTecAndroid.loginWithPlatForm("9", 0, 50);
        answer(waitForPage(60002), Activity.RESULT_CANCELED, page -> null);
        assertEquals(2012, (int) LuaAnswers.await(50).code);
        assertEquals("", ZenriTecAndroid.getCurrentUserId());

        ZenriTecAndroid.loginWithPlatForm("9", 0, 50);
        answer(waitForPage(60002), Activity.RESULT_OK,
                page -> AccountAuthManager.userAuthorizes(app, page, "hw-user-2"));
        Cocos2dxLuaJavaBridge.LuaCall first = LuaAnswers.await(50);
        assertEquals(0, (int) first.code);
        // The first authorized login creates the account and reports isNewUser "1".
        assertTrue(first.value.contains("\"isNewUser\":\"1\""));

        // Authorized once, the same Huawei ID signs in without a page and is the same account.
        ListenerAnswer again = ListenerAnswer.await(l -> AccountHelper.getInstance().authorizeHuawei(activity, l));
        assertEquals(0, again.ok.getCode());
        assertEquals(ZenriTecAndroid.getCurrentUserId(), again.ok.getUserid());
    }

    @Test
    public void qrPaymentShowsThePayPageAndIsPolledUntilTheServerHasItPaid() throws Exception {
        ListenerAnswer login = ListenerAnswer.await(l -> AccountComponent.getComponent().loginWithToken("9", "hw-token", "hw-open-q", l));
        // The entity carries product coins100, quantity 1, order order-q1 and price "600", plus
        // the safe info set on the next line.
        PayEneity entity = new PayEneity("coins100", "Coins", "100 coins", 1, "order-q1", "600");
        entity.setSafeInfo("safe");
        PayQrcodebean[] qr = new PayQrcodebean[1];
        // Asks for a 200-pixel QR code; the bitmap that comes back is 200 wide.
        AccountHelper.getInstance().queryProduct(entity, 200, new PayQrcodeCallback() {
            @Override
            public void onQrcodeReady(PayQrcodebean qrcodebean) {
                qr[0] = qrcodebean;
            }

            @Override
            public void onFailure(FailMessage failMessage) {
                throw new AssertionError(failMessage.getMessage());
            }
        });
        LuaAnswers.waitFor(() -> qr[0] != null);
        assertTrue(qr[0].getQrUrl().endsWith("/qrpay/pay?order_id=order-q1"));
        assertEquals(200, qr[0].getQrBitmap().getWidth());

        PayOutcome polled = new PayOutcome();
        // Polls order-q1 every 200 ms until the server reports it paid.
        AccountHelper.getInstance().pollOrderStatus("order-q1", 200, TimeUnit.MILLISECONDS, polled);
        // About 700 ms gives roughly three polls while the order is still unpaid; idling delivers
        // any posted callbacks, and still nothing is paid.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(polled.paid);
        // Changing the server's record to paid is what the next poll picks up.
        order("order-q1").put("state", "paid");
        LuaAnswers.waitFor(() -> polled.paid != null);
        assertEquals("order-q1", polled.paid.getOrderId());

        PayOutcome noOrder = new PayOutcome();
        AccountHelper.getInstance().pollOrderStatus("", 200, TimeUnit.MILLISECONDS, noOrder);
        // fail is checked straight after the call with no wait, so an empty order id fails at once
        // with 102.
        assertEquals(102, noOrder.fail.getCode());
    }

    /**
     * Records the two callback outcomes; both fields are volatile so values set on another thread
     * are seen by the test thread's polling.
     */
    private static final class PayOutcome implements PayCallback {
        volatile PayResultMessage paid;
        volatile FailMessage fail;

        @Override
        public void onPaySuccess(PayResultMessage payResultMessage) {
            paid = payResultMessage;
        }

        @Override
        public void onPayFail(FailMessage failMessage) {
            fail = failMessage;
        }
    }

    private void pay(String orderId, int luaFunction) {
        // Lets 600 ms of looper time pass before paying, so consecutive payments are not refused
        // as fast taps; it does not wait for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        IHPay.payWithChannel("huaweiiapv3", "coins100", "0", "1", "safe", "Coins", "100 coins", orderId, "600",
                false, luaFunction);
    }

    /** A new start of the launcher (the SDK's one-time resume is run again). */
    private void restart() throws Exception {
        // Sets the PayComponent resuming flag back to false through reflection, so the new launch
        // runs the resume again.
        Field resuming = PayComponent.class.getDeclaredField("resuming");
        resuming.setAccessible(true);
        ((AtomicBoolean) resuming.get(PayComponent.INSTANCE)).set(false);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Each poll takes the next activity started for result, dropping those with other request
     * codes, until one with requestCode appears; that one is returned.
     */
    private IntentForResult waitForPage(int requestCode) throws Exception {
        IntentForResult[] page = new IntentForResult[1];
        LuaAnswers.waitFor(() -> {
            IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.requestCode == requestCode) {
                page[0] = next;
            }
            return page[0] != null;
        });
        return page[0];
    }

    /**
     * The user function receives the page's Intent and returns the result data; null stands for no
     * data, as on a cancel.
     */
    private void answer(IntentForResult page, int resultCode, java.util.function.Function<Intent, Intent> user) {
        shadowOf(activity).receiveResult(page.intent, resultCode, user.apply(page.intent));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> order(String orderId) {
        // Returns the very map the server holds, so changes made to it, as the tests make, change
        // the server's record.
        return (Map<String, Object>) backend.store("pay_orders").get(orderId);
    }

    private void putOrder(String orderId, String uid) {
        // A fresh unpaid coins100 order for uid; it replaces any order already stored under the
        // same id.
        Map<String, Object> order = new HashMap<>();
        order.put("product_id", "coins100");
        order.put("uid", uid);
        order.put("state", "unpaid");
        backend.store("pay_orders").put(orderId, order);
    }

    private LuaCall lua(int luaFunction) throws Exception {
        LuaCall[] call = new LuaCall[1];
        // Scans every call seen so far; if several share the id, the last one wins.
        LuaAnswers.waitFor(() -> {
            for (LuaCall c : peek()) {
                if (c.functionId == luaFunction) {
                    call[0] = c;
                }
            }
            return call[0] != null;
        });
        return call[0];
    }

    private List<LuaCall> peek() {
        seen.addAll(Cocos2dxLuaJavaBridge.takeCalls());
        return seen;
    }
}
