/*
 * Declares a source of constructors, nested classes, functions looked up by Name, and supertypes
 * for a ClassDescriptor, all as untyped collections. EmptyMembersProvider answers every query with
 * an empty list. Its getFunctions never returns null, although the interface allows it.
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

interface MembersProvider {
    /**
     * Collection<*> leaves element types unchecked, so callers must cast the elements they read.
     */
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<*>
    fun getNestedClasses(classDescriptor: ClassDescriptor): Collection<*>
    fun getFunctions(
        name: Name,
        classDescriptor: ClassDescriptor,
    ): Collection<*>?

    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<*>

    object EmptyMembersProvider : MembersProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<*> {
            return emptyList<Any?>()
        }

        override fun getNestedClasses(classDescriptor: ClassDescriptor): Collection<*> {
            return emptyList<Any?>()
        }

        override fun getFunctions(
            name: Name,
            classDescriptor: ClassDescriptor,
        ): Collection<*> {
            return emptyList<Any?>()
        }

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<*> {
            return emptyList<Any?>()
        }
    }

}
