/*
 * Builds JVM type and method descriptor strings from Class objects, the reverse of what
 * DescriptorParser reads.
 */
package app.reflect;

import java.util.WeakHashMap;

/**
 * 获取类型描述
 *
 * 描述一个类型如何转成对应的Type描述字符串
 *
 */
public abstract class TypeDescriptors
{
    /**
     * Index i here matches index i in PRIMITIVE_DESCRIPTORS, so both arrays must keep the same
     * order.
     */
    private static Class[] PRIMITIVE_CLASSES = {boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class, void.class};

    private static String[] PRIMITIVE_DESCRIPTORS = {"Z", "B", "C", "S", "I", "J", "F", "D", "V"};

    private static final WeakHashMap descriptorCache = new WeakHashMap();

    public static String descriptorOf(Class clazz) {
        for (int i = 0; i < PRIMITIVE_CLASSES.length;i++) {
            if (clazz == PRIMITIVE_CLASSES[i]){
                return PRIMITIVE_DESCRIPTORS[i];
            }
        }

        return classNameToDescriptor(clazz.getName());
    }

    public static String classNameToDescriptor(String className) {
        for (int i = 0; i < PRIMITIVE_CLASSES.length;i++) {
            if (PRIMITIVE_CLASSES[i].getName().equals(className)) {
                return PRIMITIVE_DESCRIPTORS[i];
            }
        }

        // Array names from Class.getName are already in descriptor form, like [Ljava.lang.String;,
        // so only their dots change. Other names are wrapped, giving for example
        // Ljava/lang/String;.
        className = className.replace(".", "/");
        if (className.startsWith("[")) {
            return className;
        } else {
            return "L" + className + ";";
        }
    }

    /**
     * For arguments int and String with return type void this gives (ILjava/lang/String;)V; null
     * arguments give an empty ().
     */
    public static String methodDescriptor(Class[] arguments, Class returnClass) {
        StringBuilder buf = new StringBuilder();
        buf.append('(');
        if (arguments != null) {
            for (Class argument : arguments)  {
                buf.append(descriptorOf(argument));
            }
        }
        buf.append(')');
        buf.append(descriptorOf(returnClass));
        return buf.toString();
    }
}
