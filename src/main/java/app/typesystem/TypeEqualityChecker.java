/*
 * Single-method contract comparing two KotlinTypeMarker values for equality.
 */
package app.typesystem;

public interface TypeEqualityChecker {
    boolean equalTypes(KotlinTypeMarker first, KotlinTypeMarker second);
}
