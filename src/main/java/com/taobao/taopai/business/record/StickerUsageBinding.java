/*
 * Maps a sticker action code from 0 to 3 to its localized tip text. Any other code returns an
 * empty string without reading Resources.
 */
package com.taobao.taopai.business.record;

import android.content.res.Resources;

import com.taobao.taopai.business.R;

public class StickerUsageBinding {
    public static String getActionTip(Resources r,int action){
        int id;
        switch (action){
            case 0:
                id = R.string.tp_action_tip_open_mouse;
                break;
            case 1:
                id = R.string.tp_action_tip_eye_brow;
                break;
            case 2:
                id = R.string.tp_action_tip_blink;
                break;
            case 3:
                id = R.string.tp_action_tip_nod_head;
                break;
            default:
                return "";
        }
        return r.getString(id);
    }
}
