package synccallback;

/**
 * Observer of the data-sync store's changes (DataSyncListener.addObserver).
 */
public interface SyncObserver {
}
