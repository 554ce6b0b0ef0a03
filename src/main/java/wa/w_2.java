/*
 * A marker interface extending kotlin.Function that declares no methods.
 */
package wa;

public interface w_2 extends kotlin.Function {
}
