/*
 * Receives the utoken message, either parsed from the reply or built from a failure.
 */
package org.cocos2dx.lua.auth.callback;

import org.cocos2dx.lua.auth.UTokenMessage;

public interface  HttpUTokenCallback {

    void onResult(UTokenMessage message);
}
