package com.evnotra.lib.utilandview.util;

import java.lang.reflect.Type;

/**
 * The same JSON conversion as {@link com.evnotra.lib.utilandview.utils.JsonUtils}, under the package
 * some callers import.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return com.evnotra.lib.utilandview.utils.JsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return com.evnotra.lib.utilandview.utils.JsonUtils.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return com.evnotra.lib.utilandview.utils.JsonUtils.fromJson(json, type);
    }
}
