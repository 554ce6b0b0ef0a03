/*
 * A marker interface extending kotlin.Function that declares no methods.
 */
package wa;

public interface f_2 extends kotlin.Function {
}
