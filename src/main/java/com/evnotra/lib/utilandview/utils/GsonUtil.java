package com.evnotra.lib.utilandview.utils;

/**
 * The same JSON conversion as {@link JsonUtils}, under the name some callers use.
 */
public class GsonUtil {

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }
}
