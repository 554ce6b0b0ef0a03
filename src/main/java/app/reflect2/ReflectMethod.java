package app.reflect2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflect method
 *
 */
public class ReflectMethod {

    private final Method method;

    private ReflectMethod(Method method) {
        this.method = method;
    }

    /**
     * Find method with params, return a instance of ReflectMethod.
     *
     * @param clazz          class of target method
     * @param methodName     method name of target method
     * @param methodDescript method descriptor, examples:
     *                       (I)Ljava/lang/String, this descriptor means target method's
     *                       parameter list has only one primitive int and return a String instance.
     * @return a instance of ReflectMethod if success, otherwise throw {@link NoSuchMethodException}.
     */
    public static ReflectMethod find(final Class clazz, final String methodName, final String methodDescript) throws NoSuchMethodException {

        try {
            // getMethod finds public methods only, inherited ones included. The return part of the
            // descriptor is ignored. A null from the parser (no parameters) is taken by getMethod
            // as an empty parameter list.
            Method mDeclaredMethod = clazz.getMethod(methodName, DescriptorParser.parseParameterTypes(methodDescript));
            return new ReflectMethod(mDeclaredMethod);
        } catch (NoSuchMethodException e) {
            // Both lookup failures leave as NoSuchMethodException, so callers handle one checked
            // type. Only the message is carried over.
            throw new NoSuchMethodException(e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new NoSuchMethodException(e.getMessage());
        }

    }


    /**
     * Invoke target method.
     *
     * @param clazz  not used
     * @param object the receiver, see {@link Method#invoke(Object, Object...)}
     * @param args   the args, see {@link Method#invoke(Object, Object...)}
     */
    public void invoke(Class clazz, Object object, Object... args) {
        if (method == null) return;
        try {
            method.setAccessible(true);
            // The return value is dropped; use invokeAndGet to read it.
            method.invoke(object, args);
        } catch (InvocationTargetException e) {
            // An exception thrown by the target method itself arrives wrapped here and is rethrown
            // unchecked, carrying the target's exception as the cause.
            throw new IllegalArgumentException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Invoke target method with return instance.
     *
     * @param clazz  not used
     * @param object the receiver, see {@link Method#invoke(Object, Object...)}
     * @param args   the args, see {@link Method#invoke(Object, Object...)}
     * @return a object of return value
     */
    public Object invokeAndGet(Class clazz, Object object, Object... args) {
        if (method == null) return null;
        try {
            method.setAccessible(true);
            // Primitive results come back boxed, and void methods give null.
            return method.invoke(object, args);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

}
