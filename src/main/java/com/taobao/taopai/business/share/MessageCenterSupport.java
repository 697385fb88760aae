/*
 * Reads the JSON array of good cards that the message center returns in an Intent extra and parses
 * it with fastjson, returning null when the Intent is missing, the extra is empty or the text
 * cannot be parsed.
 */
package com.taobao.taopai.business.share;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.msgcenter.GoodCard;

import java.util.List;

public class MessageCenterSupport {

    @Nullable
    public static List<GoodCard> parseShareGoodCards(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        String json = data.getStringExtra("msg_return_share_good_card");
        List<GoodCard> goodCards = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Any parse failure leaves goodCards null, so callers cannot tell malformed text
                // from an absent extra.
                goodCards = JSON.parseArray(json, GoodCard.class);
            }catch (Exception e){
                // malformed data yields no cards
            }
        }
        return goodCards;
    }

}
