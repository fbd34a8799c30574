/*
 * Gson asks this factory for an adapter for each type it meets. For a type carrying the
 * AutoParcelGson annotation, the factory builds the name of the implementation class and returns
 * Gson's own adapter for that class. For any other type it returns null, so Gson goes on to its
 * other factories.
 */
package auto.parcelgson.gson;

import auto.parcelgson.AutoParcelGson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Lets Gson read and write an {@link AutoParcelGson} type through its AutoParcelGson_ class.
 */
public class AutoParcelGsonTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!rawType.isAnnotationPresent(AutoParcelGson.class)) {
            return null;
        }
        String packageName = rawType.getPackage().getName();
        // For a nested type com.x.Outer$Inner in package com.x, the name built here is
        // com.x.AutoParcelGson_Outer_Inner.
        String name = packageName + ".AutoParcelGson_"
                + rawType.getName().substring(packageName.length() + 1).replace('$', '_');
        try {
            return (TypeAdapter<T>) gson.getAdapter(Class.forName(name, true, rawType.getClassLoader()));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No implementation " + name + " for " + rawType, e);
        }
    }
}
