package com.xiaomi.mipicks.platform.orm.db.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Stand-in for the ORM library's table model (litesuits-orm is not served here): the table an
 * entity class maps to, its primary key, and its other columns by column name (the key is not in
 * pmap). Built by ormconfig.EntityTables.
 */
public class EntityTable implements Serializable {
    private static final long serialVersionUID = 1L;
    public Class<?> claxx;
    public String name;
    public Primarykey key;
    public LinkedHashMap<String, Property> pmap = new LinkedHashMap<>();
}
