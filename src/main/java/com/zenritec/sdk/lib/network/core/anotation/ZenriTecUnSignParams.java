package com.zenritec.sdk.lib.network.core.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Per-method signing options read by SignRuleInterceptor: the parameter names left out of the
 * sign, whether the general parameters are signed too, and whether they are left off the request.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ZenriTecUnSignParams {
    String[] value() default {};

    boolean isGeneralParamsSign() default false;

    boolean isRemoveGeneralParams() default false;
}
