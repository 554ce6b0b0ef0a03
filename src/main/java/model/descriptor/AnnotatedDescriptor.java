/*
 * Descriptor contract for annotations: the raw collection, lookup by qualified name, and a
 * deprecation flag.
 */
package model.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public interface AnnotatedDescriptor extends DescriptorBase {

    public Collection getAnnotations();

    public ClassLikeDescriptor findAnnotation(FqName fqName);

    public boolean isDeprecated();
}
