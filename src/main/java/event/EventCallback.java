package event;

/**
 * A component on the SDK's event bus (EventBusUtils): told when the network comes or goes.
 */
public interface EventCallback {
    void onNetworkChanged(boolean available);
}
