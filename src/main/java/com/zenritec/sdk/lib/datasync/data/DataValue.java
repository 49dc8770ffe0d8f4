package com.zenritec.sdk.lib.datasync.data;

/**
 * One value of the data-sync store, as getAllData maps it by key.
 */
public class DataValue {
}
