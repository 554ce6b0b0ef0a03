/*
 * Abstract base that keeps a wrapped object in a package-visible final field set at construction.
 */
package app.wrapper;

import classifier.ClassifierLike;

/**
 * 基础类，持有被包装的对象
 */
public abstract class ObjectWrapper extends ClassifierLike {
    final Object target;

    protected ObjectWrapper(Object target) {
        this.target = target;
    }
}
