package ormreflect;

import java.lang.reflect.Field;

/**
 * Stand-in for the ORM library's reflective field access (litesuits-orm is not served here).
 */
public final class FieldAccessor {
    private FieldAccessor() {
    }

    public static Object get(Field field, Object entity) throws IllegalAccessException {
        field.setAccessible(true);
        return field.get(entity);
    }
}
