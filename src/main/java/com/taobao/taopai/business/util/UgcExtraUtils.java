package com.taobao.taopai.business.util;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * The extra values of the ugc record that travel in the params to the next pages.
 */
public class UgcExtraUtils {

    private static final String KEY_STICKER_ID = "sticker_id";

    public static void setStickerId(TaopaiParams params, String stickerId) {
        params.put(KEY_STICKER_ID, stickerId);
    }

    public static void clearStickerId(TaopaiParams params) {
        if (params.extraParams != null) {
            params.extraParams.remove(KEY_STICKER_ID);
        }
    }
}
