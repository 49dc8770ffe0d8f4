/*
 * Receives the access-token message, either parsed from the reply or built from a failure.
 */
package org.cocos2dx.lua.auth.callback;

import org.cocos2dx.lua.auth.AccessTokenMessage;

public interface HttpAccessTokenCallback {

    void onResult(AccessTokenMessage message);
}
