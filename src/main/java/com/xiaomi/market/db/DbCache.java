/*
 * Keeps an in-memory copy of each entity table and mirrors each change into the database through
 * DbHelper's asynchronous calls. A CacheEntry is created for each class on first use and filled
 * from queryAllTable. Classes that hasAutoIncrement reports go into a ListCacheEntry; all others
 * go into a MapCacheEntry keyed by the primary-key field value. Each write updates the entry and
 * queues the database operation while holding the entry's lock, so for one class the queued order
 * matches the cache order. Callers that pass waitForResult block on the returned future only after
 * that lock is released.
 */
package com.xiaomi.market.db;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.mipicks.platform.orm.db.model.EntityTable;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.LogUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orm.DbAssign;
import app.compat2.FutureTaskCompat;
import ormconfig.EntityTables;
import reflect.FieldUtils;

class DbCache {
    /**
     * Maps each entity Class to its CacheEntry. Entries are added only inside entryFor's
     * synchronized block, so each class gets exactly one entry.
     */
    private final Map classCaches = CollectionUtils.newConcurrentHashMap();
    private final DbHelper dbHelper;

    DbCache(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Lazy setup happens in two steps. The map lock guards creating the entry, and the entry's own
     * lock guards loading its rows, so a slow load of one class does not hold up lookups of
     * another. The second check inside each lock stops two threads that both saw a missing or
     * unloaded entry from creating or loading it twice.
     */
    private CacheEntry entryFor(Class<?> cls) {
        CacheEntry cacheEntry = (CacheEntry) this.classCaches.get(cls);
        if (cacheEntry == null) {
            synchronized (this.classCaches) {
                cacheEntry = (CacheEntry) this.classCaches.get(cls);
                if (cacheEntry == null) {
                    cacheEntry = createEntry(cls);
                    this.classCaches.put(cls, cacheEntry);
                }
            }
        }
        // The table is read into the cache on first access.
        if (!cacheEntry.loaded) {
            synchronized (cacheEntry) {
                if (!cacheEntry.loaded) {
                    // putAll goes through put, so rows loaded here follow the same replace rules
                    // as later saves.
                    cacheEntry.putAll(this.dbHelper.queryAllTable(cls));
                    cacheEntry.loaded = true;
                }
            }
        }
        return cacheEntry;
    }

    /**
     * Scans the fields from getAllFields, skipping those FieldUtils marks invalid and those
     * without DbAssign. Only the first field carrying DbAssign decides the answer: true when its
     * value is AUTO_INCREMENT, false for any other type. A class with no DbAssign field yields
     * false.
     */
    protected static boolean hasAutoIncrement(Class<?> cls) {
        for (Field field : FieldUtils.getAllFields(cls)) {
            if (!FieldUtils.isInvalid(field)) {
                DbAssign dbAssign = field.getAnnotation(DbAssign.class);
                if (dbAssign == null) {
                    continue;
                } else if (dbAssign.value() == AssignType.AUTO_INCREMENT) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    // Auto-increment entities have no key before insertion, so they are kept in a list.
    public static CacheEntry createEntry(Class<?> cls) {
        if (hasAutoIncrement(cls)) {
            return new ListCacheEntry(cls);
        }
        return new MapCacheEntry(cls);
    }

    /**
     * If waitForResult is true, this waits for the queued delete and returns its result.
     * Otherwise it returns true once the delete is queued. A null object returns false and
     * changes nothing.
     */
    public boolean delete(Object obj, boolean waitForResult) {
        if (obj == null) {
            return false;
        }
        if (Db.DEBUG) {
            LogUtils.w("DbCache", "delete " + obj);
        }
        // The cache removal and the queued delete share the entry lock, so for one class,
        // operations reach DbHelper in the same order they hit the cache.
        CacheEntry entry = entryFor(obj.getClass());
        FutureTaskCompat deleteAsync;
        synchronized (entry) {
            entry.remove(obj);
            deleteAsync = this.dbHelper.deleteAsync(obj);
        }
        // Blocking happens after the lock is released, so other threads can use the entry while
        // this one waits on the future.
        if (waitForResult) {
            return ((Boolean) deleteAsync.get()).booleanValue();
        }
        return true;
    }

    /**
     * Empties the cached rows and queues a delete of the whole table under one lock. entryFor may
     * first load the table only for it to be cleared at once.
     */
    public void clear(Class<?> cls) {
        CacheEntry entry = entryFor(cls);
        synchronized (entry) {
            entry.clear();
            this.dbHelper.deleteAllAsync(cls);
        }
    }

    public void deleteAll(Collection<?> collection) {
        if (CollectionUtils.isCollectionEmpty(collection)) {
            return;
        }
        // The entry is chosen by the first element's class, so the collection is expected to hold
        // a single entity class. Items of another class would be removed from this entry, not from
        // their own.
        CacheEntry entry = entryFor(collection.iterator().next().getClass());
        synchronized (entry) {
            for (Object item : collection) {
                entry.remove(item);
            }
            entry.removeAll(collection);
            this.dbHelper.deleteCollectionAsync(collection);
        }
    }

    /**
     * Only the cached entity found for key is deleted. For list entries find always returns null,
     * so nothing is removed.
     */
    public void remove(Class<?> cls, Object key) {
        if (key == null) {
            return;
        }
        CacheEntry entry = entryFor(cls);
        synchronized (entry) {
            Object obj = entry.find(key);
            if (obj != null) {
                entry.remove(obj);
                this.dbHelper.deleteAsync(obj);
            }
        }
    }

    /**
     * The result list is built while the entry lock is held, so no concurrent put or remove can
     * change the values mid-copy.
     */
    public List getAll(Class<?> cls) {
        CacheEntry entry = entryFor(cls);
        synchronized (entry) {
            return CollectionUtils.copyToArrayList(entry.values());
        }
    }

    /**
     * For a ListCacheEntry this reports an error and returns null. For a MapCacheEntry it is a
     * lookup by primary-key value, returning null when the key is absent.
     */
    public Object get(Class<?> cls, Object key) {
        CacheEntry entry = entryFor(cls);
        synchronized (entry) {
            return entry.find(key);
        }
    }

    /**
     * A null object returns false without touching the cache or the database. Otherwise the cache
     * is updated at once, so a get right after save sees the object even before the database write
     * finishes.
     */
    public boolean save(Object obj, boolean waitForResult) {
        if (obj == null) {
            return false;
        }
        if (Db.DEBUG) {
            LogUtils.w("DbCache", "save " + obj);
        }
        CacheEntry entry = entryFor(obj.getClass());
        FutureTaskCompat saveAsync;
        synchronized (entry) {
            entry.put(obj);
            saveAsync = this.dbHelper.saveAsync(obj);
        }
        if (waitForResult) {
            return ((Boolean) saveAsync.get()).booleanValue();
        }
        return true;
    }

    /**
     * An empty collection returns false. As with deleteAll, the first element's class chooses the
     * entry for every item.
     */
    public boolean saveAll(Collection<?> collection, boolean waitForResult) {
        if (CollectionUtils.isCollectionEmpty(collection)) {
            return false;
        }
        if (Db.DEBUG) {
            // The debug log puts each item on its own line.
            StringBuilder stringBuilder = new StringBuilder();
            for (Object item : collection) {
                stringBuilder.append("\n");
                stringBuilder.append(item.toString());
            }
            LogUtils.w("DbCache", "saveAll " + stringBuilder.toString());
        }
        CacheEntry entry = entryFor(collection.iterator().next().getClass());
        FutureTaskCompat saveAllAsync;
        synchronized (entry) {
            entry.putAll(collection);
            saveAllAsync = this.dbHelper.saveAllAsync(collection);
        }
        if (waitForResult) {
            return ((Boolean) saveAllAsync.get()).booleanValue();
        }
        return true;
    }

    /**
     * Holds one entity class's cached rows. Subclasses choose the storage, while the base resolves
     * the key field and the auto-increment flag once, at construction. DbCache holds the entry's
     * monitor around every call, because the storages do no locking of their own; the map storage
     * is a plain HashMap.
     */
    private abstract static class CacheEntry {
        /**
         * Set true only after the table's rows have been put, under the entry lock. It is volatile
         * so that entryFor's unlocked check sees the finished load.
         */
        public volatile boolean loaded = false;
        protected Class entityClass;
        protected EntityTable table;
        protected Field keyField;
        protected boolean autoIncrement;

        public CacheEntry(Class entityClass) {
            this.entityClass = entityClass;
            this.table = EntityTables.getTable(entityClass);
            this.keyField = Db.getPrimaryKeyField(entityClass);
            this.autoIncrement = DbCache.hasAutoIncrement(entityClass);
        }

        public void putAll(Collection collection) {
            for (Object obj : collection) {
                put(obj);
            }
        }

        /**
         * Reads the primary-key field by reflection. MapCacheEntry uses the result as its map key,
         * so two objects with equal key values share one slot.
         */
        protected Object keyOf(Object obj) {
            return Db.getFieldValue(this.keyField, obj);
        }

        public void removeAll(Collection collection) {
            for (Object obj : collection) {
                remove(obj);
            }
        }

        public abstract void put(Object obj);

        public abstract void clear();

        public abstract Collection values();

        public abstract Object find(Object key);

        public abstract void remove(Object obj);
    }

    private static class ListCacheEntry extends CacheEntry {
        private List entries = CollectionUtils.newArrayListOf();

        public ListCacheEntry(Class cls) {
            super(cls);
        }

        @Override
        public void put(Object obj) {
            boolean replaced = false;
            // Every element equal to obj is replaced in place, not just the first; if none match,
            // obj is appended. Example: for entries [a, b], put(b2) with b2.equals(b) gives [a,
            // b2], and put(c) with no match gives [a, b, c].
            for (int i = 0; i < this.entries.size(); i++) {
                if (this.entries.get(i).equals(obj)) {
                    this.entries.set(i, obj);
                    replaced = true;
                }
            }
            if (!replaced) {
                this.entries.add(obj);
            }
        }

        @Override
        public void clear() {
            this.entries.clear();
        }

        @Override
        public Object find(Object key) {
            // Lookup by key is not supported for list entries. Instead of throwing, it reports
            // through ExceptionReporter and returns null.
            ExceptionReporter.reportWithMessage("Auto increment key cannot be queried", "class: " + this.entityClass);
            return null;
        }

        @Override
        public void remove(Object obj) {
            // List.remove(Object) drops only the first element equal to obj.
            this.entries.remove(obj);
        }

        @Override
        public List values() {
            // Returns the backing list itself; getAll builds its result from it under the entry
            // lock.
            return this.entries;
        }
    }

    private static class MapCacheEntry extends CacheEntry {
        private Map entries = new HashMap<>();

        public MapCacheEntry(Class cls) {
            super(cls);
        }

        @Override
        public void put(Object obj) {
            // A later object with the same key replaces the earlier one.
            this.entries.put(keyOf(obj), obj);
        }

        @Override
        public void clear() {
            this.entries.clear();
        }

        @Override
        public Collection values() {
            // HashMap.values() is a live view of the map, so callers read it only under the entry
            // lock.
            return this.entries.values();
        }

        @Override
        public Object find(Object key) {
            return this.entries.get(key);
        }

        @Override
        public void remove(Object obj) {
            // createEntry builds this type only when hasAutoIncrement is false, and the
            // constructor sets autoIncrement from that same check. The removal by key therefore
            // runs for every entry of this type.
            if (!this.autoIncrement) {
                this.entries.remove(keyOf(obj));
            }
        }
    }
}
