/*
 * Declares loading a plugin class by name in a context, with a navigation target and a JS bridge
 * response, and checking whether that class is already loaded.
 */
package plugin.loader;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.NotNull;

import app.callback2.JsBridgeResponse;
import common.status.NavigationTarget;
import plugin.exception.PluginLoadException;

/**
 * 用于加载插件的接口。
 */
public interface PluginLoader {

    /**
     * Callers must handle the reflection exceptions from creating the class as well as
     * PluginLoadException.
     */
    boolean loadPlugin(
            @NotNull Context context,
            @NotNull String className,
            @NotNull NavigationTarget navigationTarget,
            @NotNull JsBridgeResponse jsBridgeResponse
    ) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, PluginLoadException;


    boolean isLoaded(@NotNull Context context, @NotNull String className);
}
