/*
 * Declares a yes/no check on a function of a class, with two ready-made filters: AcceptAll returns
 * true for every function, and ExcludeAnnotated returns false for any function whose annotations
 * match ExcludedAnnotation.fqName through b0.
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.p0_2

/**
 * Decides whether a function of a class is made available.
 */
interface FunctionFilter {
    object AcceptAll : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: p0_2) = true
    }

    /**
     * A function is rejected exactly when b0 on its annotations returns true for
     * ExcludedAnnotation.fqName.
     */
    object ExcludeAnnotated : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: p0_2) =
                !functionDescriptor.annotations.b0(ExcludedAnnotation.fqName)
    }

    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: p0_2): Boolean
}
