package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ListTag: a list of tags of one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override public byte getId() { return TAG_LIST; }

    /** The id of its elements' type, 0 while empty. */
    public byte getElementType() { return elements.isEmpty() ? 0 : elements.get(0).getId(); }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public Tag get(int index) { return elements.get(index); }
    @Override public Tag set(int index, Tag tag) { return elements.set(index, tag); }
    @Override public void add(int index, Tag tag) { elements.add(index, tag); }
    @Override public Tag remove(int index) { return elements.remove(index); }
    @Override public int size() { return elements.size(); }
}
