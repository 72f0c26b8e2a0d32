package com.lz.activity.langfang.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for String: a JSON null becomes "" when read and a null String is written as "".
 * Register it with registerTypeAdapter(String.class, new StringConverter()).
 */
public class StringConverter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // A null String is written as "", so output never holds null for a String field.
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        if (token == JsonToken.BOOLEAN) {
            // A JSON boolean becomes "true" or "false".
            return Boolean.toString(in.nextBoolean());
        }
        // A number comes back as its text, e.g. 12 gives "12"; an object or array makes nextString
        // throw.
        return in.nextString();
    }
}
