/*
 * Abstract class with no members of its own, extending DbEntity.
 */
package com.xiaomi.market.db.room;

public abstract class AbstractRoomDao extends DbEntity {
}
