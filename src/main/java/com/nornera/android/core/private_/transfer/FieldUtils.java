package com.nornera.android.core.private_.transfer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class FieldUtils
{

    private FieldUtils()
    {
        // not instantiable
    }

    /**
     * Gets all {@linkplain Field}s from a class and its superclasses.
     *
     * @param clazz the class from where to extract the fields.
     * @return An array containing all the fields in the given class and its superclasses.
     */
    public static Field[] getAllFields(Class<?> clazz)
    {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields)
        {
            field.setAccessible(true);
        }

        Class<?> superclass = clazz.getSuperclass();
        if (superclass == null)
        {
            return fields;
        }

        Field[] superclassFields = getAllFields(superclass);

        return concatArrays(fields, superclassFields);
    }

    /*
     * Concatenates two arrays.
     */
    private static <T> T[] concatArrays(T[] a, T[] b)
    {
        T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

}
