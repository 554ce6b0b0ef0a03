/*
 * Holds one shared raw ThreadLocal, giving each thread its own value slot.
 */
package app.crypto;

abstract public class ThreadLocalHolder {
    public static final ThreadLocal THREAD_LOCAL = new ThreadLocal();
}
