/*
 * Callable descriptor that combines annotations, visibility and AutoUpdateSupport, and exposes its
 * container class.
 */
package model.descriptor;

public interface CallableLike  extends AnnotatedDescriptor, VisibilityOwner, AutoUpdateSupport {

    public JavaClassDescriptor getContainer();

}
