/*
 * Base for database models whose integer "_id" key is assigned by the database on insert.
 */
package com.xiaomi.market.model;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;

import orm.DbColumn;
import orm.DbAssign;

public class AutoIncrementDatabaseModel extends DatabaseModel {
    @DbColumn("_id")
    @DbAssign(AssignType.AUTO_INCREMENT)
    protected int id;

}
