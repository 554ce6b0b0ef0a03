/*
 * A function interface whose one method takes five Objects and returns an Object.
 */
package wa;

public interface s_2 extends kotlin.Function {
    Object n(Object p1, Object p2, Object p3, Object p4, Object p5);
}
