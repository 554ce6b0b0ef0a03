/*
 * A Property that also records an AssignType saying how its value is assigned.
 */
package com.xiaomi.mipicks.platform.orm.db.model;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;

public class Primarykey extends Property {
    private static final long serialVersionUID = 2304252505493855513L;
    public AssignType assign;
}
