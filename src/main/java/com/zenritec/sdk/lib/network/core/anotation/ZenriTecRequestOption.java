package com.zenritec.sdk.lib.network.core.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Per-method request options; {@code intercept = false} keeps DnsRetryInterceptor from retrying
 * the method.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ZenriTecRequestOption {
    boolean intercept() default true;
}
