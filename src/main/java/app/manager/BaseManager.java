/*
 * Abstract manager base whose defaults report unavailable and supply no delegate, for subclasses
 * to override.
 */
package app.manager;

import state.Delegate;

/**
 * 基础Manager
 */
public abstract class BaseManager {
    private String name = "IManager";

    /**
     * IManager是否可用，默认不可用
     */
    public boolean isAvailable() {
        getDelegate();
        return false;
    }

    /**
     * 获取接入端的接口实现，默认为null
     */
    public Delegate getDelegate() {
        return null;
    }

}
