package com.xiaomi.mipicks.platform.orm.db.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The table an entity class maps to: its name, its primary key, and its other columns by column
 * name (the key is not in pmap). Built by ormconfig.EntityTables; DataUtil reads rows into it.
 */
public class EntityTable implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public Primarykey key;
    public LinkedHashMap<String, Property> pmap = new LinkedHashMap<>();
}
