package app.reflect2;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser of method descriptors.
 *
 */
public abstract class DescriptorParser {

    /**
     * Keys are Character; the char lookups below autobox to match them.
     */
    private static Map primitiveClasses = new HashMap();

    static {
        primitiveClasses.put('V', void.class);
        primitiveClasses.put('Z', Boolean.TYPE);
        primitiveClasses.put('B', Byte.TYPE);
        primitiveClasses.put('C', Character.TYPE);
        primitiveClasses.put('S', Short.TYPE);
        primitiveClasses.put('I', Integer.TYPE);
        primitiveClasses.put('J', Long.TYPE);
        primitiveClasses.put('F', Float.TYPE);
        primitiveClasses.put('D', Double.TYPE);
    }

    /**
     * Parseing parameter types.
     *
     * @param descript descriptor of method, caller ensure legality of the
     *                 method descriptor.
     * @return parameter types in arrays, return null if it has no parameter.
     */
    public static Class[] parseParameterTypes(String descript) throws ClassNotFoundException {

        if (descript == null || descript.isEmpty()) {
            return null;
        }

        // Only the text between the first '(' and ')' is parsed, so the return type is ignored.
        // "(I)V" gives "I", and "()V" gives "", which returns null below.
        String paramTypesStr = descript.substring(descript.indexOf('(') + 1, descript.indexOf(')'));

        if (paramTypesStr == null || paramTypesStr.isEmpty()) {
            return null;
        }

        List<Class> paramList = new ArrayList<Class>();
        int arrayDim = 0;
        int classTypeStart = -1;

        for (int classTypeEnd = 0; classTypeEnd < paramTypesStr.length(); ) {

            char c = paramTypesStr.charAt(classTypeEnd);

            // classTypeStart < 0 means no L...; name is open, so letters such as 'I' or 'J' in
            // "Ljava/lang/Integer;" aren't read as primitives.
            if (classTypeStart < 0 && primitiveClasses.containsKey(c)) {

                if (arrayDim != 0) {
                    // primitive array
                    paramList.add(Array.newInstance((Class) primitiveClasses.get(c), new int[arrayDim]).getClass());
                } else {
                    // primitive type
                    paramList.add((Class) primitiveClasses.get(c));
                }

            } else if (c == '[') {

                // This is a count of array dimensions. It is cleared once the next element type has
                // been added.
                arrayDim++;
                // skip to next char
                classTypeEnd++;
                continue;

            } else if (c == 'L') {

                // Only the first 'L' opens a name, so the 'L' inside "Ljava/lang/Long;" doesn't
                // move the start.
                if (classTypeStart == -1) {
                    classTypeStart = classTypeEnd;
                }
                // skip to next char
                classTypeEnd++;
                continue;

            } else if (c == ';') {

                // Step past the opening 'L'.
                classTypeStart += 1;
                // Class.forName wants dotted names. A class it can't find throws
                // ClassNotFoundException to the caller.
                String className = paramTypesStr.substring(classTypeStart, classTypeEnd).replaceAll("/", ".");

                if (arrayDim != 0) {
                    // reference array
                    paramList.add(Array.newInstance(Class.forName(className), new int[arrayDim]).getClass());
                } else {
                    // reference type
                    paramList.add(Class.forName(className));
                }
                classTypeStart = -1;

            } else {

                // inside a class name, keep the array flag
                classTypeEnd++;
                continue;

            }

            // reset array dim
            arrayDim = 0;
            classTypeEnd++;

        }

        // Example: "(ILjava/lang/String;[J)V" gives {int, String, long[]}.
        Class[] paramTypes = new Class[paramList.size()];
        for(int i = 0; i < paramList.size(); i ++) {
            paramTypes[i] = paramList.get(i);
        }

        return paramTypes;

    }

}
