package com.draletro.play.mobile.input;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The input helpers an app asks for by class (one instance each). */
public class InputManager2 {
    private static final Map<Class<?>, Object> inputs = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInput(Class<T> type) {
        return (T) inputs.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no input " + t.getName(), e);
            }
        });
    }
}
