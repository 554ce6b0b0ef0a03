/*
 * Builds JVM type and method descriptors from classes or class names, the reverse of what
 * DescriptorParser reads.
 */
package app.reflect2;

import java.util.WeakHashMap;

public abstract class TypeDescriptors {

    private static final Class[] primitives = {
            boolean.class, byte.class, char.class,
            short.class, int.class, long.class,
            float.class, double.class, void.class
    };

    private static final String[] descriptors =
            {"Z", "B", "C", "S", "I", "J", "F", "D", "V"};

    private static final WeakHashMap cache =
            new WeakHashMap();

    public static String typeDescriptor(Class clazz) {
        for (int i = 0; i < primitives.length; ++i) {
            if (clazz == primitives[i]) {
                return descriptors[i];
            }
        }
        return internalName(clazz.getName());
    }

    public static String internalName(String name) {
        for (int i = 0; i < primitives.length; ++i) {
            if (primitives[i].getName().equals(name)) {
                return descriptors[i];
            }
        }

        name = name.replace(".", "/");
        // Array names already start with '[' and need only the dot-to-slash change; other names
        // are wrapped, so java.lang.String becomes Ljava/lang/String;.
        return name.startsWith("[") ? name : "L" + name + ";";
    }

    public static String methodDescriptor(Class[] parameterTypes, Class returnType) {
        StringBuilder sb = new StringBuilder();
        sb.append('(');

        // Null parameter types give empty parentheses. For example, int[] and String with a void
        // return give ([ILjava/lang/String;)V.
        if (parameterTypes != null) {

            for (Class parameterType : parameterTypes) {
                sb.append(typeDescriptor(parameterType));
            }

        }

        sb.append(')').append(typeDescriptor(returnType));
        return sb.toString();
    }

}
