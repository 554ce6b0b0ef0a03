/*
 * Class descriptor contract with modifier checks for abstract, sealed, static, final, enum and
 * annotation classes. It also gives the class's origin kind, fully qualified name and outer
 * descriptor. Constructors, nested and inner classes, supertypes, fields, methods and permitted
 * types come back as raw collections.
 */
package model.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public interface JavaClassDescriptor extends ClassifierLike, VisibilityOwner, AnnotatedLike {
    boolean isAbstractClass();

    public boolean isSealed();

    public LightClassOriginKind getOriginKind();

    public Collection getConstructorList();

    public Collection getNestedClasses();

    public Collection getInnerClasses();

    public FqName getFqName();

    public Collection getSupertypes();

    public Collection getFields();

    public Collection getMethods();

    public boolean isStatic();

    public JavaClassDescriptor getOuterDescriptor();

    public Collection getPermittedTypes();

    public boolean isFinalClass();

    public boolean isEnum();

    public boolean isAnnotation();
}
