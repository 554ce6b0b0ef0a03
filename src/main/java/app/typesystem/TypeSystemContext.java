/*
 * Declares the operations a type checker performs on abstract type markers, with no
 * implementation. They query nullability, arguments, parameters, bounds, supertypes and
 * constructors, and build intersections, projections and capture results. Because it extends
 * TypeEqualityChecker, an implementation must also supply equalTypes. Several queries come in
 * variants that differ only in the receiver's marker type. Results typed as raw List or Collection
 * carry no element type, so callers must cast the elements themselves.
 */
package app.typesystem;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

public interface TypeSystemContext extends TypeEqualityChecker {
    KotlinTypeMarker asSimpleType(TypeBase receiver);

    boolean isDenotable(KotlinTypeMarker receiver);

    KotlinTypeMarker withoutMarkers(SimpleTypeMarker receiver);

    /**
     * The raw List parameter does not fix the element type; the implementation decides what it
     * accepts.
     */
    TypeBase createIntersectionType(List typesToIntersect);

    TypeVariance getVariance(DescriptorBase receiver);

    boolean isCapturedType(KotlinTypeMarker receiver);

    boolean isDynamic(TypeBase receiver);

    boolean isNotNullType(TypeBase receiver);

    List getParameters(TypeClassifierBase receiver);

    boolean isSingleClassifierType(TypeBase receiver);

    boolean isFlexible(KotlinTypeMarker receiver);

    TypeBase withNullability(TypeBase receiver, boolean nullable);

    TypeBase refineType(TypeBase receiver);

    boolean isCommonConstructor(TypeConstructorMarker receiver);

    TypeVariance getTypeVariance(TypeProjectionBase receiver);

    List getTypeArguments(TypeBase receiver);

    boolean isPrimitiveType(TypeBase receiver);

    /**
     * Index-based accessors exist for TypeBase, KotlinTypeMarker and ClassifierLike receivers;
     * which count method bounds each index is up to the implementation.
     */
    TypeProjectionBase getArgumentAt(TypeBase receiver, int index);

    boolean isNothing(KotlinTypeMarker receiver);

    List getBounds(DescriptorBase receiver);

    KotlinTypeMarker getLowerBound(TypeBase receiver);

    KotlinTypeMarker toKotlinType(TypeBase receiver);

    TypeProjectionBase asArgument(TypeBase receiver);

    KotlinTypeMarker lowerBoundIfFlexible(KotlinTypeMarker receiver);

    KotlinTypeMarker lowerBoundOf(RigidTypeMarker receiver);

    /**
     * Count methods likewise differ only in receiver type: ClassifierLike here, TypeBase and
     * TypeClassifierBase below.
     */
    int getArgumentCount(ClassifierLike receiver);

    KotlinTypeMarker withNullabilityFlag(KotlinTypeMarker receiver, boolean isNullable);

    TypeProjectionBase getArgumentOf(KotlinTypeMarker receiver, int index);

    TypeConstructorMarker getTypeConstructor(KotlinTypeMarker receiver);

    boolean isAnyType(TypeBase receiver);

    KotlinTypeMarker upperBoundOf(RigidTypeMarker receiver);

    TypeBase getTypeOfArgument(TypeProjectionBase receiver);

    boolean isTypeVariable(KotlinTypeMarker receiver);

    boolean isMarkedNullable(TypeClassifierBase receiver);

    TypeClassifierBase getClassifier(KotlinTypeMarker receiver);

    boolean isDefinitelyNotNull(KotlinTypeMarker receiver);

    boolean equalTypeConstructors(TypeClassifierBase first, TypeClassifierBase second);

    TypeBase getDefaultType(TypeConstructorMarker receiver);

    int getArgumentCountOf(TypeBase receiver);

    boolean isError(TypeClassifierBase receiver);

    TypeClassifierBase typeConstructor(TypeBase receiver);

    ClassifierLike getTypeParameterList(KotlinTypeMarker receiver);

    Collection getSupertypes(TypeClassifierBase constructor);

    /**
     * Returns TypeCheckerState.b_2 from the Kotlin reflection internals, so implementations depend
     * on that library's types.
     */
    TypeCheckerState.b_2 createCheckerState(KotlinTypeMarker receiver);

    boolean isStarProjection(TypeProjectionBase receiver);

    TypeArgumentMarker getParameterArgument(TypeConstructorMarker receiver);

    TypeProjectionBase createTypeProjection(TypeArgumentMarker receiver);

    boolean isTypeParameter(TypeBase receiver);

    boolean isSubtypeVariance(DescriptorBase receiver, TypeClassifierBase type);

    List getParametersOf(KotlinTypeMarker receiver, TypeClassifierBase type);

    /**
     * CaptureStatus is the Kotlin internal enum that captureFromArgument also takes as its second
     * argument.
     */
    CaptureStatus getCaptureStatus(TypeConstructorMarker receiver);

    boolean isInlineTypeConstructor(TypeClassifierBase receiver);

    boolean isCapturedConstructor(TypeClassifierBase receiver);

    boolean isIntersectionType(TypeClassifierBase receiver);

    Collection getSupertypeList(KotlinTypeMarker receiver);

    FlexibleTypeMarker asFlexible(RigidTypeMarker receiver);

    RigidTypeMarker asRigidType(TypeBase receiver);

    boolean isNullableType(TypeBase receiver);

    boolean isStubType(KotlinTypeMarker receiver);

    /**
     * The status argument is passed in by the caller rather than read from the receiver.
     */
    KotlinTypeMarker captureFromArgument(KotlinTypeMarker receiver, CaptureStatus taskStatus);

    boolean isNullableNothing(TypeBase receiver);

    int getParameterCount(TypeClassifierBase receiver);

    boolean isFinalClass(TypeClassifierBase receiver);

    SimpleTypeMarker asSimpleTypeOrNull(KotlinTypeMarker receiver);

    /**
     * Takes an explicit index, unlike getParameterOf below, which takes only the receiver.
     */
    DescriptorBase getParameterAt(TypeClassifierBase receiver, int index);

    boolean isCapturedAny(TypeBase receiver);

    /**
     * A third index-based argument accessor, here keyed by a ClassifierLike receiver.
     */
    TypeProjectionBase getArgumentAtIndex(ClassifierLike receiver, int index);

    boolean isStubTypeForBuilder(TypeBase receiver);

    boolean isDenotableConstructor(TypeConstructorMarker receiver);

    boolean isNothingOrNullable(TypeBase receiver);

    DescriptorBase getParameterOf(TypeClassifierBase receiver);

    boolean isInlineClassConstructor(TypeClassifierBase receiver);

}
