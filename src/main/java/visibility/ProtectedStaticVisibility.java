/*
 * Single shared instance, created through a private constructor that passes "protected_static" and
 * true to d1_2; its overrides return a fixed string and the field c1_2.g.c.
 */
package visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.c1_2;
import kotlin.reflect.jvm.internal.impl.descriptors.d1_2;

public final class ProtectedStaticVisibility extends d1_2 {
    public static final ProtectedStaticVisibility INSTANCE = new ProtectedStaticVisibility();

    private ProtectedStaticVisibility() {
        super("protected_static", true);
    }

    @Override
    public String b() {
        return "protected/*protected static*/";
    }

    @Override
    public d1_2 d() {
        return c1_2.g.c;
    }
}
