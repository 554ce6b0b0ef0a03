/*
 * Static check on TypeLike values. isNonLocal is true only for a DelegatingType that has a
 * non-null expanded type and is not erased.
 */
package model.descriptor;

public abstract class DescriptorCheckKt {
    public final static boolean isNonLocal(TypeLike typeLike) {
        // Any other TypeLike, including null, yields false.
        DelegatingType delegatingType = (typeLike instanceof DelegatingType)
                ? (DelegatingType) typeLike
                : null;
        if (delegatingType != null && delegatingType.getExpandedType() != null && !delegatingType.isErased())
            return true;
        return false;
    }
}
