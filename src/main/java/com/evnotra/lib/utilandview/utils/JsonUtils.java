package com.evnotra.lib.utilandview.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parses json into the class; null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Parses json into a generic type, e.g. a TypeToken's type; null or empty text gives null.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
