/*
 * Groups three Retrofit interfaces, one per edu host. Each is tied to its host adapter by its own
 * ZenriTecHost annotation, so the calls sit together while going to different servers. Every call
 * returns an RxJava Observable of a ZenriTecHttpResponse.
 */
package com.zenritec.sdk.module.edu.api;

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;
import com.zenritec.sdk.module.edu.bean.IHReportMiniProgramInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The edu servers: the mini program that shows a user's learning progress (IHEduHostAdapter), the
 * progress report (IHEduReportHostAdapter) and the Huawei partner's progress tip
 * (IHHWEduHostAdapter).
 */
public interface EduService {

    @ZenriTecHost(IHEduHostAdapter.class)
    interface MiniProgram {
        @GET("v1/miniprogram/info")
        Observable<ZenriTecHttpResponse<IHReportMiniProgramInfo>> getMiniProgramInfo(
                @Query("appid") String appId, @Query("uid") String uid);
    }

    @ZenriTecHost(IHEduReportHostAdapter.class)
    interface Report {
        /**
         * A form-encoded POST with appid, uid and the info string as form fields. The body is read
         * as a plain Object.
         */
        @FormUrlEncoded
        @POST("v1/progress/report")
        Observable<ZenriTecHttpResponse<Object>> reportProgress(
                @Field("appid") String appId, @Field("uid") String uid, @Field("info") String info);
    }

    @ZenriTecHost(IHHWEduHostAdapter.class)
    interface HwTip {
        /**
         * Sends the appid with a ticket field and no uid.
         */
        @FormUrlEncoded
        @POST("v1/progress/tip")
        Observable<ZenriTecHttpResponse<Object>> tip(@Field("appid") String appId, @Field("ticket") String ticket);
    }
}
