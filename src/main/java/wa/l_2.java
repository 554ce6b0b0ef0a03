/*
 * A function interface that takes one Object argument and returns an Object.
 */
package wa;

public interface l_2 extends kotlin.Function {
    Object invoke(Object p1);
}
