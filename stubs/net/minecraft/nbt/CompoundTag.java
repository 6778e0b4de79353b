// Stand-in for Minecraft's CompoundTag: named values; a missing one reads as 0, "" or false.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Serializable> values = new HashMap<>();

    public void putLong(String key, long value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void put(String key, Tag value) { values.put(key, value); }

    public long getLong(String key) { return values.get(key) instanceof Long value ? value : 0L; }
    public String getString(String key) { return values.get(key) instanceof String value ? value : ""; }
    public float getFloat(String key) { return values.get(key) instanceof Float value ? value : 0f; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean value && value; }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * The type argument is ignored here, whereas Minecraft gives an empty list when the stored
     * list holds another tag type.
     */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }
}
