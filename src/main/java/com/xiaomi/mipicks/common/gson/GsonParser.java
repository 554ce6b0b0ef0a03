/*
 * Process-wide singleton around one Gson instance, built with default settings at class load;
 * parse and parseMap let Gson exceptions escape, while parseSafely turns empty input or any
 * exception into null.
 */
package com.xiaomi.mipicks.common.gson;

import android.text.TextUtils;

import app.log.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonParser
{
    private static GsonParser sInstance = new GsonParser();
    private Gson gson;

    private GsonParser()
    {
        gson = new GsonBuilder().create();
    }

    public static GsonParser getInstance()
    {
        return sInstance;
    }

    public Object parseSafely(String jsonString, Class<?> type)
    {
        // Null and "" both return null without reaching Gson.
        if (TextUtils.isEmpty(jsonString))
        {
            return null;
        }
        try
        {
            return parse(jsonString, type);
        } catch (Exception e)
        {
            Logger.errorWithThrowable("JSONParser", e.getMessage(), e);
            return null;
        }
    }

    public Object parse(String jsonString, Class<?> type)
    {
        return gson.fromJson(jsonString, type);
    }

    public String toJson(Map<?, ?> srcMap)
    {
        return gson.toJson(srcMap);
    }

    public Map<?, ?> parseMap(String jsonString, Class<?> keyCls, Class<?> valueCls)
    {
        // The parameterized Map type makes Gson convert keys and values to keyCls and valueCls
        // instead of its default JSON types.
        return (Map<?, ?>)gson.fromJson(jsonString, TypeToken.getParameterized(Map.class, keyCls, valueCls).getType());
    }
}
