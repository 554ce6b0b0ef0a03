/*
 * Annotated parameter with an underlying type, a vararg flag and a Name.
 */
package model.descriptor;

import kotlin.reflect.jvm.internal.impl.name.Name;

public interface ValueParameterLike extends AnnotatedDescriptor {
    public TypeLike getUnderlyingType();

    public boolean isVararg();

    public Name getName();
}
