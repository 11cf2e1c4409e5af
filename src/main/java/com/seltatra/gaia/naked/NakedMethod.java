package com.seltatra.gaia.naked;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * A reflective handle on a framework method, looked up by class name, name and parameter types
 * when called: call(args) invokes a static method with args, an instance method on args[0] with
 * the rest.
 */
public class NakedMethod<T> {
    private final String className;
    private final String name;
    private final Class<?>[] types;

    public NakedMethod(String className, String name, Class<?>... types) {
        this.className = className;
        this.name = name;
        this.types = types;
    }

    @SuppressWarnings("unchecked")
    public T call(Object... args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(name, types);
        method.setAccessible(true);
        if (Modifier.isStatic(method.getModifiers())) {
            return (T) method.invoke(null, args);
        }
        return (T) method.invoke(args[0], Arrays.copyOfRange(args, 1, args.length));
    }
}
