/*
 * A function interface whose one method takes six Objects and returns an Object.
 */
package wa;

public interface t_2 extends kotlin.Function {
    Object l(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);
}
