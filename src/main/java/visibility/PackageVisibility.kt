package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object PackageVisibility : Visibility("package", false) {
    /**
     * Equal only to itself; ranks above any visibility for which Visibilities.b returns true, and
     * below all others.
     */
    override fun compareTo(visibility: Visibility): Int? {
        if (this === visibility) {
            return 0
        }
        if (Visibilities.b(visibility)) {
            return 1
        }
        return -1
    }

    override fun b(): String {
        return "public/*package*/"
    }

    override fun d(): Visibility {
        return Visibilities.g
    }
}
