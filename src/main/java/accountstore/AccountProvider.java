package accountstore;

import android.Manifest;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenritec.sdk.lib.account.model.IHAccountBean;
import com.zenritec.sdk.lib.account.model.TicketInfo;

import account.AccountComponent;
import app.prefs.SpHelper;

/**
 * Where the account facade reads the accounts from: the logged-in one (AccountComponent) and the
 * last one that logged in on this device, which stays after a logout so a login page can offer it.
 */
public final class AccountProvider {

    private static final String SP_NAME = "ih_sdk_account_last";
    private static final String KEY_LAST_ACCOUNT = "last_account";
    private static final Gson GSON = new Gson();

    private AccountProvider() {
    }

    /**
     * The last account that logged in on this device, or null if none has.
     */
    @Nullable
    public static IHAccountBean getAccountInfo() {
        String json = SpHelper.getInstance(SP_NAME).getString(KEY_LAST_ACCOUNT, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, IHAccountBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The logged-in account, or null.
     */
    @Nullable
    public static IHAccountBean getCurrentAccount() {
        return AccountComponent.getComponent().getCurrentAccount();
    }

    /**
     * The logged-in account of a mobile login (login type 1); one store holds every login type's
     * account here, so it is the logged-in account.
     */
    @Nullable
    public static IHAccountBean getTypeOneAccount() {
        return getCurrentAccount();
    }

    /** The logged-in account of the other login types (see getTypeOneAccount). */
    @Nullable
    public static IHAccountBean getDefaultAccount() {
        return getCurrentAccount();
    }

    /**
     * After a login a channel helper made itself (the Huawei bind), remembers the account it logged in as
     * the device's last account.
     */
    public static void handleLoginResult(@Nullable android.content.Context context, @Nullable com.zenritec.sdk.lib.thirdapi.model.ResultMessage message) {
        refresh();
    }

    /**
     * Remembers an account that just logged in as the device's last account.
     */
    public static void remember(IHAccountBean account) {
        if (account != null) {
            SpHelper.getInstance(SP_NAME).putString(KEY_LAST_ACCOUNT, GSON.toJson(account));
        }
    }

    /**
     * Remembers the account an auth login (a sibling app's access token) signed in: its ticket, the
     * login channel and, for WeChat and the like, the account's name there.
     */
    public static void saveLoginInfo(@Nullable TicketInfo ticketInfo, String loginType, String name) {
        if (ticketInfo == null) {
            return;
        }
        IHAccountBean account = new IHAccountBean();
        account.setUserid(ticketInfo.getUserid());
        account.setTicket(ticketInfo.getTicket());
        account.setExpire(ticketInfo.getExpire());
        account.setPvcStatus(ticketInfo.getPvcstatus());
        account.setChannelType(loginType);
        account.setThirdExtraInfo_channelId(name);
        remember(account);
    }

    /**
     * Stores the logged-in account again as the device's last account, after it changed.
     */
    public static void refresh() {
        remember(getCurrentAccount());
    }

    /**
     * The runtime permissions the account logins use: the phone state, read by the SIM (one-key)
     * login to find the carrier.
     */
    public static String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
