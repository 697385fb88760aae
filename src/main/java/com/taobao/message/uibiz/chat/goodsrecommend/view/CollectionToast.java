/*
 * Toast whose view is inflated from a layout the caller supplies, centred on screen and shown for
 * the short duration. The one-argument constructor sets no view, gravity or duration.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

public class CollectionToast extends Toast{
    public CollectionToast(Context context, int layoutId) {
        super(context);
        this.setView(LayoutInflater.from(context)
                .inflate(layoutId, null));
        this.setGravity(Gravity.CENTER, 0, 0);
        this.setDuration(Toast.LENGTH_SHORT);
    }

    public CollectionToast(Context context) {
        super(context);
    }

}
