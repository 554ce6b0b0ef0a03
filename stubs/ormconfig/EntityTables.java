package ormconfig;

import com.xiaomi.mipicks.platform.orm.db.model.EntityTable;
import com.xiaomi.mipicks.platform.orm.db.model.Primarykey;
import com.xiaomi.mipicks.platform.orm.db.model.Property;
import com.xiaomi.mipicks.platform.orm.db.utils.DataUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import orm.DbAssign;
import orm.DbColumn;
import orm.DbRelation;
import orm.DbTable;
import reflect.FieldUtils;

/**
 * Stand-in for the ORM library's table registry (litesuits-orm is not served here). Maps a class
 * to its table: the name of its DbTable (else the class name), the DbAssign field as primary key,
 * and every other DbColumn field as a column named by the annotation (else the field name).
 * Fields holding related entities (DbRelation) are not stored.
 */
public final class EntityTables {
    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<>();

    private EntityTables() {
    }

    public static EntityTable getTable(Class<?> cls) {
        EntityTable table = TABLES.get(cls);
        if (table == null) {
            table = build(cls);
            TABLES.put(cls, table);
        }
        return table;
    }

    private static EntityTable build(Class<?> cls) {
        EntityTable table = new EntityTable();
        DbTable dbTable = cls.getAnnotation(DbTable.class);
        table.name = dbTable != null ? dbTable.value() : cls.getSimpleName();
        for (Field field : FieldUtils.getAllFields(cls)) {
            DbColumn column = field.getAnnotation(DbColumn.class);
            DbAssign assign = field.getAnnotation(DbAssign.class);
            if (FieldUtils.isInvalid(field) || field.getAnnotation(DbRelation.class) != null
                    || (column == null && assign == null)) {
                continue;
            }
            field.setAccessible(true);
            Property property = assign != null ? new Primarykey() : new Property();
            property.field = field;
            property.column = column != null && !column.value().isEmpty() ? column.value() : field.getName();
            property.classType = DataUtil.getFieldClassType(field);
            if (assign != null) {
                ((Primarykey) property).assign = assign.value();
                table.key = (Primarykey) property;
            } else {
                table.pmap.put(property.column, property);
            }
        }
        if (table.key == null) {
            throw new IllegalArgumentException(cls.getName() + " has no primary key (DbAssign)");
        }
        return table;
    }
}
