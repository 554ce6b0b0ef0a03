/*
 * Declares insert and package-name lookup for ReferInfo rows, on top of BaseDao.
 */
package com.xiaomi.market.db.room;

import java.util.List;

public interface ReferInfoDao extends BaseDao {

    long insertReferInfo(ReferInfo referInfo);

    List<ReferInfo> findByPackageName(String packageName);
}
