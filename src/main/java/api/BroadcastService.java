package api;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.module.broadcast.bean.BroadcastMessageBean;
import com.zenritec.sdk.module.broadcast.repo.IHBroadcastHostAdapter;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The bulletin board's messages. The default client signs each request. Retrofit omits a null
 * cursor or uid from the query.
 */
@ZenriTecHost(IHBroadcastHostAdapter.class)
public interface BroadcastService {

    /**
     * One page of messages, newest first: the first page without a cursor, the next ones after the
     * message whose id is the cursor. The body is {"result":{"has_more","need_read_flag","data"}}.
     */
    @GET("/v1/broadcast/messages")
    @NotNull
    Observable<BroadcastMessageBean> fetchMessages(
            @Query("appid") @NotNull String appid,
            @Query("deviceid") @NotNull String deviceid,
            @Query("timestamp") long timestamp,
            @Query("platform") @NotNull String platform,
            @Query("model") @NotNull String model,
            @Query("cursor") @Nullable String cursor,
            @Query("uid") @Nullable String uid
    );

    /** Marks every message sent to this device (and user) as read. */
    @GET("/v1/broadcast/ack")
    @NotNull
    Observable<ZenriTecHttpResponse<Object>> ackMessages(
            @Query("appid") @NotNull String appid,
            @Query("deviceid") @NotNull String deviceid,
            @Query("timestamp") long timestamp,
            @Query("platform") @NotNull String platform,
            @Query("app_name") @NotNull String appName,
            @Query("model") @NotNull String model,
            @Query("ids") @NotNull String ids,
            @Query("uid") @Nullable String uid
    );
}
