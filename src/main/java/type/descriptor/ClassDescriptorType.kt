/*
 * Wraps a ClassDescriptor whose type is the descriptor's default type. Equality and hash code
 * depend only on the descriptor, and original falls back to the object itself when none is given.
 */
package type.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassDescriptorType(classDescriptor: ClassDescriptor,
                                 original: ClassDescriptorType?) :
        TypeProvider, DescriptorProvider {

    final override val descriptor: ClassDescriptor = classDescriptor
    val original: ClassDescriptorType = original ?: this
    val classDescriptor = classDescriptor
    override val type: SimpleType
        get() = descriptor.defaultType

    override fun equals(other: Any?) = descriptor == (other as? ClassDescriptorType)?.descriptor

    override fun hashCode() = descriptor.hashCode()

    override fun toString() = "Class{$type}"
}
