/*
 * Type that refers to an expanded type and reports whether it is erased.
 */
package model.descriptor;

public interface DelegatingType extends TypeLike{
    public TypeLike getExpandedType();

    public boolean isErased();
}
