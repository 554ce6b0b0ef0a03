/*
 * A function interface whose one method takes seven Objects and returns an Object.
 */
package wa;

public interface u_2 extends kotlin.Function {
    Object v(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7);
}
