/*
 * Defines a protected-and-package Visibility for Kotlin's reflection descriptor model, constructed
 * with true as its second argument. compareTo returns 0 for itself, null for Visibilities.b_2, 1
 * where Visibilities.b returns true, and -1 otherwise.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {
    override fun compareTo(visibility: Visibility): Int? {
        if (this == visibility) {
            return 0
        }
        // This check runs before Visibilities.b, so b_2 yields null even if b would accept it.
        if (visibility === Visibilities.b_2) {
            return null
        }
        if (Visibilities.b(visibility)) {
            return 1
        }
        return -1
    }

    override fun b(): String {
        return "protected/*protected and package*/"
    }

    override fun d(): Visibility {
        return Visibilities.g
    }
}
