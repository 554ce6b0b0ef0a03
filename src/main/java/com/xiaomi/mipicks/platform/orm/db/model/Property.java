/*
 * Maps one column name to a reflected Java field and an integer type code. The code's values match
 * DataUtil's CLASS_TYPE constants and decide how a cursor value is converted.
 */
package com.xiaomi.mipicks.platform.orm.db.model;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Property implements Serializable {
    private static final long serialVersionUID = 1542861322620643038L;
    public String column;
    public Field field;
    public int classType;

    @Override
    public String toString() {
        return "Property{" +
                "column='" + column + '\'' +
                ", field=" + field +
                ", classType=" + classType +
                '}';
    }
}
