/*
 * Finds the e_2 for a Java class. Source classes that have a name come from javaResolverCache.
 * Nested classes are looked up by name in their outer class's scope. Other top-level classes come
 * from the first package fragment of their parent package.
 */
package selvoza

import javastructure.ClassOriginKind
import javastructure.JavaClassInfo
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.g_2
import lookup.LookupOrigin

class ClassDescriptorResolver(
    val packageFragmentProvider: g_2,
    private val javaResolverCache: kotlin.reflect.jvm.internal.impl.load.java.components.g_2
) {
    fun resolveClassDescriptor(javaClass: JavaClassInfo): e_2? {
        val topLevelFqName = javaClass.fqName()
        if (topLevelFqName != null && javaClass.originKind() == ClassOriginKind.SOURCE) {
            return javaResolverCache.b(topLevelFqName)
        }

        val outerClass = javaClass.outerClass()
        if (outerClass != null) {
            // The recursion stops at a class that has no outer class, and a failure at any level
            // returns null.
            val outerClassDescriptor = resolveClassDescriptor(outerClass) ?: return null
            val memberScope = outerClassDescriptor.S()
            return memberScope.f(javaClass.getName(), LookupOrigin.FROM_JAVA_LOADER) as? e_2
        }
        else if (topLevelFqName != null) {
            val container = packageFragmentProvider.a(topLevelFqName.parent()).firstOrNull()
            return container?.D0(javaClass)
        }
        return null
    }
}
