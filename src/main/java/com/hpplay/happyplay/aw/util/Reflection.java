package com.hpplay.happyplay.aw.util;

import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.lang.reflect.Field;

/**
 * Field access by name, for values a class does not expose.
 */
public class Reflection {
    private static final String TAG = "Reflection";

    /**
     * Sets the field named fieldName, declared by target's class or one of its superclasses. A
     * missing or inaccessible field is logged and left alone.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        if (target == null || fieldName == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // Declared higher up, if anywhere.
            } catch (Exception e) {
                LePlayLog.w(TAG, e);
                return;
            }
        }
        LePlayLog.w(TAG, "no field " + fieldName + " in " + target.getClass().getName());
    }
}
