package app.resolve

import kotlin.reflect.jvm.internal.impl.types.k0_2
import util.text.ClassId

/**
 * Replaces the type computed for a class id; the default keeps it unchanged.
 */
interface ClassTypeRefiner {
    /**
     * Returns computedType as given and ignores classId.
     */
    object Identity : ClassTypeRefiner {
        override fun refineType(classId: ClassId, computedType: k0_2): k0_2 = computedType
    }

    fun refineType(
            classId: ClassId,
            computedType: k0_2
    ): k0_2
}
