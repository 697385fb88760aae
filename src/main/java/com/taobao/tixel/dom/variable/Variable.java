/*
 * Base for named variables; the name is fixed at construction and may be null.
 */
package com.taobao.tixel.dom.variable;

import android.support.annotation.Nullable;

public abstract class Variable {
    protected final String name;

    Variable(@Nullable String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns null for a null variable or one without a name, otherwise the variable itself.
     */
    public static <T extends Variable> T nullIfUnnamed(T variable) {
        return null == variable || null == variable.getName() ? null : variable;
    }
}
