/*
 * A Property that also records a Relation value, one of four cardinalities.
 */
package com.xiaomi.mipicks.platform.orm.db.model;

import com.xiaomi.mipicks.platform.orm.db.enums.Relation;

public class MapProperty extends Property {
    private static final long serialVersionUID = 1641409866866426637L;
    public Relation relation;
}
