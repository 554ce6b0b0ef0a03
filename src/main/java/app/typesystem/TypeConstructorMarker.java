/*
 * Type constructor marker that is also a KotlinTypeMarker.
 */
package app.typesystem;

public interface TypeConstructorMarker extends KotlinTypeMarker {
}
