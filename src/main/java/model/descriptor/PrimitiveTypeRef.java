/*
 * Type reference that names one primitive type through PrimitiveType.
 */
package model.descriptor;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

public interface PrimitiveTypeRef extends TypeLike{

    public PrimitiveType getPrimitiveType();
}
