/*
 * Declares a predicate over a class descriptor and a function descriptor, with two ready-made
 * filters. One accepts every pair. The other returns the negation of
 * functionDescriptor.annotations.n0 applied to ImageRequest.excludedAnnotation().
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.q0_2

interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: q0_2): Boolean

    object AlwaysAcceptFilter : FunctionFilter {
        override fun accept(
            classDescriptor: ClassDescriptor,
            functionDescriptor: q0_2,
        ): Boolean {
            // Both arguments are ignored.
            return true
        }
    }

    object ExcludeAnnotatedFilter : FunctionFilter {
        override fun accept(
            classDescriptor: ClassDescriptor,
            functionDescriptor: q0_2,
        ): Boolean {
            return !functionDescriptor.annotations
                .n0(ImageRequest.excludedAnnotation())
        }
    }

}
