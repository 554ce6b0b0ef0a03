/*
 * Classifies Java field types into six column kinds and loads one cursor row into an entity object
 * by reflection. getFieldClassType turns a field's declared type into a kind. injectDataToObject
 * walks every mapped property plus the table's key, reads each column with the cursor getter for
 * that kind, narrows the value to the field's exact type and writes it. The serializable kind is
 * stored as a blob and rebuilt by Java deserialization in byteToObject.
 */
package com.xiaomi.mipicks.platform.orm.db.utils;

import android.database.Cursor;

import com.xiaomi.mipicks.platform.orm.db.model.EntityTable;
import com.xiaomi.mipicks.platform.orm.db.model.Property;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

public class DataUtil implements Serializable {
    private static final long serialVersionUID = 6668874253056236676L;

    // Column kinds of Property.classType
    public static final int CLASS_TYPE_STRING = 1;
    public static final int CLASS_TYPE_BOOLEAN = 2;
    public static final int CLASS_TYPE_INTEGER = 3;
    public static final int CLASS_TYPE_REAL = 4;
    public static final int CLASS_TYPE_BYTE_ARRAY = 5;
    public static final int CLASS_TYPE_SERIALIZABLE = 6;

    /**
     * Checks the declared type in this order: text types (including char), boolean, whole numbers,
     * floating point, then byte[]. Anything else, including other arrays and enums, falls to the
     * serializable kind.
     */
    public static int getFieldClassType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class || type == char.class || type == Character.class) {
            return CLASS_TYPE_STRING;
        } else if (type == boolean.class || type == Boolean.class) {
            return CLASS_TYPE_BOOLEAN;
        } else if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
            return CLASS_TYPE_INTEGER;
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return CLASS_TYPE_REAL;
        } else if (type == byte[].class) {
            return CLASS_TYPE_BYTE_ARRAY;
        }
        return CLASS_TYPE_SERIALIZABLE;
    }

    /**
     * Sets each field of the table that has a column in the cursor's current row; a NULL column
     * leaves the field as it is.
     */
    public static void injectDataToObject(Cursor cursor, Object entity, EntityTable table) throws Exception {
        // The array is sized one past the map's entry count so the last slot can take the key. For
        // example, 3 mapped properties give length 4 with the key at index 3.
        Property[] properties = table.pmap.values().toArray(new Property[table.pmap.size() + 1]);
        properties[properties.length - 1] = table.key;
        for (Property p : properties) {
            int index = cursor.getColumnIndex(p.column);
            // Columns missing from the cursor (index -1) are skipped too, so a query may select
            // only some columns.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = p.field.getType();
            Object value;
            switch (p.classType) {
                case CLASS_TYPE_STRING:
                    String s = cursor.getString(index);
                    // A char field keeps only the first character, and an empty string becomes the
                    // NUL character.
                    value = type == String.class ? s : (Object) (s.isEmpty() ? '\0' : s.charAt(0));
                    break;
                case CLASS_TYPE_BOOLEAN:
                    // Booleans are stored as integers, and any non-zero value reads as true.
                    value = cursor.getLong(index) != 0;
                    break;
                case CLASS_TYPE_INTEGER:
                    long l = cursor.getLong(index);
                    // The long is cast down to the field's width, so out-of-range values wrap. For
                    // example, 300 read for a byte field becomes 44, and the last branch covers
                    // byte and Byte.
                    value = type == long.class || type == Long.class ? (Object) l
                            : type == int.class || type == Integer.class ? (Object) (int) l
                            : type == short.class || type == Short.class ? (Object) (short) l : (Object) (byte) l;
                    break;
                case CLASS_TYPE_REAL:
                    double d = cursor.getDouble(index);
                    // A float field gets the double rounded to the nearest float.
                    value = type == double.class || type == Double.class ? (Object) d : (Object) (float) d;
                    break;
                case CLASS_TYPE_BYTE_ARRAY:
                    value = cursor.getBlob(index);
                    break;
                default:
                    // Kind 6 and any unrecognised code are read as a blob and deserialized.
                    value = byteToObject(cursor.getBlob(index));
                    break;
            }
            // setAccessible allows private fields to be written. set unboxes for primitive fields,
            // and a value of the wrong type throws out of this method.
            p.field.setAccessible(true);
            p.field.set(entity, value);
        }
    }

    /**
     * Reads exactly one object from the bytes, and try-with-resources closes the stream even when
     * reading fails.
     */
    public static Object byteToObject(byte[] bytes) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }
}
