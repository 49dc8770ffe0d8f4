package com.zenritec.sdk.lib.datasync.data;

/**
 * One record of the data-sync store, as queryRecord returns it.
 */
public class DataRecord {
}
