/*
 * Declares the callbacks a login flow uses to report token updates, login results and logout, and
 * to expose and watch the current token.
 */
package app.account3;

import com.zenritec.sdk.lib.account.model.account.AccessTokenBean;

import token.AccountTokenListener;

import app.account.callback.SuccessListener;

public interface LoginCallback {

    public void onTokenUpdated(AccessTokenBean newBean, String userId);

    public void onLoginResult(boolean status, SuccessListener listener);

    public void onLogout();
    
    public String getToken();

    public void registerTokenListener(AccountTokenListener listener);
}
