package synccallback;

/**
 * Listener of the data-sync progress (DataSyncListener.addListener).
 */
public interface ProgressCallback {
}
