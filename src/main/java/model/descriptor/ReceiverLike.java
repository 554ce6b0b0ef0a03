/*
 * Type that carries a separate receiver type, returned by getReceiverType.
 */
package model.descriptor;

public interface ReceiverLike extends TypeLike{
    public TypeLike getReceiverType();
}
