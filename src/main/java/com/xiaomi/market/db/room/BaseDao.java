/*
 * Declares the insert, update and delete-by-id operations that DAOs share.
 */
package com.xiaomi.market.db.room;

public interface BaseDao {
    void deleteById(long id);

    void update(Object object);

    long insert(Object object);
}
