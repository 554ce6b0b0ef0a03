/*
 * Public facade over the two databases: each enum constant owns a DbCache built from the matching
 * DbHelper constant, and every read and write goes to that cache, most of them inside a TraceUtils
 * begin/end section. The static helpers resolve entity fields through EntityTables metadata.
 * queryAllOrderBy combines queryAll with findColumnField to sort rows in memory instead of in SQL.
 */
package com.xiaomi.market.db;

import com.xiaomi.mipicks.platform.orm.db.model.EntityTable;
import com.xiaomi.mipicks.platform.orm.db.model.Property;
import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.TraceUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ormconfig.EntityTables;

import ormreflect.FieldAccessor;

public enum Db {
    MAIN(DbHelper.MAIN),
    TRAFFIC(DbHelper.TRAFFIC);

    private static final String TAG = "Db";

    static final boolean DEBUG = false;

    /**
     * Created once per constant in the constructor, from the helper named in the constant's
     * declaration.
     */
    private DbCache mCache;

    Db(DbHelper helper) {
        mCache = new DbCache(helper);
    }

    /**
     * Checks the table's property map first. The key is matched separately by its Java field name,
     * so a key column is found by field name. An unknown column is reported and yields null
     * instead of throwing.
     */
    static Field findColumnField(Class clazz, String column) {
        EntityTable table = EntityTables.getTable(clazz);
        Property property = table.pmap.get(column);
        if (property == null) {
            if (FormatUtils.isEqual(table.key.field.getName(), column)) {
                property = table.key;
            }
        }
        if (property == null) {
            ExceptionReporter.reportException(TAG, new IllegalArgumentException("column " + column + " not exist"));
            return null;
        } else {
            return property.field;
        }
    }

    /**
     * Wraps the checked IllegalAccessException in a RuntimeException, so callers need no try
     * block.
     */
    static Object getFieldValue(Field f, Object o) {
        try {
            return FieldAccessor.get(f, o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Field getPrimaryKeyField(Class clazz) {
        return EntityTables.getTable(clazz).key.field;
    }

    /**
     * Passes false to the cache and drops its result; deleteSync makes the same call with true and
     * returns the cache's boolean.
     */
    public void delete(Object obj) {
        TraceUtils.begin("delete");
        mCache.delete(obj, false);
        TraceUtils.end();
    }

    public void clearTable(Class clazz) {
        mCache.clear(clazz);
    }

    public void deleteAll(Collection collection) {
        mCache.deleteAll(collection);
    }

    public void deleteByKey(Class clazz, Object value) {
        TraceUtils.begin("delete");
        mCache.remove(clazz, value);
        TraceUtils.end();
    }

    /**
     * The finally block closes the trace section even if the cache throws, which keeps begin/end
     * calls paired.
     */
    public boolean deleteSync(Object obj) {
        TraceUtils.begin("delete");
        try {
            return mCache.delete(obj, true);
        } finally {
            TraceUtils.end();
        }
    }

    public List queryAll(Class clazz) {
        TraceUtils.begin("queryAll");
        try {
            return mCache.getAll(clazz);
        } finally {
            TraceUtils.end();
        }
    }

    /**
     * When the column is unknown or not comparable, the problem is reported and the list comes
     * back unsorted, so callers still get every row. Primitive field types pass the check because
     * reflection boxes them into Comparable wrappers.
     */
    public List queryAllOrderBy(Class clazz, String column, final boolean desc) {
        List list = queryAll(clazz);
        final Field f = findColumnField(clazz, column);
        if (f == null) {
            ExceptionReporter.reportException(TAG, new IllegalArgumentException("order by " + column + ", column not found"));
            return list;
        }
        if (!f.getType().isPrimitive() && !Comparable.class.isAssignableFrom(f.getType())) {
            ExceptionReporter.reportException(TAG, new IllegalArgumentException("order by " + column + " column not compareable"));
            return list;
        }
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                try {
                    Comparable c1 = (Comparable) f.get(o1);
                    Comparable c2 = (Comparable) f.get(o2);
                    // Nulls sort first in ascending order: values [3, null, 1] become [null, 1,
                    // 3], and desc negates each result to give [3, 1, null]. The identity test c1
                    // == c2 also covers the case where both values are null.
                    int result = c1 == c2 ? 0 : c1 == null ? -1 : c2 == null ? 1 : c1.compareTo(c2);
                    return desc ? -result : result;
                } catch (IllegalAccessException e) {
                    // An access failure is reported and the pair counts as equal, so the sort
                    // still completes.
                    ExceptionReporter.reportThrowable(e);
                }
                return 0;
            }
        });
        return list;
    }

    public Object queryByPrimaryKey(Class clazz, Object value) {
        TraceUtils.begin("queryByPrimaryKey");
        try {
            return mCache.get(clazz, value);
        } finally {
            TraceUtils.end();
        }
    }

    public void save(Object obj) {
        TraceUtils.begin("save");
        mCache.save(obj, false);
        TraceUtils.end();
    }

    public void saveAll(Collection collection) {
        TraceUtils.begin("saveAll");
        mCache.saveAll(collection, false);
        TraceUtils.end();
    }

    /**
     * Like deleteSync, it passes true to the cache, returns the cache's boolean, and ends the
     * trace section in finally.
     */
    public boolean saveSync(Object obj) {
        TraceUtils.begin("saveSync");
        try {
            return mCache.save(obj, true);
        } finally {
            TraceUtils.end();
        }
    }
}
