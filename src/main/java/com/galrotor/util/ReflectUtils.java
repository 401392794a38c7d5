/*
 * Reads a field's value by name through reflection, searching the object's class first and then
 * each superclass.
 */
package com.galrotor.util;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * 反射读取对象的字段
 */
public class ReflectUtils {

    /**
     * 读取对象中名为 fieldName 的字段(可为私有)。对象为null或没有该字段时返回null。
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null || fieldName == null)
            return null;
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            try {
                // The most derived class that declares the name wins, so a field hidden in a
                // subclass is read instead of the superclass one.
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // Moves up the hierarchy; after Object the class is null, and the loop ends with
                // null.
                clazz = clazz.getSuperclass();
            } catch (IllegalAccessException e) {
                Log.e("ReflectUtils", fieldName + ":" + e.getMessage());
                return null;
            }
        }
        return null;
    }
}
