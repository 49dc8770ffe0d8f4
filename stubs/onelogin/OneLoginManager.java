// Stands in for the carrier one-key login SDK (not served), which asks the SIM's carrier over the mobile
// network for a token of the SIM's phone number. A plain stand-in for a device service: it reads the SIM
// from the device (TelephonyManager) and shows its masked number as the page's text, but no carrier
// answers here, so a login ends in onFail (CODE_NO_SIM without a ready SIM, else CODE_NO_CARRIER).
// dismissLoginPage closes the page and tells its close listener; finishAuth closes it quietly.
package onelogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.utils.AppUtils;

import app.account.callback.SuccessListener;
import app.webview.CloseListener;
import loginpage.PageActionListener;
import loginpage.TextListener;

public class OneLoginManager {
    public static final int CODE_NO_SIM = -1;
    public static final int CODE_NO_CARRIER = -2;

    private static final OneLoginManager INSTANCE = new OneLoginManager();

    private Context context;
    private CloseListener pageCloseListener;

    public static OneLoginManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Activity activity) {
        context = activity.getApplicationContext();
    }

    private TelephonyManager telephony() {
        Context c = context != null ? context : AppUtils.getApp();
        return (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isAvailable() {
        return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The SIM's number masked as the page shows it (138****0000), or "" when the SIM gives none. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getVersion() {
        String number;
        try {
            number = telephony().getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (number == null || number.length() < 7) {
            return "";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public void login(Activity activity, SuccessListener listener, PageActionListener pageActionListener) {
        initialize(activity);
        listener.onFail(noLogin());
    }

    public void quickLogin(Activity activity, boolean fullScreen, SuccessListener listener,
                           CloseListener closeListener, TextListener textListener) {
        initialize(activity);
        if (isAvailable()) {
            pageCloseListener = closeListener;
            textListener.onText(getVersion());
        }
        listener.onFail(noLogin());
    }

    /** Why no login comes: no ready SIM, or no carrier to answer for it. */
    private FailMessage noLogin() {
        return isAvailable() ? new FailMessage(CODE_NO_CARRIER, "no carrier answered")
                : new FailMessage(CODE_NO_SIM, "no SIM ready");
    }

    public void dismissLoginPage() {
        CloseListener listener = pageCloseListener;
        pageCloseListener = null;
        if (listener != null) {
            listener.onClose();
        }
    }

    public void finishAuth() {
        pageCloseListener = null;
    }
}
