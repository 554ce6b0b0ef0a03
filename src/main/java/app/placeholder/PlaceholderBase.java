/*
 * Abstract base that implements Placeholder without adding any members.
 */
package app.placeholder;

public abstract class PlaceholderBase implements Placeholder {
}
