/*
 * Contract for objects whose work can be cancelled.
 */
package app.manager;

/**
 * 可执行取消操作
 */
public interface Cancelable {
    void cancel();
}
