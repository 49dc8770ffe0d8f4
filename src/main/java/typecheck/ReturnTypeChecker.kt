/*
 * Checks whether a function descriptor's return type equals a chosen built-in type, taken from the
 * descriptor's own builtIns so the types come from one source. It offers three singleton variants,
 * for Unit, Boolean and Int, and check defers to the TypeChecker interface's default.
 */
package typecheck

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.builtIns
import kotlin.reflect.jvm.internal.impl.types.KotlinType

sealed class ReturnTypeChecker(
    private val typeName: String,
    private val typeProvider: (KotlinBuiltIns) -> KotlinType
) : TypeChecker {

    override val description: String = "must return $typeName"

    override fun check(functionDescriptor: FunctionDescriptor): String? =
        super.check(functionDescriptor)

    override fun matches(functionDescriptor: FunctionDescriptor) =
        functionDescriptor.returnType == typeProvider(functionDescriptor.builtIns)

    object UnitType : ReturnTypeChecker("Unit", { b -> b.unitType })

    object BooleanType : ReturnTypeChecker("Boolean", { b -> b.booleanType })

    object IntType : ReturnTypeChecker("Int", { b -> b.intType })
}
