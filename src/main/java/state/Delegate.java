package state;

/**
 * The implementation a host hands to a BaseManager; the managers here run without one.
 */
public interface Delegate {
}
