package yd;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.IHAccountBean;

import app.account.callback.SuccessListener;

/**
 * A channel that can bind its own account (Huawei ID) to the logged-in account; the result goes to callback.
 */
public interface AccountBindProvider {
    void bindWithHWAccount(FragmentActivity activity, IHAccountBean account, SuccessListener callback);
}
