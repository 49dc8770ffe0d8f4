/*
 * Tags a class as a bridge module with an optional name and description, both empty unless given;
 * runtime retention lets reflection find it, and @Inherited makes subclasses of a tagged class
 * report it too.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.CLASS)
public @interface WebKitModule {
    /**
     * Module name
     */
    String name() default "";

    /**
     * Module desc
     */
    String desc() default "";

}
