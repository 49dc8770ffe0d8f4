package broadcast;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.messaging.MessageBridge;
import app.router.RouterLogger;
import app.router.handler.RouterHandler;
import messaging.MessageRouter;
import router.RouterCallback;

/**
 * The SDK's in-process action bus. Components register a RouterCallback (or, through the Router, a
 * MessageReceiver) for an action; send delivers the action and its Bundle to every receiver on the
 * main thread. A request (sendRequest) also registers the requester and asks the action's data
 * provider (RouterHandler), which answers through the requester's callback.
 */
public class LocalBroadcastHelper {

    private static final LocalBroadcastHelper INSTANCE = new LocalBroadcastHelper();

    private final ConcurrentHashMap<String, CopyOnWriteArrayList<MessageRouter.Receiver>> receivers =
            new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, RouterHandler> handlers = new ConcurrentHashMap<>();

    public static LocalBroadcastHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the bus for the application; debug switches its logging on.
     */
    public void init(Application application, boolean debug) {
        RouterLogger.INSTANCE.setDebugEnabled(debug);
    }

    public void register(String action, RouterCallback callback) {
        RouterLogger.INSTANCE.logCallback("register", action, callback);
        add(action, new MessageRouter.Receiver(callback));
        RouterLogger.INSTANCE.logState("register", receivers, handlers);
    }

    public void register(String action, MessageBridge.MessageReceiver receiver) {
        add(action, new MessageRouter.Receiver(receiver));
    }

    public void unregister(String action, RouterCallback callback) {
        RouterLogger.INSTANCE.logCallback("unregister", action, callback);
        remove(action, new MessageRouter.Receiver(callback));
        RouterLogger.INSTANCE.logState("unregister", receivers, handlers);
    }

    public void unregister(String action, MessageBridge.MessageReceiver receiver) {
        remove(action, new MessageRouter.Receiver(receiver));
    }

    /**
     * Drops every receiver of the action.
     */
    public void reset(String action) {
        receivers.remove(action);
    }

    /**
     * Sets the data provider that answers the requests sent for the action.
     */
    public void registerHandler(String action, RouterHandler handler) {
        RouterLogger.INSTANCE.logDataProvider("registerHandler", action, handler);
        handlers.put(action, handler);
        RouterLogger.INSTANCE.logState("registerHandler", receivers, handlers);
    }

    /**
     * Sends an action that carries no data.
     */
    public void sendAction(String action) {
        send(action, null);
    }

    public void send(String action, Bundle bundle) {
        List<MessageRouter.Receiver> list = receivers.get(action);
        if (list == null || list.isEmpty()) {
            return;
        }
        runOnMain(() -> {
            for (MessageRouter.Receiver receiver : list) {
                receiver.deliver(action, bundle);
            }
        });
    }

    /**
     * Registers the callback for the action and asks the action's data provider, which replies
     * through the callback. Without a provider nothing answers.
     */
    public void sendRequest(String action, Bundle params, RouterCallback callback) {
        register(action, callback);
        RouterHandler handler = handlers.get(action);
        RouterLogger.INSTANCE.logInvoke("sendRequest", action, params, callback);
        RouterLogger.INSTANCE.logState("sendRequest", receivers, handlers);
        if (handler != null) {
            runOnMain(() -> handler.handle(action, params, callback));
        }
    }

    private void add(String action, MessageRouter.Receiver receiver) {
        receivers.computeIfAbsent(action, key -> new CopyOnWriteArrayList<>()).addIfAbsent(receiver);
    }

    private void remove(String action, MessageRouter.Receiver receiver) {
        List<MessageRouter.Receiver> list = receivers.get(action);
        if (list != null) {
            list.remove(receiver);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
