/*
 * Registry mapping platform names to share result handlers, with inherited lifecycle callbacks and
 * iteration over every name-handler pair.
 */
package app.share.api;

import java.util.Iterator;
import java.util.Map;

import app.account.callback.LifecycleHandler;
import share.bridge.ShareResultHandler;

/** 平台注册 */
public interface PlatformRegistry extends LifecycleHandler {

    /**
     * 根据 平台名称获取 平台服务
     */
    ShareResultHandler getProvider(String platformName);

    Iterator<Map.Entry<String, ShareResultHandler>> iterator();
}
