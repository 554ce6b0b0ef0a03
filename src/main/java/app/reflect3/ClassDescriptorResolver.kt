/*
 * Finds the reflection class descriptor for a Java class model. A named class of source origin
 * goes through the resolver cache. A nested class resolves its outer class recursively and looks
 * up its own name in that class's inner-classes scope. Other classes are looked up through the
 * first package fragment of the parent package. Any failed step gives null.
 */
package app.reflect3

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import model.descriptor.JavaClassDescriptor

class ClassDescriptorResolver(
    val packageFragmentProvider: LazyJavaPackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache
) {

    fun resolveClassDescriptor(javaClass: JavaClassDescriptor): ClassDescriptor? {
        val fqName = javaClass.fqName
        if (fqName != null && javaClass.originKind === LightClassOriginKind.SOURCE) {
            return javaResolverCache.a(fqName)
        }
        val outerClass = javaClass.outerDescriptor
        if (outerClass != null) {
            // The recursion walks outward, so for A.B.C, C resolves B and B resolves A.
            val parentClass = resolveClassDescriptor(outerClass)
            val parentScope = parentClass?.unsubstitutedInnerClassesScope
            return parentScope?.getContributedClassifier(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor
        }
        // A class with neither an outer class nor a qualified name cannot be looked up.
        fqName ?: return null
        // Only the first fragment of the package is used.
        val packageDescriptor = packageFragmentProvider.getPackageFragments(fqName.parent()).firstOrNull()
        return packageDescriptor?.J0(javaClass)
    }
}
