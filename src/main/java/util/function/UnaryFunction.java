/*
 * Untyped one-argument function that maps an Object to an Object.
 */
package util.function;

public interface UnaryFunction {
    Object apply(Object param);
}
