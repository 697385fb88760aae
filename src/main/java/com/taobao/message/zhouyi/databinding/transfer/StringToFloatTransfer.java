/*
 * Converts any value to a Float by parsing its toString form, returning 0 for null, empty or
 * unparsable input; "2.5" gives 2.5, "abc" gives 0.
 */
package com.taobao.message.zhouyi.databinding.transfer;

import android.text.TextUtils;

public class StringToFloatTransfer implements ITypeTransfer {
    @Override
    public Float transfer(Object value) {
        if (value == null) {
            return 0F;
        }

        if (TextUtils.isEmpty(value.toString())) {
            return 0F;
        }

        try {
            return Float.parseFloat(value.toString());
        } catch (NumberFormatException e) {
            return 0F;
        }
    }
}
