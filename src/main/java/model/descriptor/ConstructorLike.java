/*
 * Constructor descriptor with primary and secondary flags and a return type.
 */
package model.descriptor;

public interface ConstructorLike extends CallableLike{
    public boolean isPrimary();

    public boolean isSecondary();

    public TypeLike getReturnDescriptor();
}
