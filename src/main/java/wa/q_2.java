/*
 * A function interface that takes three Object arguments and returns an Object.
 */
package wa;

public interface q_2 extends kotlin.Function {
    Object invoke(Object p1, Object p2, Object p3);
}
