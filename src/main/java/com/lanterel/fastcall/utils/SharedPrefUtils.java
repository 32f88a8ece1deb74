/*
 * Reads and writes typed values and string sets in the "config" preference file. Every typed
 * accessor and remove lazily loads a single cached SharedPreferences from the first Context passed
 * in, then uses that cache for all later calls. Typed writes use commit, which writes to disk
 * before returning. putMapList and getMapList bypass the cache and store a list of string maps as
 * one JSON array string under a key, written with apply.
 */
package com.lanterel.fastcall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefUtils {

    /**
     * Shared by every typed accessor; set on first use and never reset, so later Context arguments
     * are ignored once it is loaded.
     */
    private static SharedPreferences preferences;
    /**
     * The same file name is used by both the cached instance and the map-list methods, so they
     * read and write the same store.
     */
    private static String prefName = "config";

    public static void putBoolean(Context context, String key, boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        // commit writes synchronously and returns a success flag, which is discarded here.
        preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        preferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences.getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        preferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences.getInt(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        preferences.edit().putFloat(key, value).commit();
    }

    /**
     * The float result is boxed into a Float, so callers may receive an object rather than a
     * primitive.
     */
    public static Float getFloat(Context context, String key, float defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences.getFloat(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * The long is boxed into a Long on return, like getFloat.
     */
    public static Long getLong(Context context, String key, long defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences.getLong(key, defaultValue);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        // The set is handed straight to the editor under the given key.
        preferences.edit().putStringSet(key, value).commit();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences.getStringSet(key, defaultValue);
    }

    // 删除 key 值
    public static void remove(Context context, String key) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        preferences.edit().remove(key).commit();
    }

    // 使用SharedPreferences保存List list转为json
    public static void putMapList(Context context, String key, List<Map<String, String>> values) {
        // Each map becomes one JSON object in list order; for example, [{"a":"1"},{"b":"2"}] is
        // stored as the string [{"a":"1"},{"b":"2"}].
        JSONArray array = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            Iterator<Map.Entry<String, String>> iterator = values.get(i).entrySet().iterator();
            JSONObject object = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            array.put(object);
        }

        // A fresh instance is fetched by name rather than the cached one, and apply writes to disk
        // in the background while the new value is visible in memory at once.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

    // 从SharedPreferences中保存List 获取JSON字符串,将JSON字符串转回集合类
    public static List<Map<String, String>> getMapList(Context context, String key) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        SharedPreferences pres = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A missing key yields "", which the JSONArray constructor rejects; the exception is
        // caught below and an empty list is returned.
        String json = pres.getString(key, "");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                // names() is null for an empty JSON object, so an empty map is still added and the
                // list keeps its length.
                JSONArray names = object.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String keyName = names.getString(j);
                        // getString turns non-string JSON values into their string form, so every
                        // value comes back as a String.
                        String value = object.getString(keyName);
                        map.put(keyName, value);
                    }
                }
                data.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
