/*
 * Wraps a callback object in a dynamic proxy so that each call on it is posted as a task through
 * MarketApp instead of running on the caller's thread. Two invocation handlers are chained: the
 * outer one answers Object methods itself and posts everything else, and the inner one gets the
 * target from a reference holder and invokes it reflectively. The caller gets a default return
 * value at once, since the real call runs later.
 */
package com.xiaomi.market.util;

import com.xiaomi.market.MarketApp;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A util that posts calls on a callback as tasks through MarketApp.
 */
public abstract class CallbackProxy {

    /**
     * Wraps the source in a proxy of its interfaces whose calls are posted and then forwarded to it.
     */
    public static Object createProxy(Object source) {
        // The source is held through a strong reference, so the proxy keeps it reachable and, for
        // a non-null source, the handler's null-target branch is not reached.
        return newProxy(source, new MainThreadInvocationHandler(new WeakReferenceHandler(new StrongReference(source))));
    }

    private static Object newProxy(
            Object source, InvocationHandler handler, Class... interfaces) {
        Class sourceClazz = source.getClass();
        // With no explicit interfaces, only those the source class declares directly are proxied;
        // interfaces inherited from superclasses are left out.
        if (interfaces == null || interfaces.length == 0) {
            interfaces = sourceClazz.getInterfaces();
        }
        return Proxy.newProxyInstance(sourceClazz.getClassLoader(), interfaces, handler);
    }

    private interface Reference {
        Object get();
    }

    private static class StrongReference implements Reference {
        private final Object referent;

        public StrongReference(Object referent) {
            this.referent = referent;
        }

        @Override
        public Object get() {
            return referent;
        }
    }

    private static class WeakReferenceHandler implements InvocationHandler {
        private Reference reference;

        public WeakReferenceHandler(Reference reference) {
            this.reference = reference;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws IllegalAccessException, InvocationTargetException {
            Object target = reference.get();
            // Logs and returns null when the reference yields nothing, skipping the call.
            if (target == null) {
                SystemUpdateLog.info("CallbackUtil", "reference escaped.");
                return null;
            }

            return method.invoke(target, args);
        }
    }

    private static class MainThreadInvocationHandler implements InvocationHandler {
        private final InvocationHandler delegate;

        public MainThreadInvocationHandler(InvocationHandler delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) {
            // equals, hashCode and toString are answered on the caller's thread from the proxy's
            // identity, so they return real values instead of being posted.
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                }
                if ("hashCode".equals(method.getName())) {
                    return System.identityHashCode(proxy);
                }
                return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            }
            // The call is posted without waiting, and anything it throws is only logged, never
            // reaching the caller.
            MarketApp.postTask(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                delegate.invoke(proxy, method, args);
                            } catch (Throwable e) {
                                SystemUpdateLog.errorWithThrowable("CallbackUtil", e.getMessage(), e);
                            }
                        }
                    });
            return defaultValue(method.getReturnType());
        }

        /**
         * For a primitive return type, reads element 0 of a new one-element array, which yields
         * that type's zero value, e.g. 0 for int or false for boolean; reference and void types
         * get null.
         */
        private static Object defaultValue(Class<?> type) {
            if (!type.isPrimitive() || type == void.class) {
                return null;
            }
            return Array.get(Array.newInstance(type, 1), 0);
        }
    }
}
