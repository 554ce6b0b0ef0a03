/*
 * Untyped two-argument boolean test over two Object values.
 */
package util.function;

public interface BinaryPredicate {
    boolean test(Object param1, Object param2);
}
