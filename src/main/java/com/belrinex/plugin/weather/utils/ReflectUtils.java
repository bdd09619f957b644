package com.belrinex.plugin.weather.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 反射获取类的方法
     */
    public static Method findMethod(Object receiver, String methodName, Class<?>... paramTypes) {
        // Accepts either a Class or an instance. Walks up the superclasses, stopping before
        // Object, so methods declared on Object are never found.
        for (Class<?> cls = receiver instanceof Class ? (Class<?>) receiver : receiver.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            try {
                // getDeclaredMethod sees private members but not inherited ones, which is why each
                // superclass is tried in turn.
                Method method = cls.getDeclaredMethod(methodName, paramTypes);
                return method;
            } catch (Exception e) {
                // ignored
            }
        }

        throw new RuntimeException("getDeclaredMethod exception, object = " + receiver
                + ", methodName = " + methodName);
    }

    /**
     * 反射调用类的方法
     */
    public static Object invokeMethod(Object receiver, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = findMethod(receiver, methodName, parameterTypes);
            // Needed so private or protected methods found above can be invoked. Any failure is
            // rethrown as RuntimeException with the cause attached.
            method.setAccessible(true);
            return method.invoke(receiver, args);
        } catch (Exception e) {
            throw new RuntimeException("invokeMethod exception, receiver = " + receiver
                    + ", methodName = " + methodName, e);
        }
    }
}
