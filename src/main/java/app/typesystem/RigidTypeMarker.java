/*
 * Rigid type marker built on TypeBase, declaring no members.
 */
package app.typesystem;

public interface RigidTypeMarker extends TypeBase {
}
