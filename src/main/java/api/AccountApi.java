/*
 * Declares the Retrofit call that fetches a TicketInfo from /getticket as an RxJava Observable of
 * ZenriTecHttpResponse, filling four query keys from the method arguments.
 */
package api;

import io.reactivex.Observable;

import com.zenritec.sdk.lib.account.api.AccountHostAdapter;
import com.zenritec.sdk.lib.account.model.TicketInfo;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

@ZenriTecHost(AccountHostAdapter.class)
public interface AccountApi {

    /**
     * The leading slash makes Retrofit resolve the path from the host root, dropping any path in
     * the base URL; only debug and appversion are named in ZenriTecUnSignParams.
     */
    @ZenriTecUnSignParams(value = {"debug", "appversion"})
    @GET("/getticket")
    Observable<ZenriTecHttpResponse<TicketInfo>> getTicket(@NotNull @Query("access_token") String access_token,
                                                   @NotNull @Query("uid") String uid,
                                                   @NotNull @Query(value = "appversion") String appversion,
                                                   @NotNull @Query(value = "debug") String debug);
}
