package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

import java.util.EnumSet;

/**
 * Relaxations of the JSON Patch rules.
 */
public enum CompatibilityFlags {
    /** An add or replace without "value" sets null instead of failing. */
    MISSING_VALUES_AS_NULLS;

    public static EnumSet<CompatibilityFlags> defaults() {
        return EnumSet.noneOf(CompatibilityFlags.class);
    }
}
