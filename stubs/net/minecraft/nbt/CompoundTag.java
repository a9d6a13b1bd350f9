package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's CompoundTag: named values (strings and numbers kept as such, nested tags as Tag). */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    private static byte typeOf(Object value) {
        if (value instanceof Tag tag) return tag.getId();
        if (value instanceof String) return TAG_STRING;
        if (value instanceof Long) return TAG_LONG;
        if (value instanceof Integer) return TAG_INT;
        return value instanceof Byte ? TAG_BYTE : 0;
    }

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putByte(String key, byte value) { values.put(key, value); }
    public void putUUID(String key, UUID value) { values.put(key, NbtUtils.createUUID(value)); }
    public void remove(String key) { values.remove(key); }

    public boolean contains(String key) { return values.containsKey(key); }
    /**
     * Type 99 matches no value in this stub, where Minecraft's CompoundTag treats it as any
     * numeric tag.
     */
    public boolean contains(String key, int type) { return values.containsKey(key) && typeOf(values.get(key)) == type; }
    public boolean hasUUID(String key) { return values.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4; }

    public UUID getUUID(String key) { return NbtUtils.loadUUID((Tag) values.get(key)); }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public byte getByte(String key) { return values.get(key) instanceof Number n ? n.byteValue() : 0; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key when its elements are of that type (or it is empty), else an empty list. */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }
}
