/*
 * A marker interface extending kotlin.Function that declares no methods.
 */
package wa;

public interface d_2 extends kotlin.Function {
}
