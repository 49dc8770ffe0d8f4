package synccallback;

/**
 * Callback of a data-sync fetch, load, save or sync call (DataSyncListener).
 */
public interface ResultCallback {
}
