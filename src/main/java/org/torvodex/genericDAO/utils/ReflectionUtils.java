package org.torvodex.genericDAO.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    /**
     * @return the first type argument of clazz's generic superclass, or Object.class when the
     * superclass has none or it is not a class (e.g. an unbound type variable)
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperGenericType(Class<?> clazz) {
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            // A parameterized argument such as List<Item> is not a Class, so it falls through to
            // Object.class.
            if (argument instanceof Class) {
                return (Class<T>) argument;
            }
        }
        return (Class<T>) Object.class;
    }
}
