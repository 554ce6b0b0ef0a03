package app.reflect4;

import java.lang.reflect.Field;

/**
 * A field found by ReflectUtils.getField, made accessible once. Reads that fail give 0.
 */
public class FieldAccessor {
    private final Field field;

    FieldAccessor(Field field) {
        field.setAccessible(true);
        this.field = field;
    }

    /** obj is ignored for a static field. */
    public int getInt(Object obj) {
        try {
            return field.getInt(obj);
        } catch (Throwable e) {
            return 0;
        }
    }
}
