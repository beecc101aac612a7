/*
 * Wraps another Gson adapter so that writing drops null-valued keys for a given list of names
 * while still writing nulls for all other keys. Reading passes straight to the delegate. Writing
 * renders the delegate's output into a JSON tree, prunes it, then writes the tree with the JSON
 * element adapter.
 */
package com.syvinor.shake.internal.helpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
class FilteredTypeAdapter<T> extends TypeAdapter<T> {
    public final TypeAdapter<T> delegate;
    /**
     * JSON key names. Each entry is cast to String when used, so any other type throws
     * ClassCastException.
     */
    public final List<Object> excludedNames;
    public final TypeAdapter<JsonElement> elementAdapter;

    public FilteredTypeAdapter(TypeAdapter<T> delegate, ArrayList<Object> excludedNames,
                               TypeAdapter<JsonElement> elementAdapter) {
        this.delegate = delegate;
        this.excludedNames = excludedNames;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public final T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        JsonElement tree;
        try {
            // The delegate writes into an in-memory tree rather than the real stream, so keys can
            // be removed before anything is emitted.
            JsonTreeWriter treeWriter = new JsonTreeWriter();
            delegate.write(treeWriter, value);
            tree = treeWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        // Throws IllegalStateException if the delegate's output is not a JSON object.
        JsonObject obj = tree.getAsJsonObject();

        // Drop null values of fields that are not marked for inclusion
        for (Object excludedName : excludedNames) {
            if (obj.has((String) excludedName)) {
                // Only null values are removed, and an excluded key holding a real value is kept.
                // Example: names [a] and tree {a:null,b:null,c:1} give {b:null,c:1}.
                if (obj.get((String) excludedName) instanceof JsonNull) {
                    obj.remove((String) excludedName);
                }
            }
        }

        // Set so that the remaining nulls, which belong to included fields, are written. The
        // writer's previous setting is restored after the call returns.
        boolean serializeNulls = out.getSerializeNulls();
        out.setSerializeNulls(true);
        try {
            elementAdapter.write(out, obj);
        } finally {
            out.setSerializeNulls(serializeNulls);
        }
    }
}
