/*
 * Function descriptor with a suspend flag, a return type, a raw parameter list and a FunctionKind.
 */
package model.descriptor;

import java.util.List;

public interface FunctionLike extends CallableLike, AnnotatedLike {

    public boolean isSuspend();

    public TypeLike getReturnType();

    public List getParameterList();

    public FunctionKind getKind();

}
