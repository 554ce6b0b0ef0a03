/*
 * A function interface that takes two Object arguments and returns an Object.
 */
package wa;

public interface p_2 extends kotlin.Function {
    Object invoke(Object p1, Object p2);
}
