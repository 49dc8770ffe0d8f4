/*
 * Declares a data-sync contract on top of SyncListenerBase. Asynchronous operations report through
 * a ResultCallback, while lookups return nullable values directly. Several operations come in
 * pairs, one taking a key and a ByKey variant taking a user id, such as fetchData and
 * fetchDataByKey. Progress and change notifications are registered through addListener and
 * addObserver.
 */
package app.sync;

import androidx.annotation.CheckResult;

import com.zenritec.sdk.lib.datasync.data.DataEntry;
import com.zenritec.sdk.lib.datasync.data.DataRecord;
import com.zenritec.sdk.lib.datasync.data.DataSet;
import com.zenritec.sdk.lib.datasync.data.DataValue;
import com.zenritec.sdk.lib.datasync.data.RecordInfo;

import base.SyncListenerBase;
import synccallback.ProgressCallback;
import synccallback.ResultCallback;
import synccallback.SyncObserver;

import java.util.Hashtable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataSyncListener extends SyncListenerBase {
    public void fetchData(@NotNull String key, @Nullable ResultCallback listener);

    public void fetchDataByKey(@Nullable String userId, @Nullable ResultCallback listener);

    /**
     * CheckResult lets lint flag callers that discard the returned entry, and a null return must
     * be handled.
     */
    @CheckResult
    @Nullable
    public DataEntry queryData(@NotNull String key);

    @CheckResult
    @Nullable
    public DataRecord queryRecord(@NotNull String key);

    public void addListener(@Nullable ProgressCallback listener);

    public void addObserver(@Nullable SyncObserver observer);

    public void clearAll();

    public void loadAll(@Nullable ResultCallback listener);

    public void loadByKey(@Nullable String userId, @Nullable ResultCallback listener);

    public void putValue(@NotNull String key, @Nullable String type, @Nullable String value);

    public void removeData(@NotNull String key);

    public void resetAll();

    /**
     * The map is untyped, so its key and value types are not checked at compile time.
     */
    public void saveAll(@Nullable Map<?, ?> allData, @Nullable ResultCallback listener);

    public void setRetryCount(int count);

    public void syncAll(@Nullable ResultCallback listener);

    public void syncData(@Nullable String key, @Nullable String type, @Nullable ResultCallback listener);

    public void syncDataByKey(@Nullable String userId, @Nullable ResultCallback listener);

    @CheckResult
    @Nullable
    public DataSet findDataSet(@NotNull String key);

    @CheckResult
    @Nullable
    public RecordInfo getRecord(@NotNull String key);

    /**
     * Returns a Hashtable keyed by string, or null, so callers must check before iterating.
     */
    @Nullable
    public Hashtable<String, DataValue> getAllData();

    public void queryList(@Nullable String type, @Nullable String dataType, @Nullable ResultCallback listener);

    public void updateData(@Nullable String key, @Nullable String type, @Nullable ResultCallback listener);

    public void updateDataByKey(@Nullable String userId, @Nullable ResultCallback listener);

    /**
     * May return null, so callers must handle a missing id.
     */
    @Nullable
    public String getUserId();
}
