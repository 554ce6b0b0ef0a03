/*
 * Flexible type marker, usable wherever a RigidTypeMarker is expected.
 */
package app.typesystem;

public interface FlexibleTypeMarker extends RigidTypeMarker {
}
