/*
 * A marker interface extending kotlin.Function that declares no methods.
 */
package wa;

public interface c_2 extends kotlin.Function {
}
