package com.zenritec.sdk.lib.network.core.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import sign.AbTestHostAdapter;

/**
 * Names the host adapter whose {@link AbTestHostAdapter#getHost()} is the base URL of a Retrofit
 * service interface created through ApiClient.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ZenriTecHost {
    Class<? extends AbTestHostAdapter> value();
}
