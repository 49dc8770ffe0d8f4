/*
 * Marks a method as callable from page JavaScript under the given action name; runtime retention,
 * in both Java and Kotlin terms, lets reflection read it while the app runs.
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
@Target({ElementType.METHOD})
@Inherited
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.FUNCTION)
public @interface WebKitJSMethod {
    /**
     * 方法对使用者来讲就是 JS环境的Action，区别于 Native方法
     */
    String action();
}
