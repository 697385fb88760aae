// Stand-in for the WangXin inflater SDK's builder of dynamic (template) inflaters for a context.
package com.taobao.wangxin.inflater.dynamic;

import android.content.Context;

public class DynamicInflaterBuilder {
    private final Context context;

    public DynamicInflaterBuilder(Context context) {
        this.context = context;
    }

    public DynamicInflater build() {
        return new DynamicInflater(context);
    }
}
