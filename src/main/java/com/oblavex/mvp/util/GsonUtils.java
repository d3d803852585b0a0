/*
 * Wraps one shared Gson that reads JSON into single beans or lists and writes objects back to
 * JSON.
 */
package com.oblavex.mvp.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtils {
    /**
     * Shared by every caller, since a Gson instance can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGsonInstance() {
        return GSON;
    }

    public static <T> T getSingleBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** A JSON array as a modifiable list; arrayClass is T[].class. */
    public static <T> List<T> getListFromJSON(String json, Class<T[]> arrayClass) {
        T[] array = GSON.fromJson(json, arrayClass);
        // A null result, as from "" or "null", becomes an empty list, and the copy lifts the fixed
        // size of the Arrays.asList view.
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
