/*
 * Every save, query and delete first goes through checkTable. Its name cache makes the CREATE and
 * ALTER work run once per table per session, and a table is only cached when no outer transaction
 * is still open. put turns each field into a column value by its class type, and serializes any
 * other kind of object into a blob. saveAll runs all its saves in one transaction, while deleteAll
 * deletes one entity at a time outside any transaction.
 */
package ormsession;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.mipicks.platform.orm.db.model.EntityTable;
import com.xiaomi.mipicks.platform.orm.db.model.Property;
import com.xiaomi.mipicks.platform.orm.db.utils.DataUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import orm.DbDefault;
import ormconfig.DbHelper2;
import ormconfig.EntityTables;
import ormsqlite.SQLiteHelper;

/**
 * Stand-in for the ORM library's session (litesuits-orm is not served here). Stores annotated
 * entities in SQLite: a class's table is created on first use (and gains the columns it lacks),
 * save replaces the row with the same key, an AUTO_INCREMENT key left at 0 is assigned by
 * SQLite and written back to the entity. Values always go in as parameters.
 */
public class DbSessionBase {
    protected final DbHelper2 config;
    private final SQLiteHelper helper;
    private final Set<String> checkedTables = ConcurrentHashMap.newKeySet();

    protected DbSessionBase(DbHelper2 config) {
        this.config = config;
        helper = new SQLiteHelper(config.context, config.inMemory ? null : config.dbName, config.dbVersion,
                config.openCallback, config.upgradeCallback);
    }

    /** A session that also keeps related entities; related fields are not stored here. */
    public static DbSessionBase create(DbHelper2 config) {
        return new DbSessionBase(config);
    }

    public static DbSessionBase createLegacy(DbHelper2 config) {
        return new DbSessionBase(config);
    }

    /** Opens the database, running the open and upgrade callbacks. */
    public void initialize() {
        helper.getWritableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public long save(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable table = checkTable(db, entity.getClass());
        try {
            ContentValues values = new ContentValues();
            Object key = table.key.field.get(entity);
            boolean assignKey = table.key.assign == AssignType.AUTO_INCREMENT
                    && (key == null || ((Number) key).longValue() == 0);
            if (!assignKey) {
                put(values, table.key, key);
            }
            for (Property p : table.pmap.values()) {
                put(values, p, p.field.get(entity));
            }
            long rowId = db.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (assignKey && rowId != -1) {
                Class<?> type = table.key.field.getType();
                table.key.field.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : rowId);
            }
            return rowId;
        } catch (IllegalAccessException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int saveAll(Collection<?> entities) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return entities.size();
    }

    public ArrayList queryAll(Class<?> cls) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        EntityTable table = checkTable(db, cls);
        try (Cursor cursor = db.query(table.name, null, null, null, null, null, null)) {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                DataUtil.injectDataToObject(cursor, entity, table);
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public int delete(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable table = checkTable(db, entity.getClass());
        try {
            Object key = table.key.field.get(entity);
            return db.delete(table.name, table.key.column + "=?", new String[] {String.valueOf(key)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int deleteAll(Collection<?> entities) {
        int count = 0;
        for (Object entity : entities) {
            count += delete(entity);
        }
        return count;
    }

    public int clearTable(Class<?> cls) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(checkTable(db, cls).name, null, null);
    }

    private EntityTable checkTable(SQLiteDatabase db, Class<?> cls) {
        EntityTable table = EntityTables.getTable(cls);
        if (checkedTables.contains(table.name)) {
            return table;
        }
        // A transaction, not a lock, keeps two threads from altering one table at once: a thread
        // inside its own transaction already holds the connection, so no lock order can deadlock.
        db.beginTransaction();
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (")
                    .append(table.key.column).append(' ').append(sqlType(table.key)).append(" PRIMARY KEY");
            if (table.key.assign == AssignType.AUTO_INCREMENT) {
                sql.append(" AUTOINCREMENT");
            }
            for (Property p : table.pmap.values()) {
                sql.append(", ").append(columnDefinition(p));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            for (Property p : table.pmap.values()) {
                if (!existing.contains(p.column)) {
                    db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + columnDefinition(p));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!db.inTransaction()) { // an outer transaction may still roll the table back
            checkedTables.add(table.name);
        }
        return table;
    }

    private static String columnDefinition(Property p) {
        DbDefault dbDefault = p.field.getAnnotation(DbDefault.class);
        return p.column + " " + sqlType(p)
                + (dbDefault != null ? " DEFAULT " + DatabaseUtils.sqlEscapeString(dbDefault.value()) : "");
    }

    private static String sqlType(Property p) {
        switch (p.classType) {
            case DataUtil.CLASS_TYPE_STRING:
                return "TEXT";
            case DataUtil.CLASS_TYPE_BOOLEAN:
            case DataUtil.CLASS_TYPE_INTEGER:
                return "INTEGER";
            case DataUtil.CLASS_TYPE_REAL:
                return "REAL";
            default:
                return "BLOB";
        }
    }

    private static void put(ContentValues values, Property p, Object value) throws IOException {
        if (value == null) {
            values.putNull(p.column);
            return;
        }
        switch (p.classType) {
            case DataUtil.CLASS_TYPE_STRING:
                values.put(p.column, value.toString());
                break;
            case DataUtil.CLASS_TYPE_BOOLEAN:
                values.put(p.column, (Boolean) value ? 1 : 0);
                break;
            case DataUtil.CLASS_TYPE_INTEGER:
                values.put(p.column, ((Number) value).longValue());
                break;
            case DataUtil.CLASS_TYPE_REAL:
                values.put(p.column, ((Number) value).doubleValue());
                break;
            case DataUtil.CLASS_TYPE_BYTE_ARRAY:
                values.put(p.column, (byte[]) value);
                break;
            default:
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(value);
                }
                values.put(p.column, bytes.toByteArray());
                break;
        }
    }
}
