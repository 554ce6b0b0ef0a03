/*
 * Class-like descriptor contract giving the outer class, raw type parameters, a class id, and
 * inner and companion flags.
 */
package model.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

public interface ClassLikeDescriptor extends DescriptorBase {
    public JavaClassDescriptor getOuterClass();

    public Collection getTypeParameters();

    public ClassId getClassId();

    public boolean isInner();

    public boolean isCompanion();
}
