/*
 * Type system context under a separate name, adding no members.
 */
package app.typesystem;

public interface ClassicTypeSystemContext extends TypeSystemContext {
}
