/*
 * Descriptor that reports a d1_2 visibility value plus abstract, final and open modifier flags.
 */
package model.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.d1_2;

public interface VisibilityOwner extends DescriptorBase {

    public d1_2 getVisibility();

    public boolean isAbstract();

    public boolean isFinal();

    public boolean isOpen();

}
