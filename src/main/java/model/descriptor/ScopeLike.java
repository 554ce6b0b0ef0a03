/*
 * Annotated scope contract that lists nested names, filters members with a caller-supplied
 * Function1 predicate, and names its package.
 */
package model.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.jvm.functions.Function1;

public interface ScopeLike extends AnnotatedDescriptor, DescriptorBase {

    public Collection getNestedNames();

    public Collection getMembersFiltered(Function1 predicate);

    public FqName getPackageFqName();
}
