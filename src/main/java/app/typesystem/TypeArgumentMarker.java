/*
 * Type argument marker extending TypeClassifierBase, declaring no members.
 */
package app.typesystem;

public interface TypeArgumentMarker extends TypeClassifierBase {
}
