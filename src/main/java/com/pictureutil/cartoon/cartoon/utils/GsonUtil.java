/*
 * JSON to and from objects through one Gson.
 */
package com.pictureutil.cartoon.cartoon.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T GsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String GsonToString(Object object) {
        return GSON.toJson(object);
    }
}
