/*
 * A marker interface extending kotlin.Function that declares no methods.
 */
package wa;

public interface g extends kotlin.Function {
}
