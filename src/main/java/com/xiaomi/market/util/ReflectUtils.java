/*
 * Looks up classes, fields, constructors and methods by reflection and invokes them, turning each
 * failure into a null or false result and, for all but the constructor helpers, a log message.
 * Classes and method wrappers are cached in maps keyed by name, so repeated lookups skip
 * reflection.
 */
package com.xiaomi.market.util;

import app.reflect2.ReflectMethod;
import app.reflect2.TypeDescriptors;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

public abstract class ReflectUtils {
	private static Map<String, ReflectMethod> methodCache = CollectionUtils.newConcurrentHashMap();
	private static Map<String, Constructor> constructorCache = CollectionUtils.newConcurrentHashMap();
	private static Map<String, Class<?>> classCache = CollectionUtils.newConcurrentHashMap();

	/**
	 * Keys combine class, name and signature, e.g. "class java.lang.String/length/" followed by
	 * the signature, so overloads with different signatures get separate entries.
	 */
	private static String methodKey(Class<?> cls, String method, String signature) {
		return cls.toString() + "/" + method + "/" + signature;
	}

	/**
	 * ClassNotFound or NoSuchMethod or UnAccessible all result null class,
	 * recommended to use Class.getName() as the parameter
	 */
	public static Class<?> getClassByName(String className) {
		Class<?> cls = classCache.get(className);
		// A failed load is not cached, so each later call with that name tries Class.forName
		// again.
		if (cls == null) {
			try {
				cls = Class.forName(className);
				classCache.put(className, cls);
			} catch (Exception e) {
				SystemUpdateLog.errorMessage("ReflectUtils", "getClass " + className + " " + e.toString());
			}
		}
		return cls;
	}

	private static String getClassName(Class<?> cls) {
		return cls == null ? "null" : cls.getName();
	}

	public static Constructor getConstructor(Class<?> cls, Class<?>... args) {
		try {
			// Matches declared constructors of any visibility by exact parameter types; failures
			// return null without logging.
			return cls.getDeclaredConstructor(args);
		} catch (Exception e) {
			return null;
		}
	}

	public static Object getFieldValue(Class<?> cls, Object obj, String name) {
		try {
			// Only fields declared on cls itself are found, not inherited ones; pass null as obj
			// for a static field.
			Field field = cls.getDeclaredField(name);
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			return field.get(obj);
		} catch (Exception e) {
			SystemUpdateLog.errorMessage("ReflectUtils", "getFieldValue " + getClassName(cls) + "." + name + " " + e.toString());
			return null;
		}
	}

	public static ReflectMethod getMethodWrapper(Class<?> cls, String name, String signature) {
		try {
			ReflectMethod method = null;
			String key = methodKey(cls, name, signature);
			method = methodCache.get(key);
			// Two threads missing the cache at once can both run ReflectMethod.find; the later put
			// replaces the earlier entry. Any exception on this path is logged and yields null.
			if (method == null) {
				method = ReflectMethod.find(cls, name, signature);
				methodCache.put(key, method);
			}
			return method;
		} catch (Exception e) {
			SystemUpdateLog.errorMessage("ReflectUtils", "getMethod " + getClassName(cls) + "." + name + " " + e.toString());
			return null;
		}
	}

	public static String getSignature(Class<?> returnType, Class<?>... args) {
		return TypeDescriptors.methodDescriptor(args, returnType);
	}

	public static void invokeMethod(Class<?> cls, Object obj, String methodName, String signature, Object... args) {
		ReflectMethod method;
		try {
			method = getMethodWrapper(cls, methodName, signature);
			if (method != null) {
				method.invoke(cls, obj, args);
			}
		} catch (Exception e) {
			SystemUpdateLog.errorMessage("ReflectUtils", "invoke " + getClassName(cls) + "." + methodName + " " + e.toString());
		}
	}

	public static boolean tryInvokeMethod(Class<?> cls, Object obj, String methodName, String signature, Object... args) {
		ReflectMethod method;
		try {
			method = getMethodWrapper(cls, methodName, signature);
			if (method != null) {
				method.invoke(cls, obj, args);
				// True only when the method was found and invoke returned without throwing.
				return true;
			}
		} catch (Exception e) {
			SystemUpdateLog.errorMessage("ReflectUtils", "invoke " + getClassName(cls) + "." + methodName + " " + e.toString());
		}
		return false;
	}

    public static Object invokeMethodWithResult(Class<?> cls, Object obj, String methodName, String signature, Object... args) {
        ReflectMethod method;
        try {
            method = getMethodWrapper(cls, methodName, signature);
            if (method != null) {
                // Null comes back both on failure and when the method itself returns null, so
                // callers cannot tell them apart.
                return method.invokeAndGet(cls, obj, args);
            }
        } catch (Exception e) {
            SystemUpdateLog.errorMessage("ReflectUtils", "invokeObject " + getClassName(cls) + "." + methodName + " " + e.toString());
        }
        return null;
    }

	public static Object newInstance(Constructor constructor, Object... args) {
		try {
			// Any failure, including an exception thrown by the constructor or a null constructor,
			// returns null.
			constructor.setAccessible(true);
			return constructor.newInstance(args);
		} catch (Exception e) {
			return null;
		}	    
	}
}
