package com.sellerel.util;

import com.google.gson.Gson;

/**
 * @Description JSON 转实体: JSON keys map onto same-named fields; callers cast the result.
 */
public class JsonUtilComm {

    public static Object jsonToBean(String json, Class<?> cls) {
        // A null or empty json gives null; malformed text throws JsonSyntaxException.
        return new Gson().fromJson(json, cls);
    }
}
