package com.zenritec.sdk.lib.auto_service_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an implementation of the service type value that ComponentRegistry hands out under each of
 * keys. The class is also listed in META-INF/services/&lt;value&gt; so that java.util.ServiceLoader
 * finds it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {
    String[] keys();

    Class<?> value();
}
