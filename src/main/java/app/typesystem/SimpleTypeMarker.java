/*
 * Simple type marker, usable wherever a KotlinTypeMarker is expected.
 */
package app.typesystem;

public interface SimpleTypeMarker extends KotlinTypeMarker {
}
