/*
 * Base for cloud config entries. getValue returns the cached value when one is set; otherwise it
 * returns a default built by reflection. That default is made from a class that
 * ReflectUtils.getTypeArgument resolves for the concrete subclass.
 */
package com.xiaomi.mipicks.common.cloud;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import base.BaseConfig;
import app.log.Logger;
import app.reflect4.ReflectUtils;

public abstract class CloudConfigItem2 extends BaseConfig {

    protected volatile String typeName;
    private volatile String version = "";
    protected volatile String defaultValue = "";
    protected volatile String source = "";

    protected volatile Object cachedValue;

    protected Object createDefaultValue() {
        Class<?> configClassType = ReflectUtils.getTypeArgument(getClass(), CloudConfigItem2.class);
        if (configClassType == null) {
            Logger.warn("CloudConfigItem", "Can't find config class type!");
            return null;
        }
        // Interfaces cannot be instantiated, so List, Map and Set get an ArrayList, a HashMap and
        // a HashSet. Any other class needs a constructor from ReflectUtils.getConstructor.
        if (configClassType == List.class) {
            return new ArrayList();
        }
        if (configClassType == Map.class) {
            return new HashMap();
        }
        if (configClassType == Set.class) {
            return new HashSet();
        }
        Constructor<?> defCtr = ReflectUtils.getConstructor(configClassType);
        if (defCtr != null) {
            return ReflectUtils.newInstance(defCtr);
        } else {
            Logger.warn("CloudConfigItem", "Can't find contructor for class: " + configClassType);
            return null;
        }
    }

    public Object getValue() {
        // The default is not stored in cachedValue, so each call while it is null builds a new
        // object, and changes made to that object are lost.
        return cachedValue != null ? cachedValue : createDefaultValue();
    }
}
