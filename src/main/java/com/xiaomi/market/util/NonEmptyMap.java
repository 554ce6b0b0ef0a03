/*
 * Wraps another map and drops writes whose key or value is null or has an empty toString(),
 * passing reads and all other calls straight to the wrapped map.
 */
package com.xiaomi.market.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class NonEmptyMap<K, V> implements Map<K, V> {
    /**
     * Every query, view and size comes from this map, so entries it already held when wrapped stay
     * visible, empty ones included.
     */
    private Map<K, V> delegate;

    public NonEmptyMap(Map<K, V> map) {
        delegate = map;
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return delegate.containsValue(value);
    }

    /**
     * The views returned here and by keySet and values are the delegate's own, so writes through
     * them reach it without the put filter.
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        return delegate.entrySet();
    }

    @Override
    public V get(Object key) {
        return delegate.get(key);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return delegate.keySet();
    }

    @Override
    public V put(K key, V value) {
        // A rejected pair returns null and leaves the map unchanged, which callers cannot tell
        // apart from adding a new key; put(1, "a") is kept because "1" is not empty, while
        // put("k", "") is dropped.
        if (key == null || key.toString().isEmpty() || value == null || value.toString().isEmpty()) {
            return null;
        }
        return delegate.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        if (m != null) {
            for (Entry<? extends K, ? extends V> entry : m.entrySet()) {
                // Routing through put applies the same filter to each entry, so a source map with
                // some empty values copies only the rest.
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public V putIfAbsent(K key, V value) {
        if (key == null || key.toString().isEmpty() || value == null || value.toString().isEmpty()) {
            return null;
        }
        // Returns the current value when the key is already present, and null when a new entry is added.
        if (delegate.containsKey(key)) {
            return delegate.get(key);
        } else {
            return delegate.put(key, value);
        }
    }

    @Override
    public V remove(Object key) {
        // A null key returns null without reaching the delegate, even if the delegate would accept
        // null keys.
        if (key == null || delegate == null) {
            return null;
        }
        return delegate.remove(key);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public Collection<V> values() {
        return delegate.values();
    }
}
