/*
 * Turns the parameter part of a JVM method descriptor into the matching Class objects, in order,
 * for reflective method lookups. It scans the text between the parentheses one character at a
 * time. Between characters it keeps a class-name start index and an array-dimension count, and it
 * loads named classes with Class.forName.
 */
package app.reflect;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析方法签名中的参数类型
 */
public abstract class DescriptorParser
{
    /**
     * Keys are autoboxed Characters, so the char lookups in the loop below match them.
     */
    private static Map PRIMITIVE_TYPES = new HashMap();

    static {
        PRIMITIVE_TYPES.put('V', void.class);
        PRIMITIVE_TYPES.put('Z', boolean.class);
        PRIMITIVE_TYPES.put('B', byte.class);
        PRIMITIVE_TYPES.put('C', char.class);
        PRIMITIVE_TYPES.put('S', short.class);
        PRIMITIVE_TYPES.put('I', int.class);
        PRIMITIVE_TYPES.put('J', long.class);
        PRIMITIVE_TYPES.put('F', float.class);
        PRIMITIVE_TYPES.put('D', double.class);
    }

    public static Class[] parseParameterTypes(String desc) throws ClassNotFoundException {
        if (null == desc || desc.length() == 0) {
            return null;
        }

        // The descriptor must contain ')'. If '(' is missing, indexOf gives -1 and the parameter
        // text starts at index 0.
        int paramsBeginPos = desc.indexOf('(') + 1;
        int paramsEndPos = desc.indexOf(')');

        String methodParams = desc.substring(paramsBeginPos, paramsEndPos);

        if (null == methodParams || methodParams == ""){
            return null;
        }

        List<Class> tmp = new ArrayList<Class>();
        int classNameBeginPos = -1;
        boolean array = false;
        int arrayDims = 0;
        for (int i = 0;i < methodParams.length(); i++) {
            char c = methodParams.charAt(i);

            // Primitive letters are only read outside a class name, so the 'S' in
            // Ljava/lang/String; is not taken as short.
            if (classNameBeginPos < 0 && PRIMITIVE_TYPES.containsKey(c)) {
                if (array) {
                    tmp.add(Array.newInstance((Class) PRIMITIVE_TYPES.get(c), new int[arrayDims]).getClass());
                } else {
                    tmp.add((Class) PRIMITIVE_TYPES.get(c));
                }
                array = false;
                arrayDims = 0;
            } else if (c == '[') {
                array = true;
                arrayDims++;
            } else if (c == 'L') {
                if (classNameBeginPos == -1) {
                    classNameBeginPos = i;
                }
            } else if (c == ';') {
                // For (I[Ljava/lang/String;J)V the parameters become int, String[] and long.
                String className = methodParams.substring(classNameBeginPos + 1, i);
                className = className.replaceAll("/", ".");
                if (array) {
                    tmp.add(Array.newInstance(Class.forName(className), new int[arrayDims]).getClass());
                } else {
                    tmp.add(Class.forName(className));
                }
                classNameBeginPos = -1;
                array = false;
                arrayDims = 0;
            }
        }

        Class[] params = new Class[tmp.size()];

        for (int i = 0; i < tmp.size(); i++) {
            params[i] = tmp.get(i);
        }

        return params;
    }
}
