/*
 * Wraps a raw Map and forwards most calls to it unchanged. put, putAll and putIfAbsent drop any
 * entry whose key or value is null or prints as an empty string. get and remove answer null for a
 * null key without asking the wrapped map.
 */
package com.xiaomi.mipicks.platform.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NonEmptyMapWrapper implements Map {

    private Map delegate;

    public NonEmptyMapWrapper(Map delegate) {
        this.delegate = delegate;
    }

    public Map getDelegate() {
        return delegate;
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

    @Override
    public Set entrySet() {
        return delegate.entrySet();
    }

    @Override
    public Object get(Object key) {
        if (key == null) {
            return null;
        }

        return delegate.get(key);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Set keySet() {
        return delegate.keySet();
    }

    @Override
    public Object put(Object key, Object value) {
        // A rejected entry leaves the map unchanged and returns null, the same result as storing a
        // new key. For example, put("id", "") stores nothing, and neither does a value whose
        // toString is empty.
        if (key == null || key.toString().isEmpty() || value == null || value.toString().isEmpty()) {
            return null;
        }

        return delegate.put(key, value);
    }

    @Override
    public void putAll(Map m) {
        if (m == null) {
            return;
        }

        // Each entry goes through put, so bad entries are skipped one at a time while the rest are
        // still added.
        Iterator<Map.Entry> iter = m.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry next = iter.next();
            put(next.getKey(), next.getValue());
        }
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        // This is the same filter as put, so a rejected call also returns null and looks like an
        // insert into an absent key.
        if (key == null || key.toString().isEmpty() || value == null || value.toString().isEmpty()) {
            return null;
        }

        // An existing mapping is kept as is, and its value is returned.
        if (containsKey(key)) {
            return get(key);
        }

        // The key is absent here, so the delegate's own put result is returned, normally null.
        return delegate.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        if (key == null) {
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
    public Collection values() {
        return delegate.values();
    }

}
