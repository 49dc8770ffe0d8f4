/*
 * Runs the bulletin board end to end through the Lua bridge. The tests put messages into the
 * MESSAGES store of a local BackendServer, the app's request host is pointed at that server, and
 * bridge calls open the board and the home pop-up and ask whether there is a new message. Work
 * finishes asynchronously, so waitFor polls a condition while idling the main looper, and Room
 * queries run on one background thread through db. The server's ACKED store and the local database
 * are read to see which messages were acknowledged.
 */
package bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.module.broadcast.R;
import com.zenritec.sdk.module.broadcast.bean.Message;
import com.zenritec.sdk.module.broadcast.db.BroadcastMessageDatabase;
import com.zenritec.sdk.module.broadcast.ui.BroadcastActivity;
import com.zenritec.sdk.module.broadcast.ui.details.IHImageAndTextMessageDialog;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.BroadcastEndpoints;
import host.LuaAnswers;
import sign.AbTestHostAdapter;

/** The bulletin board from the program's start, with the backend stand-in behind it, through the Lua bridge. */
@RunWith(RobolectricTestRunner.class)
public class BulletinBoardTest {
    /**
     * A single thread, so every database read from the helpers runs one at a time and off the main
     * looper.
     */
    private static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor();
    private BackendServer backend;
    private AppActivity activity;
    /**
     * Seconds since the epoch, the unit used by create_ts and deadline_ts; each test sets message
     * times as offsets from this value.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void startApp() throws Exception {
        backend = new BackendServer(AppConfig.INSTANCE.getAppSecret());
        backend.start();
        // The host is set before the activity is built, so requests made during start-up also
        // reach the local server.
        AbTestHostAdapter.setLocalHost(backend.baseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LuaAnswers.clear();
    }

    @After
    public void stop() {
        // Cleared so the local host does not carry over into other tests.
        AbTestHostAdapter.setLocalHost(null);
        backend.stop();
    }

    @Test
    public void boardShowsTheMessagesMarksThemReadAndClosesOnHide() throws Exception {
        // m2 is created later (50 s ago against 100 s), and the list shows it first, so the board
        // lists newest first.
        publish("m1", now - 100, now + 3600, null);
        publish("m2", now - 50, now + 3600, null);

        // Lua functions: 1 hears the board close, 2 the hide's answer.
        ZenriTecAndroid.showBulletinBoard(1);
        ActivityController<? extends BroadcastActivity> board = openBoard();
        RecyclerView list = board.get().findViewById(R.id.rv_messages);
        // Messages load asynchronously; the wait ends once both are in the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The RecyclerView has no child rows until it is measured and laid out, and nothing here
        // does that for it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Message m2", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // A tap opens the message's details.
        list.getChildAt(0).performClick();
        idle();
        assertTrue(board.get().getSupportFragmentManager().getFragments().get(0) instanceof IHImageAndTextMessageDialog);
        // The board acknowledged the messages: the server knows, and none is unread any more.
        waitFor(() -> ackedBy().size() == 2);
        waitFor(() -> db(() -> BroadcastMessageDatabase.Companion.getDatabase().getValidMessages().isEmpty()));

        ZenriTecAndroid.hideBulletinBoard(2);
        // The hide is answered on callback 2 before the finishing check. The close is reported on
        // callback 1 only after destroy.
        LuaAnswers.await(2);
        assertTrue(board.get().isFinishing());
        board.pause().stop().destroy();
        LuaAnswers.await(1);
    }

    @Test
    public void newMessageCheckAndHomePopupMarkTheMessageRead() throws Exception {
        // show_mode 1 marks the message for the home pop-up; the dialog reports it back through
        // isHomeMessage.
        publish("p1", now - 10, now + 3600, 1);
        assertTrue(checkNewMessage());

        // The bridge hands Lua nothing back from the pop-up: it is looked for on the game's screen.
        ZenriTecAndroid.showBulletinMessage();
        AtomicReference<IHImageAndTextMessageDialog> popup = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof IHImageAndTextMessageDialog) {
                    popup.set((IHImageAndTextMessageDialog) f);
                }
            }
            return popup.get() != null;
        });
        IHImageAndTextMessageDialog dialog = popup.get();
        assertEquals("Message p1", ((TextView) dialog.requireView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, dialog.isHomeMessage());

        dialog.requireView().findViewById(R.id.btn_close).performClick();
        idle();
        // Shown once, so it is read: no new message, and no second pop-up.
        assertFalse(checkNewMessage());
        AtomicReference<Boolean> shown = new AtomicReference<>();
        // Asking for the pop-up again directly reports false through the callback, because the
        // only home message has already been shown.
        MessageSoundManager.getInstance().showBulletinMessage(activity, shown::set, null);
        waitFor(() -> shown.get() != null);
        assertFalse(shown.get());
    }

    @Test
    public void boardPagesThroughTheSentryAndSkipsExpiredOrUnidentifiedMessages() throws Exception {
        // An expired message is not new.
        publish("old", now - 7200, now - 3600, null);
        // A message whose deadline passed an hour ago does not count as new.
        assertFalse(checkNewMessage());

        // PAGE_SIZE + 5 messages is more than one page, so the board has to fetch a second one.
        for (int i = 0; i < BroadcastEndpoints.PAGE_SIZE + 5; i++) {
            publish("n" + i, now - 1000 + i, now + 3600, null);
        }
        Map<String, Object> noUuid = message("x", now, now + 3600, null);
        noUuid.remove("uuid");
        backend.store(BroadcastEndpoints.MESSAGES).put("x", noUuid);

        ZenriTecAndroid.showBulletinBoard(3);
        ActivityController<? extends BroadcastActivity> board = openBoard();
        RecyclerView list = board.get().findViewById(R.id.rv_messages);
        // The first page ends in a sentry row (a hidden copy of its last message), which fetches
        // the page after it; the message without a uuid is not kept.
        int kept = BroadcastEndpoints.PAGE_SIZE + 5 + 1;
        // storedUuids reads every stored message: the PAGE_SIZE + 5 new ones, the expired one from
        // above, and the sentry row. If PAGE_SIZE were 20, that is 25 + 1 = 26 kept plus the
        // sentry, 27 uuids.
        waitFor(() -> storedUuids().size() == kept + 1);
        assertTrue(storedUuids().contains("sentry_uuid"));
        // The set would hold null if the message without a uuid had been stored.
        assertFalse(storedUuids().contains(null));
        waitFor(() -> list.getAdapter().getItemCount() == kept + 1);
        board.pause().stop().destroy();
    }

    private ActivityController<? extends BroadcastActivity> openBoard() throws Exception {
        // The board is started through the application, so the intent is read from the
        // application's shadow and not from the activity's.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        // The concrete BroadcastActivity subclass is taken from the intent, so whatever class the
        // code chose is the one that gets built.
        Class<? extends BroadcastActivity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(BroadcastActivity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private boolean checkNewMessage() throws Exception {
        // Callback 4 receives a JSON object whose hasnew field holds the answer.
        ZenriTecAndroid.hasNewBulletinMessage(4);
        return new JSONObject(LuaAnswers.await(4).value).getBoolean("hasnew");
    }

    private void publish(String id, long created, long deadline, Integer showMode) {
        backend.store(BroadcastEndpoints.MESSAGES).put(id, message(id, created, deadline, showMode));
    }

    /**
     * Builds a message in the shape the server stores. The uuid is derived from the id, and
     * show_mode may be null, which is stored as null.
     */
    private static Map<String, Object> message(String id, long created, long deadline, Integer showMode) {
        Map<String, Object> content = new HashMap<>();
        content.put("title", "Message " + id);
        content.put("detail", "Details of " + id);
        content.put("show_mode", showMode);
        Map<String, Object> message = new HashMap<>();
        message.put("id", id);
        message.put("uuid", "uuid-" + id);
        message.put("type", 1);
        message.put("create_ts", created);
        message.put("deadline_ts", deadline);
        message.put("content", content);
        return message;
    }

    @SuppressWarnings("unchecked")
    private Set<String> ackedBy() {
        Map<String, Object> acked = backend.store(BroadcastEndpoints.ACKED);
        return acked.isEmpty() ? new HashSet<>() : (Set<String>) acked.values().iterator().next();
    }

    private static Set<String> storedUuids() {
        return db(() -> {
            Set<String> uuids = new HashSet<>();
            // getUnackedMessages takes the acked flag, so passing 0 and then 1 collects every
            // stored message, acknowledged or not.
            for (int acked = 0; acked <= 1; acked++) {
                for (Message m : BroadcastMessageDatabase.Companion.getDatabase().getDao().getUnackedMessages(acked)) {
                    uuids.add(m.getUuid());
                }
            }
            return uuids;
        });
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) {
        try {
            return DB_THREAD.submit(query).get();
        } catch (Exception e) {
            // Any failure, including one thrown inside the query, becomes an AssertionError that
            // carries the cause, so the test fails with it.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the looper between tries so that posted callbacks
     * can run. After the condition holds it idles once more, so work queued by that last step also
     * finishes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }
}
