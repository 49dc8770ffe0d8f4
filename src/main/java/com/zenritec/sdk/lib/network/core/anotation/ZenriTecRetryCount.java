package com.zenritec.sdk.lib.network.core.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How many extra attempts RetryCountInterceptor makes for an unsuccessful response of this method.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ZenriTecRetryCount {
    int count() default 0;
}
