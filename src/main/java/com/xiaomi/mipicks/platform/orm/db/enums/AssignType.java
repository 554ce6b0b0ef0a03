/*
 * Two ways a key value is assigned, held in Primarykey.assign.
 */
package com.xiaomi.mipicks.platform.orm.db.enums;

@SuppressWarnings("unused")
public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}
