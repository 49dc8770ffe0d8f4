package com.zenritec.sdk.lib.datasync.data;

/**
 * One stored entry of the data-sync store, as queryData returns it.
 */
public class DataEntry {
}
