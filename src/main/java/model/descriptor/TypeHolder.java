/*
 * Callable that carries a type reference and a nullability flag.
 */
package model.descriptor;

public interface TypeHolder extends CallableLike {

    public TypeLike getTypeRef();

    boolean isNullableFlag();
}
