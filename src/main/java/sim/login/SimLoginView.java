/*
 * Declares the contract for SIM-based login. It can start login or verification, request a code,
 * bind the account or SIM, and report login state, binding state and the token. Outcomes reach
 * callers through SuccessListener, ErrorListener, ResultListener and BindCallback, and
 * setSimCallback registers one more SimCallback. It extends SyncListenerBase.
 */
package sim.login;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.sim.config.IHSimBindConfig;
import com.zenritec.sdk.lib.sim.config.IHSimLoginInfo;

import java.util.List;

import app.account.callback.SuccessListener;

import base.SyncListenerBase;

import simcallback.BindCallback;
import simcallback.ErrorListener;
import simcallback.ResultListener;
import simcallback.SimCallback;

/**
 * 一键登录
 */
public interface SimLoginView extends SyncListenerBase {

    /**
     * 启动登录流程
     */
    void startLogin(FragmentActivity activity, IHSimLoginInfo options, boolean callAutoLogin, List<String> permissionList,
                    SuccessListener successListener, ErrorListener errorListener, ResultListener callback);

    /**
     * Unlike startLogin, this takes neither login options nor a permission list.
     */
    void startVerify(FragmentActivity activity, boolean callAutoLogin, SuccessListener successListener, ErrorListener errorListener, ResultListener listener);

    boolean isLoggedIn();

    boolean isBound();

    /**
     * The return value has no nullability annotation, so callers should not assume it is non-null.
     */
    String getToken();

    /**
     * The bind result is delivered through BindCallback, not ResultListener.
     */
    void bindAccount(FragmentActivity activity, SuccessListener successListener, BindCallback callback);

    void setSimCallback(SimCallback callback);

    void cancelLogin();

    /**
     * Separate from the per-call callAutoLogin argument taken by startLogin, startVerify and
     * requestCode.
     */
    void setAutoLogin(boolean auto);

    /**
     * Takes the same permission list as startLogin but no login options.
     */
    void requestCode(FragmentActivity activity, boolean callAutoLogin, List<String> permissionList, SuccessListener successListener, ErrorListener errorListener, ResultListener listener);

    void resetState();

    /**
     * Same callbacks as bindAccount, plus an IHSimBindConfig describing the binding.
     */
    void bindSim(FragmentActivity activity, IHSimBindConfig config, SuccessListener successListener, BindCallback callback);
}
