/*
 * A function interface that takes no arguments and returns an Object.
 */
package wa;

public interface a_2 extends kotlin.Function {
    Object invoke();
}
