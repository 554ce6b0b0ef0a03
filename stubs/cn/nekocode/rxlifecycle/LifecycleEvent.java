package cn.nekocode.rxlifecycle;

/**
 * Stand-in for the rxlifecycle library's lifecycle event (not served here): the events a page
 * emits on its lifecycle subject. Only the ones the code sends are listed.
 */
public enum LifecycleEvent {
    DESTROY
}
