/*
 * A marker interface extending kotlin.Function that declares no methods.
 */
package wa;

public interface k_2 extends kotlin.Function {
}
