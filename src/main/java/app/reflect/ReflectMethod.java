/*
 * Looks up a public method by name and descriptor string and calls it reflectively, turning lookup
 * and call failures into other exception types.
 */
package app.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectMethod {
    private final Method method;

    private ReflectMethod(Method method) {
        this.method = method;
    }

    /**
     * 根据方法签名查找方法
     */
    public static ReflectMethod findMethod(Class clz, String methodName, String desc) throws NoSuchMethodException {
        // getMethod finds public methods, including inherited ones. An empty descriptor parses to
        // null, which getMethod treats as no parameters. A missing parameter class is reported as
        // NoSuchMethodException with the original message.
        Class[] methodParamsClz = null;
        try {
            methodParamsClz = DescriptorParser.parseParameterTypes(desc);
            Method method = clz.getMethod(methodName, methodParamsClz);
            return new ReflectMethod(method);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodException(e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new NoSuchMethodException(e.getMessage());
        }
    }

    /**
     * 调用方法
     */
    public void invoke(Class clz, Object obj, Object... args) {
        if (method == null) {
            return;
        }
        try {
            // setAccessible lets the call reach a public method declared in a non-public class.
            // The call's return value is discarded, and both exception types are rethrown carrying
            // only their message.
            method.setAccessible(true);
            method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            throw new com.market.sdk.reflect.IllegalArgumentException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new com.market.sdk.reflect.IllegalArgumentException(e.getMessage());
        }
    }
}
