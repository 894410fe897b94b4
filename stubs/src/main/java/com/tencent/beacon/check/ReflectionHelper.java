package com.tencent.beacon.check;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the Beacon statistics SDK's reflection helper, used by LaunchSourceResolver: calls a
 * method or reads a field by class and member name. Any failure (missing class, member or access)
 * gives null.
 */
public class ReflectionHelper {

    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] args) {
        return invokeMethod(className, methodName, null, types, args);
    }

    public static Object invokeMethod(String className, String methodName, Object target, Class[] types,
            Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object getFieldValue(String className, Object target, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable e) {
            return null;
        }
    }
}
