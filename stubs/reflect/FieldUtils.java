package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ORM library's field helper (litesuits-orm is not served here).
 */
public final class FieldUtils {
    private FieldUtils() {
    }

    /** The declared fields of the class and its superclasses, the superclass fields first. */
    public static List<Field> getAllFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] declared = c.getDeclaredFields();
            for (int i = declared.length - 1; i >= 0; i--) {
                fields.add(0, declared[i]);
            }
        }
        return fields;
    }

    /** A static or compiler-made field is never a column. */
    public static boolean isInvalid(Field field) {
        return Modifier.isStatic(field.getModifiers()) || field.isSynthetic();
    }
}
