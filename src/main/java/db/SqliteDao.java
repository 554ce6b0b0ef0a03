/*
 * Performs entity reads and writes on SQLite through the session base's helper and table manager,
 * mapping each class to a table with EntityTables and running statements built by EntityDaos or a
 * QueryCondition. Every database access is bracketed by acquireReference and releaseReference, so
 * the session's reference is held while a database handle is in use. Reads, deletes, drops and
 * batch inserts first check that the table exists and otherwise return an empty list or -1, while
 * insert and updateAll create the table on demand from the entity. Write methods catch exceptions,
 * log or print them and return -1, but queryWhere lets them propagate.
 */
package db;

import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.mipicks.platform.orm.db.model.EntityTable;
import com.xiaomi.market.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import ormconfig.DbHelper2;
import ormconfig.EntityTables;
import ormsession.DbSessionBase;
import sql.BatchExecutor;
import sql.CollectionChecks;
import sql.EntityDaos;
import sql.QueryCondition;

public final class SqliteDao extends DbSessionBase {
    public static final String TAG = "b";

    /**
     * 创建Session
     *
     * @param dbHelperBase 数据库帮助类
     */
    public synchronized static DbSessionBase create(DbHelper2 dbHelperBase) {
        // Each call builds a new session; the lock only serializes construction.
        return new SqliteDao(dbHelperBase);
    }

    private SqliteDao(DbHelper2 dbHelper) {
        super(dbHelper);
    }

    /**
     * 根据查询条件查询 return 对象集合
     *
     * @param queryPack 查询条件包
     */
    public ArrayList queryWhere(QueryCondition queryPack) {
        EntityTable table = EntityTables.getTable(queryPack.getQueryClass(), false);
        // The existence check runs before a reference is acquired, so a missing table opens no
        // database and yields an empty list instead of an error.
        if (tableManager.isTableExist(table.name)) {
            acquireReference();
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // The finally releases the reference even when the query throws, and such an
                // exception is not caught here.
                return queryPack.createStatement()
                        .query(db, queryPack.getQueryClass());
            } finally {
                releaseReference();
            }
        } else {
            return new ArrayList();
        }

    }

    /**
     * 将entity对象插入到数据库
     *
     * @param entity 对象实例
     */
    @Override
    public long insert(Object entity) {
        acquireReference();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Creates the table from the entity if needed, so the first insert of a new type does
            // not fail for lack of a table.
            tableManager.checkOrCreateTable(db, entity);
            return EntityDaos.saveStatement(entity)
                    .execSave(db, entity);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, e.getMessage(), e);
        } finally {
            releaseReference();
        }
        // Reached only after a caught exception, so -1 signals that no row id was produced.
        return -1;
    }

    @Override
    public ArrayList queryAll(Class clazz) {
        // A condition with only the class selects the whole table, or an empty list when the table
        // does not exist.
        return queryWhere(new QueryCondition(clazz));
    }

    /**
     * delete
     *
     * @param bean 对象实例
     */
    @Override
    public int delete(Object bean) {
        EntityTable table = EntityTables.getTableOf(bean);
        // A missing table returns -1 without touching the database, the same value as a failed
        // delete.
        if (tableManager.isTableExist(table.name)) {
            acquireReference();
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                return EntityDaos.deleteStatement(bean).execDelete(db);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseReference();
            }
        }
        return -1;
    }

    @Override
    public int updateAll(final Collection entities) {
        acquireReference();
        try {
            // The empty check sits inside try so the finally still releases the reference acquired
            // just before.
            if (CollectionChecks.isEmpty(entities)) {
                return -1;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only the first entity decides the table and statement, so the collection must hold a
            // single entity type.
            Object entity = entities.iterator().next();
            tableManager.checkOrCreateTable(db, entity);
            return EntityDaos.updateAllStatement(entity).execUpdateAll(db, entities);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseReference();
        }
        return -1;
    }

    @Override
    public int clearTable(Class clz) {
        // Clearing delegates to dropTable, which runs the class's delete-all statement.
        return dropTable(clz);
    }

    @Override
    public int insertAll(final Collection entities) {
        acquireReference();
        try {
            if (CollectionChecks.isEmpty(entities)) {
                return -1;
            }
            Object entity = entities.iterator().next();
            EntityTable table = EntityTables.getTableOf(entity);
            // Unlike insert, a missing table is not created here and the method returns -1.
            if (tableManager.isTableExist(table.name)) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                // processed in batches of at most 999 entities
                return BatchExecutor.runInBatches(entities, 999, new BatchExecutor.BatchCallback() {
                    @Override
                    public int onBatch(ArrayList ps) throws IOException {
                        // db is final so the callback can capture it; each chunk gets its own
                        // statement built from that chunk.
                        return EntityDaos.insertAllStatement(ps).execInsertAll(db, ps);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseReference();
        }
        return -1;
    }

    public int dropTable(Class clz) {
        EntityTable table = EntityTables.getTable(clz, false);
        if (tableManager.isTableExist(table.name)) {
            acquireReference();
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                return EntityDaos.deleteAllStatement(clz)
                        .execDelete(db);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseReference();
            }
        }
        return -1;
    }

}
