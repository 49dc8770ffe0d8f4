package account;

import com.zenritec.sdk.lib.account.api.AccountHostAdapter;
import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;
import com.zenritec.sdk.lib.account.model.account.AccountInfoBean;
import com.zenritec.sdk.lib.account.model.history.LoginOrderResultBean;
import com.zenritec.sdk.lib.account.model.ott.OttLoginUrlbean;
import com.zenritec.sdk.lib.account.model.third.ThirdPartyInfo;
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account backend AccountComponent talks to: verification codes, logins, sign-ups, binds,
 * passwords and the app access token. Every answer is the usual {code, message, result} envelope.
 */
@ZenriTecHost(AccountHostAdapter.class)
public interface AccountService {

    /** voice 1 asks for a voice call instead of a text message. */
    @FormUrlEncoded
    @POST("v1/account/sms/send")
    Observable<ZenriTecHttpResponse<Object>> sendSms(@Field("mobile") String mobile, @Field("type") int type, @Field("voice") int voice);

    @FormUrlEncoded
    @POST("v1/account/email/send")
    Observable<ZenriTecHttpResponse<Object>> sendEmailCode(@Field("email") String email, @Field("type") int type);

    @FormUrlEncoded
    @POST("v1/account/email/verify")
    Observable<ZenriTecHttpResponse<Object>> verifyEmailCode(@Field("email") String email, @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/account/email/resend")
    Observable<ZenriTecHttpResponse<Object>> resendVerifyEmail(@Field("email") String email);

    /** The sign-up state of an email account not yet activated; answers the account once it is. */
    @GET("v1/account/email/signup_status")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> emailSignupStatus(@Query("email") String email);

    /** Logs in with an SMS code, making the account if the number is new. */
    @FormUrlEncoded
    @POST("v1/account/login/sms")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> loginWithSms(@Field("mobile") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/account/login/password")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> loginWithPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/account/login/email")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> loginWithEmail(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("v1/account/login/email_code")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> loginWithEmailCode(@Field("email") String email, @Field("code") String code);

    /** Logs in with what a third-party sign-in handed back: its access token or auth code (channel as in IHChannelType). */
    @FormUrlEncoded
    @POST("v1/account/login/third")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> loginWithThird(@Field("channel") String channel, @Field("token") String token,
                                                                     @Field("code") String code, @Field("openid") String openId,
                                                                     @Field("unionid") String unionId);

    @FormUrlEncoded
    @POST("v1/account/register/mobile")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> registerWithMobile(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

    /** coppa 1 marks a sign-up made under COPPA rules. */
    @FormUrlEncoded
    @POST("v1/account/register/email")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> registerWithEmail(@Field("email") String email, @Field("password") String password, @Field("code") String code, @Field("coppa") int coppa);

    @FormUrlEncoded
    @POST("v1/account/password/reset_email")
    Observable<ZenriTecHttpResponse<Object>> resetPasswordWithEmail(@Field("email") String email, @Field("password") String password, @Field("code") String code);

    /** Logs in with the pass ticket of an earlier login. */
    @FormUrlEncoded
    @POST("v1/account/login/ticket")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> loginWithTicket(@Field("ticket") String ticket);

    /** Confirms the sign-up of the account a third-party login made, by that login's ticket. */
    @FormUrlEncoded
    @POST("v1/account/register/third")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> registerWithThird(@Field("channel") String channel, @Field("ticket") String ticket);

    /** Sets a new password for a mobile account with the SMS code sent to it; answers the account logged in. */
    @FormUrlEncoded
    @POST("v1/account/password/reset_mobile")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> resetPasswordWithMobile(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/account/password/change")
    Observable<ZenriTecHttpResponse<Object>> changePassword(@Field("uid") String uid, @Field("utoken") String uToken,
                                                            @Field("old_password") String oldPassword, @Field("new_password") String newPassword);

    /** Binds a mobile number to the logged-in (third-party) account. */
    @FormUrlEncoded
    @POST("v1/account/bind/mobile")
    Observable<ZenriTecHttpResponse<AccountInfoBean>> bindMobile(@Field("uid") String uid, @Field("utoken") String uToken,
                                                                 @Field("mobile") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/account/token/access")
    Observable<ZenriTecHttpResponse<AccessTokenBean>> getAccessToken(@Field("uid") String uid, @Field("utoken") String uToken);

    @FormUrlEncoded
    @POST("v1/account/token/refresh")
    Observable<ZenriTecHttpResponse<AccessTokenBean>> refreshAccessToken(@Field("uid") String uid, @Field("refresh_token") String refreshToken);

    @FormUrlEncoded
    @POST("v1/account/logout")
    Observable<ZenriTecHttpResponse<Object>> logout(@Field("uid") String uid, @Field("utoken") String uToken);

    @GET("v1/account/exists")
    Observable<ZenriTecHttpResponse<Boolean>> accountExists(@Query("account") String account);

    @GET("v1/account/third_accounts")
    Observable<ZenriTecHttpResponse<List<ThirdPartyInfo>>> thirdAccounts(@Query("uid") String uid, @Query("utoken") String uToken);

    @GET("v1/account/history")
    Observable<ZenriTecHttpResponse<LoginOrderResultBean>> loginHistory(@Query("deviceid") String deviceId);

    @GET("v1/account/ott/login_url")
    Observable<ZenriTecHttpResponse<OttLoginUrlbean>> ottLoginUrl();
}
