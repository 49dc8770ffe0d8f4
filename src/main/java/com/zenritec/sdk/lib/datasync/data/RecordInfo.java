package com.zenritec.sdk.lib.datasync.data;

/**
 * Information about one record of the data-sync store, as getRecord returns it.
 */
public class RecordInfo {
}
