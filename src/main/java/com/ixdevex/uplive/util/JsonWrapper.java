package com.ixdevex.uplive.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Read access to a JSON object that never throws: absent or unreadable values give null, or 0
 * for numbers.
 */
public class JsonWrapper {

    private final JSONObject json;

    /**
     * @param text JSON object text; anything else gives an empty object
     */
    public JsonWrapper(String text) {
        JSONObject parsed = null;
        try {
            parsed = JSON.parseObject(text);
        } catch (Exception e) {
            // not a JSON object: read as empty
        }
        json = parsed == null ? new JSONObject() : parsed;
    }

    private JsonWrapper(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.containsKey(key);
    }

    /**
     * @return the object under the key, or null when it is absent or not an object
     */
    public JsonWrapper getObject(String key) {
        try {
            JSONObject child = json.getJSONObject(key);
            return child == null ? null : new JsonWrapper(child);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key) {
        return json.getString(key);
    }

    public int getInt(String key) {
        try {
            Integer value = json.getInteger(key);
            return value == null ? 0 : value;
        } catch (Exception e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            Long value = json.getLong(key);
            return value == null ? 0 : value;
        } catch (Exception e) {
            return 0;
        }
    }
}
