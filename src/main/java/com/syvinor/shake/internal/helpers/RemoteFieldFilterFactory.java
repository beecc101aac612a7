/*
 * Gson factory that splits a class's own declared fields into those marked IncludedInPayload and
 * the rest, using each field's SerializedName value as the key when present. Classes with no
 * marked field are left to other factories. For the rest it wraps the next adapter in the chain in
 * a FilteredTypeAdapter, which drops null values for the unmarked keys.
 */
package com.syvinor.shake.internal.helpers;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.syvinor.shake.internal.IncludedInPayload;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RemoteFieldFilterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<?> clazz = type.getRawType();
        Field[] declaredFields = clazz.getDeclaredFields();

        ArrayList<Object> excludedFields = new ArrayList<>();
        ArrayList<Object> privateFields = new ArrayList<>();

        // Only fields declared on the raw class are checked; inherited fields go into neither
        // list. A SerializedName value takes the place of the field name so the entries match the JSON
        // keys.
        for (Field field : declaredFields) {
            if (field.isAnnotationPresent(IncludedInPayload.class)) {
                if (field.getAnnotation(SerializedName.class) != null) {
                    privateFields
                            .add(field.getAnnotation(SerializedName.class).value());
                } else {
                    privateFields.add(field.getName());
                }
            } else {
                if (field.getAnnotation(SerializedName.class) != null) {
                    excludedFields
                            .add(field.getAnnotation(SerializedName.class).value());
                } else {
                    excludedFields.add(field.getName());
                }
            }
        }

        // Returning null tells Gson this factory does not handle the type, so lookup falls through
        // to the next factory. Example: fields a (marked, SerializedName x) and b give
        // privateFields [x] and excludedFields [b]. A class with only b returns null.
        if (privateFields.size() == 0) {
            return null;
        }

        // getDelegateAdapter skips this factory, so the wrapper does not recurse into itself.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        TypeAdapter<JsonElement> element = gson
                .getAdapter(TypeToken.get(JsonElement.class));

        return new FilteredTypeAdapter<>(delegate, excludedFields, element);
    }
}
