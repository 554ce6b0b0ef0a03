/*
 * Adds listing, lookup by package name and removal by id to BaseDao's operations for
 * MiniCardEventReport rows.
 */
package com.xiaomi.market.db.room;

import java.util.List;

public interface MiniCardEventDao extends BaseDao {
    List getAll();

    MiniCardEventReport findByPackageName(String packageName);

    void removeById(long id);
}
