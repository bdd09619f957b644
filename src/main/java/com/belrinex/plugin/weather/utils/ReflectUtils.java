/*
 * Static reflection helpers that search a class and its superclasses for a named method, field or
 * constructor and make it accessible. Method lookup, method invocation and construction wrap
 * failures in RuntimeException. The field helpers instead report a missing field as null or false.
 */
package com.belrinex.plugin.weather.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 反射获取类的方法
     */
    public static Method findMethod(Object receiver, String methodName, Class<?>... paramTypes) {
        // A Class receiver is searched as itself, for static methods, and any other object by its
        // runtime class. The walk stops before Object, so methods declared only on Object, such as
        // toString, end in the exception below. A null receiver throws NullPointerException.
        for (Class<?> cls = receiver instanceof Class ? (Class<?>) receiver : receiver.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            try {
                // Parameter types must match exactly: an int parameter has to be passed as
                // int.class, not Integer.class.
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
            // Needed for private or protected methods, including ones found on a superclass.
            method.setAccessible(true);
            return method.invoke(receiver, args);
        } catch (Exception e) {
            // Lookup failures get wrapped a second time here. An exception thrown by the called
            // method arrives as an InvocationTargetException inside this RuntimeException.
            throw new RuntimeException("invokeMethod exception, receiver = " + receiver
                    + ", methodName = " + methodName, e);
        }
    }

    /**
     * 反射获取字段: the value of a field declared on the object's class or a superclass, or null
     * when there is no such field.
     */
    public static Object getField(Object receiver, String fieldName) {
        try {
            // Only the runtime class is searched, so passing a Class object looks up fields of
            // java.lang.Class, not the static fields of that class.
            Field field = findField(receiver.getClass(), fieldName);
            return field == null ? null : field.get(receiver);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * 反射设置字段; false when there is no such field.
     */
    public static boolean setField(Object receiver, String fieldName, Object value) {
        try {
            Field field = findField(receiver.getClass(), fieldName);
            if (field == null) {
                return false;
            }
            field.set(receiver, value);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    private static Field findField(Class<?> cls, String fieldName) {
        // Unlike findMethod, this walk includes Object and ends only at null. The first class
        // declaring the name wins, so a subclass field hides a superclass field of the same name.
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * 反射创建对象 with the constructor of the given parameter types.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<?> cls, Class<?>[] parameterTypes, Object[] args) {
        try {
            // Only the exact declared constructor is used. A missing signature and any exception
            // from the constructor are rethrown as RuntimeException naming the class.
            java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("newInstance exception, class = " + cls, e);
        }
    }
}
