/*
 * Holds one account's identity, contact details, app tokens and third-party login data in a
 * Parcelable bean that Android can pass between components. Most members are plain accessors.
 * setUserid also derives safeUid by encrypting the user id, and isAbroad and isBindToChannel
 * compute their answers from channelType and the boundInfo bit mask. writeToParcel and the Parcel
 * constructor move every field in one fixed sequence, so both must list fields in the same order
 * with matching read and write types, or every field after the first mismatch is read wrong.
 */
package com.zenritec.sdk.lib.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zenritec.sdk.lib.utils.LogUtils;
import app.network.SafeInfo;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class IHAccountBean implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild beans from a parcel; createFromParcel
     * hands the parcel to the Parcel constructor below, and newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<IHAccountBean> CREATOR = new Creator<IHAccountBean>() {
        @Override
        public IHAccountBean createFromParcel(Parcel in) {
            return new IHAccountBean(in);
        }

        @Override
        public IHAccountBean[] newArray(int size) {
            return new IHAccountBean[size];
        }
    };

    /**
     * userid and safeUid start empty rather than null, and setUserid keeps them in step: an empty
     * userid gives an empty safeUid.
     */
    private String userid = "";
    private String safeUid = "";
    /**
     * Defaults to "2", and setChannelType ignores null or empty input, so this field never becomes
     * empty through the setter.
     */
    private String channelType = "2";

    private String mobile = "";
    private String email = "";
    private int pvcStatus;
    private String showUid = "";
    private String ottShowUid = "";

    /**
     * The SIM login phone stays null until it is set; the flag crosses the parcel as a single
     * byte.
     */
    private boolean isSimLogin = false;
    private String simLoginPhone = null;

    public int getPvcStatus() {
        return pvcStatus;
    }

    public void setPvcStatus(int pvcStatus) {
        this.pvcStatus = pvcStatus;
    }

    public String getShowUid() {
        return showUid;
    }

    public void setShowUid(String showUid) {
        this.showUid = showUid;
    }

    public boolean isSimLogin() {
        return isSimLogin;
    }

    public void setSimLogin(boolean isSimLogin) {
        this.isSimLogin = isSimLogin;
    }

    public String getSimLoginPhone() {
        return simLoginPhone;
    }

    public void setSimLoginPhone(String simLoginPhone) {
        this.simLoginPhone = simLoginPhone;
    }

    public String getAppAccessToken() {
        return appAccessToken;
    }

    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    public String getAppRefreshToken() {
        return appRefreshToken;
    }

    public void setAppRefreshToken(String appRefreshToken) {
        this.appRefreshToken = appRefreshToken;
    }

    public int getAppTokenExpiresIn() {
        return appTokenExpiresIn;
    }

    public void setAppTokenExpiresIn(int appTokenExpiresIn) {
        this.appTokenExpiresIn = appTokenExpiresIn;
    }

    public int getAppTokenCreateTime() {
        return appTokenCreateTime;
    }

    public void setAppTokenCreateTime(int appTokenCreateTime) {
        this.appTokenCreateTime = appTokenCreateTime;
    }

    public String getUToken() {
        return uToken;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    /**
     * App token fields start as null or 0; expiry and create time are plain ints, and nothing in
     * this class compares them or checks whether a token has expired.
     */
    private String appAccessToken = null;
    private String appRefreshToken = null;

    private int appTokenExpiresIn = 0;
    private int appTokenCreateTime = 0;

    private String uToken = null;
    private String appRegion = null;

    /**
     * 第三方登录相关信息
     */
    private String thirdExtraInfo_refreshToken;
    private int thirdExtraInfo_expiresIn;
    private int thirdExtraInfo_createTime;
    private String thirdExtraInfo_unionid;
    private String thirdExtraInfo_scope;
    private String thirdExtraInfo_openid;
    private String thirdExtraInfo_accessToken;

    private String thirdExtraInfo_channelId;
    private int thirdExtraInfo_hasPasswd;
    private String thirdExtraInfo_mobile;
    private String thirdExtraInfo_email;
    private int thirdExtraInfo_boundInfo = -1; //绑定渠道信息，按位读取，-1 表示未知

    /**
     * The bound union and open ids default to null and needMobile to 0; all three are written to
     * the parcel right after boundInfo.
     */
    private String thirdExtraInfo_boundUnionId = null;
    private String thirdExtraInfo_boundOpenId = null;
    private int thirdExtraInfo_needMobile = 0;

    /**
     * 是否是海外身份用户（channelType 为 6 或 8）
     */
    public boolean isAbroad() {
        // TextUtils.equals accepts null on either side, so a null channelType gives false instead
        // of throwing; only "6" and "8" count, so the default "2" gives false.
        return TextUtils.equals(channelType, "6") || TextUtils.equals(channelType, "8");
    }

    /**
     * @param channelType 渠道编号，从 1 开始，对应 thirdExtraInfo_boundInfo 的第 channelType 位
     * @return 是否绑定了某个渠道
     */
    public boolean isBindToChannel(String channelType) {
        // The result stays false while boundInfo is negative, as with the default -1, so no
        // channel counts as bound before a real mask is stored.
        boolean res = false;
        if(thirdExtraInfo_boundInfo >= 0 ) {
            int bindType = 0;
            try {
                // Subtraction binds tighter than shift, so this is 1 << (n - 1): channel "3" gives
                // mask 4, and with boundInfo 5 (binary 101) the AND is 4, which means true;
                // channel "2" gives mask 2, and 2 & 5 is 0, which means false.
                bindType = 1 << Integer.parseInt(channelType) - 1;
            } catch (Exception e) {
                // On a null or non-numeric channelType, parseInt throws, the message is logged and
                // bindType stays 0, so the AND below gives false.
                LogUtils.error(e.getMessage());
            }
            res = (bindType & thirdExtraInfo_boundInfo) != 0;
        }
        return res;
    }


    public String getThirdExtraInfo_boundUnionId() {
        return thirdExtraInfo_boundUnionId;
    }

    public void setThirdExtraInfo_boundUnionId(String thirdExtraInfo_boundUnionId) {
        this.thirdExtraInfo_boundUnionId = thirdExtraInfo_boundUnionId;
    }

    public String getThirdExtraInfo_boundOpenId() {
        return thirdExtraInfo_boundOpenId;
    }

    public void setThirdExtraInfo_boundOpenId(String thirdExtraInfo_boundOpenId) {
        this.thirdExtraInfo_boundOpenId = thirdExtraInfo_boundOpenId;
    }

    public int getThirdExtraInfo_needMobile() {
        return thirdExtraInfo_needMobile;
    }

    public void setThirdExtraInfo_needMobile(int thirdExtraInfo_needMobile) {
        this.thirdExtraInfo_needMobile = thirdExtraInfo_needMobile;
    }

    public int getThirdExtraInfo_boundInfo() {
        return thirdExtraInfo_boundInfo;
    }

    public void setThirdExtraInfo_boundInfo(int thirdExtraInfo_boundInfo) {
        this.thirdExtraInfo_boundInfo = thirdExtraInfo_boundInfo;
    }


    public String getThirdExtraInfo_refreshToken() {
        return thirdExtraInfo_refreshToken;
    }

    public void setThirdExtraInfo_refreshToken(String thirdExtraInfo_refreshToken) {
        this.thirdExtraInfo_refreshToken = thirdExtraInfo_refreshToken;
    }

    public int getThirdExtraInfo_expiresIn() {
        return thirdExtraInfo_expiresIn;
    }

    public void setThirdExtraInfo_expiresIn(int thirdExtraInfo_expiresIn) {
        this.thirdExtraInfo_expiresIn = thirdExtraInfo_expiresIn;
    }

    public int getThirdExtraInfo_createTime() {
        return thirdExtraInfo_createTime;
    }

    public void setThirdExtraInfo_createTime(int thirdExtraInfo_createTime) {
        this.thirdExtraInfo_createTime = thirdExtraInfo_createTime;
    }

    public String getThirdExtraInfo_unionid() {
        return thirdExtraInfo_unionid;
    }

    public void setThirdExtraInfo_unionid(String thirdExtraInfo_unionid) {
        this.thirdExtraInfo_unionid = thirdExtraInfo_unionid;
    }

    public String getThirdExtraInfo_scope() {
        return thirdExtraInfo_scope;
    }

    public void setThirdExtraInfo_scope(String thirdExtraInfo_scope) {
        this.thirdExtraInfo_scope = thirdExtraInfo_scope;
    }

    public String getThirdExtraInfo_openid() {
        return thirdExtraInfo_openid;
    }

    public void setThirdExtraInfo_openid(String thirdExtraInfo_openid) {
        this.thirdExtraInfo_openid = thirdExtraInfo_openid;
    }

    public String getThirdExtraInfo_accessToken() {
        return thirdExtraInfo_accessToken;
    }

    public void setThirdExtraInfo_accessToken(String thirdExtraInfo_accessToken) {
        this.thirdExtraInfo_accessToken = thirdExtraInfo_accessToken;
    }

    public String getThirdExtraInfo_channelId() {
        return thirdExtraInfo_channelId;
    }

    public void setThirdExtraInfo_channelId(String thirdExtraInfo_channelId) {
        this.thirdExtraInfo_channelId = thirdExtraInfo_channelId;
    }

    public int getThirdExtraInfo_hasPasswd() {
        return thirdExtraInfo_hasPasswd;
    }

    public void setThirdExtraInfo_hasPasswd(int thirdExtraInfo_hasPasswd) {
        this.thirdExtraInfo_hasPasswd = thirdExtraInfo_hasPasswd;
    }

    public String getThirdExtraInfo_mobile() {
        return thirdExtraInfo_mobile;
    }

    public void setThirdExtraInfo_mobile(String thirdExtraInfo_mobile) {
        this.thirdExtraInfo_mobile = thirdExtraInfo_mobile;
    }

    public String getThirdExtraInfo_email() {
        return thirdExtraInfo_email;
    }

    public void setThirdExtraInfo_email(String thirdExtraInfo_email) {
        this.thirdExtraInfo_email = thirdExtraInfo_email;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
        // A null or empty userid clears safeUid without calling SafeInfo.encrypt; any other value
        // replaces safeUid with its encrypted form, so each call here refreshes safeUid as well.
        if (TextUtils.isEmpty(userid)) {
            safeUid = "";
        } else {
            safeUid = SafeInfo.encrypt(userid);
        }
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        // Null or empty input is ignored and the previous value, initially "2", is kept, so
        // isAbroad goes on reading the old channel.
        if (!TextUtils.isEmpty(channelType)) {
            this.channelType = channelType;
        }
    }


    /**
     * 安全 id，由 userid 加密得到
     *
     * @return 安全 id
     */
    public String getSafeUid() {
        // safeUid has no setter; it changes only through setUserid or when the Parcel constructor
        // reads it back as it was written.
        return safeUid;
    }

    /**
     * expire and ticket are declared down here, yet they are the fourth and first values in the
     * parcel order.
     */
    private int expire;

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only case the returned
     * flags describe.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format, with ticket first and ottShowUid last;
        // the Parcel constructor reads in exactly this sequence, and flags is not used.
        dest.writeString(this.ticket);
        dest.writeString(this.userid);
        dest.writeString(this.safeUid);
        dest.writeInt(this.expire);
        dest.writeString(this.channelType);

        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.showUid);
        dest.writeInt(this.pvcStatus);

        // The boolean travels as a byte of 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.isSimLogin ? 1 : 0));
        dest.writeString(this.simLoginPhone);
        dest.writeString(this.appAccessToken);
        dest.writeString(this.appRefreshToken);
        dest.writeInt(this.appTokenExpiresIn);
        dest.writeInt(this.appTokenCreateTime);
        dest.writeString(this.uToken);
        dest.writeString(this.appRegion);
        dest.writeString(this.thirdExtraInfo_refreshToken);
        dest.writeInt(this.thirdExtraInfo_expiresIn);
        dest.writeInt(this.thirdExtraInfo_createTime);
        dest.writeString(this.thirdExtraInfo_unionid);
        dest.writeString(this.thirdExtraInfo_scope);
        dest.writeString(this.thirdExtraInfo_openid);
        dest.writeString(this.thirdExtraInfo_accessToken);
        dest.writeString(this.thirdExtraInfo_channelId);
        dest.writeInt(this.thirdExtraInfo_hasPasswd);
        dest.writeString(this.thirdExtraInfo_mobile);
        dest.writeString(this.thirdExtraInfo_email);
        dest.writeInt(this.thirdExtraInfo_boundInfo);
        dest.writeString(this.thirdExtraInfo_boundUnionId);
        dest.writeString(this.thirdExtraInfo_boundOpenId);
        dest.writeInt(this.thirdExtraInfo_needMobile);
        // ottShowUid is written last, after all the third-party fields, and the reader likewise
        // takes it last.
        dest.writeString(this.ottShowUid);
    }

    /**
     * Leaves every field at its declared default: empty strings for the ids and contact fields,
     * "2" for channelType, -1 for boundInfo and null for the tokens.
     */
    public IHAccountBean() {
    }

    /**
     * Assigns safeUid straight from the parcel instead of calling setUserid, so the stored
     * encrypted id is reused and SafeInfo.encrypt does not run again; strings written as null come
     * back as null, so fields that start empty can be null after a round trip.
     */
    public IHAccountBean(Parcel in) {
        this.ticket = in.readString();
        this.userid = in.readString();
        this.safeUid = in.readString();
        this.expire = in.readInt();
        this.channelType = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.showUid = in.readString();
        this.pvcStatus = in.readInt();

        this.isSimLogin = in.readByte() != 0;
        this.simLoginPhone = in.readString();
        this.appAccessToken = in.readString();
        this.appRefreshToken = in.readString();
        this.appTokenExpiresIn = in.readInt();
        this.appTokenCreateTime = in.readInt();
        this.uToken = in.readString();
        this.appRegion = in.readString();
        this.thirdExtraInfo_refreshToken = in.readString();
        this.thirdExtraInfo_expiresIn = in.readInt();
        this.thirdExtraInfo_createTime = in.readInt();
        this.thirdExtraInfo_unionid = in.readString();
        this.thirdExtraInfo_scope = in.readString();
        this.thirdExtraInfo_openid = in.readString();
        this.thirdExtraInfo_accessToken = in.readString();
        this.thirdExtraInfo_channelId = in.readString();
        this.thirdExtraInfo_hasPasswd = in.readInt();
        this.thirdExtraInfo_mobile = in.readString();
        this.thirdExtraInfo_email = in.readString();
        this.thirdExtraInfo_boundInfo = in.readInt();
        this.thirdExtraInfo_boundUnionId = in.readString();
        this.thirdExtraInfo_boundOpenId = in.readString();
        this.thirdExtraInfo_needMobile = in.readInt();
        this.ottShowUid = in.readString();
    }

    public String getOttShowUid() {
        return ottShowUid;
    }

    public void setOttShowUid(String ottShowUid) {
        this.ottShowUid = ottShowUid;
    }
}
