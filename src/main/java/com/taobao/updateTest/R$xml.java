package com.taobao.updateTest;

public final class R$xml {
    /**
     * Generated resource ID for the pref_update XML resource; it must match the value compiled
     * into resources.
     */
    public static final int pref_update = 2131951625;

    public R$xml() {
    }
}
