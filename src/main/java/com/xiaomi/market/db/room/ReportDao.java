/*
 * Marker interface adding nothing beyond what BaseDao declares.
 */
package com.xiaomi.market.db.room;

public interface ReportDao extends BaseDao {

}
