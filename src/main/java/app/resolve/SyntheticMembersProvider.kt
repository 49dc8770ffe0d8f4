/*
 * Defines four lookups keyed by a class descriptor: functions (also keyed by a Name),
 * constructors, supertypes and nested class names. Each returns a collection of extra entries for
 * that class, and None is the implementation that adds nothing.
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.p0_2
import kotlin.reflect.jvm.internal.impl.types.c0_2
import util.text.Name

/**
 * Supplies additional functions, constructors, supertypes and names for a class.
 */
interface SyntheticMembersProvider {
    /**
     * All four methods return emptyList(), never null, so callers can iterate the result directly
     * and get no extra members.
     */
    object None : SyntheticMembersProvider {
        override fun getContributedFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<p0_2> = emptyList()
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2> = emptyList()
        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<c0_2> = emptyList()
        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> = emptyList()
    }

    fun getContributedFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<p0_2>

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2>

    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<c0_2>

    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>
}
