/*
 * Callable, annotated descriptor that also lists its supertypes as a raw list.
 */
package model.descriptor;

import java.util.List;

public interface ClassifierListHolder extends CallableLike, AnnotatedLike{

    public List getSuperTypeList();

}
