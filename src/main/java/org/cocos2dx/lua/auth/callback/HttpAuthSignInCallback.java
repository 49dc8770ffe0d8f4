/*
 * Receives the sign-in message plus the raw reply body, which is empty on transport failure.
 */
package org.cocos2dx.lua.auth.callback;

import org.cocos2dx.lua.auth.AuthSignInMessage;

public interface  HttpAuthSignInCallback {

    void onResult(AuthSignInMessage message,String originMessage);
}
