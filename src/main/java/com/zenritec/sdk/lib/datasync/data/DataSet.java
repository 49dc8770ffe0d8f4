package com.zenritec.sdk.lib.datasync.data;

/**
 * A set of entries of the data-sync store, as findDataSet returns it.
 */
public class DataSet {
}
