/*
 * Four relation cardinalities, held in MapProperty.relation.
 */
package com.xiaomi.mipicks.platform.orm.db.enums;

@SuppressWarnings("unused")
public enum Relation {
    ManyToMany,
    OneToMany,
    ManyToOne,
    OneToOne
}
