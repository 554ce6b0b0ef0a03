package app.reflect4;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.reflect2.ReflectMethod;
import app.reflect2.TypeDescriptors;

/**
 * Reflection helpers that never throw: a class, method or call that fails is logged and gives
 * null (or nothing). Methods are found by name and JVM descriptor, e.g. "(I)V".
 */
public abstract class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            Log.w(TAG, "forName " + className + " " + e);
            return null;
        }
    }

    public static String getSignature(Class<?> returnType, Class<?>... args) {
        return TypeDescriptors.methodDescriptor(args, returnType);
    }

    public static void invoke(Class<?> cls, Object obj, String methodName, String signature, Object... args) {
        invokeObjectResult(cls, obj, methodName, signature, args);
    }

    public static Object invokeObjectResult(Class<?> cls, Object obj, String methodName, String signature,
                                            Object... args) {
        if (cls == null) {
            return null;
        }
        try {
            return ReflectMethod.find(cls, methodName, signature).invokeAndGet(cls, obj, args);
        } catch (Throwable e) {
            Log.w(TAG, "invoke " + cls.getName() + "." + methodName + " " + e);
            return null;
        }
    }

    /**
     * The field named name, declared by cls or a superclass; a non-empty signature (a JVM type
     * descriptor such as "I") must match its type. Null when there is none.
     */
    public static FieldAccessor getField(Class<?> cls, String name, String signature) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                if (signature == null || signature.isEmpty()
                        || signature.equals(TypeDescriptors.typeDescriptor(field.getType()))) {
                    return new FieldAccessor(field);
                }
                return null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                Log.w(TAG, "getField " + cls.getName() + "." + name + " " + e);
                return null;
            }
        }
        return null;
    }

    public static Constructor<?> getConstructor(Class<?> cls, Class<?>... args) {
        try {
            return cls.getDeclaredConstructor(args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object newInstance(Constructor<?> constructor, Object... args) {
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            Log.w(TAG, "newInstance " + constructor + " " + e);
            return null;
        }
    }

    /**
     * The class given as the first type argument to base, walking up from cls; null when cls does
     * not extend base with a class argument.
     */
    public static Class<?> getTypeArgument(Class<?> cls, Class<?> base) {
        for (Class<?> c = cls; c != null && c != base; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == base) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                return arg instanceof Class ? (Class<?>) arg : null;
            }
        }
        return null;
    }

    /**
     * A method declared by cls or one of its superclasses, whatever its access; null if none.
     */
    public static Method findDeclaredMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Method method, Object obj, Object... args) {
        try {
            return method.invoke(obj, args);
        } catch (Throwable e) {
            Log.w(TAG, "invoke " + method + " " + e);
            return null;
        }
    }
}
