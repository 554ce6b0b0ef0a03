/*
 * A function interface that takes four Object arguments and returns an Object.
 */
package wa;

public interface r_2 extends kotlin.Function {
    Object invoke(Object p1, Object p2, Object p3, Object p4);
}
