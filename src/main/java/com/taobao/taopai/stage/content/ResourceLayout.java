/*
 * Describes how records in a shared byte buffer are laid out. A Builder collects entries of key,
 * name, offset, stride and size. build flattens them into an int array with four slots per entry,
 * plus a parallel name array. The layout type is carried along, and ResourceView reads it as its
 * record stride; the static helpers look entries up in the flat array.
 */
package com.taobao.taopai.stage.content;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class ResourceLayout {

    static final class ResourceEntry {
        public int key;
        public String name;
        public int offset;
        public int stride;
        public int size;
    }

    public static class Builder {

        final ArrayList<ResourceEntry> entries = new ArrayList<>();

        /**
         * Handed to ResourceLayout unchanged; ResourceView uses it as the byte stride between
         * records.
         */
        int layoutType;

        public Builder() {
        }

        public Builder setType(int type) {
            this.layoutType = type;
            return this;
        }

        /**
         * This method and the next three add methods all record offset 0 and stride 1 and store
         * their second argument in the size slot.
         */
        public Builder addEntry(int key, int dataType) {
            addFullEntry(key, null, 0, 1, dataType);
            return this;
        }

        public Builder addEntryAt(int key, int byteOffset) {
            addFullEntry(key, null, 0, 1, byteOffset);
            return this;
        }

        public Builder addEntryOf(int key, int entrySize) {
            addFullEntry(key, null, 0, 1, entrySize);
            return this;
        }

        public Builder addFullEntry(int key, String name, int offset, int stride, int size) {
            final ResourceEntry entry = new ResourceEntry();
            entry.key = key;
            entry.name = name;
            entry.offset = offset;
            entry.stride = stride;
            entry.size = size;
            entries.add(entry);

            return this;
        }

        public Builder addWithSize(int key, int size) {
            addFullEntry(key, null, 0, 1, size);
            return this;
        }

        /**
         * Stores count in the stride slot and entrySize in the size slot.
         */
        public Builder addWithCount(int key, int count, int entrySize) {
            addFullEntry(key, null, 0, count, entrySize);
            return this;
        }

        public ResourceLayout build() {
            return new ResourceLayout(this);
        }

    }

    private final int[] entries;

    private final String[] names;

    private final int layoutType;

    ResourceLayout(Builder builder) {
        this.layoutType = builder.layoutType;

        final ArrayList<ResourceEntry> list = builder.entries;
        final int count = list.size();

        final ResourceEntry[] array = list.toArray(new ResourceEntry[0]);
        // Entry i occupies slots 4i to 4i+3 as key, offset, stride and size; e.g. the third entry
        // starts at index 8.
        final int[] entries = new int[4 * count];
        final String[] names = new String[count];

        for (int i = 0; i < count; ++i) {
            final ResourceEntry src = list.get(i);

            names[i] = src.name;

            final int offset = 4 * i;
            entries[0 + offset] = src.key;
            entries[1 + offset] = src.offset;
            entries[2 + offset] = src.stride;
            entries[3 + offset] = src.size;
        }

        this.names = names;
        this.entries = entries;
    }

    public int[] getEntries() {
        return entries;
    }


    public int getType() {
        return this.layoutType;
    }

    public String[] getNames() {
        return names;
    }


    /**
     * Linear scan over keys; with duplicate keys the first entry wins, and -1 means not found.
     */
    static int findIndex(@NonNull int[] layout, int key) {
        for (int i = 0; i < layout.length / 4; i++) {
            if (key == layout[0 + i * 4])
                return i;
        }

        return -1;
    }



    /**
     * Takes an entry index, not a key, and returns that entry's size slot; index -1 reads slot -1
     * and throws.
     */
    static int getEntryValue(int[] layout, int index) {
        return layout[3 + index * 4];
    }

}
