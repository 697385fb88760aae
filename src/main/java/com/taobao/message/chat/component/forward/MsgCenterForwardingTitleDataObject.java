/*
 * A section header row in the forwarding list; bindView sizes the header view by whether it has a
 * title.
 */
package com.taobao.message.chat.component.forward;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.message.uikit.util.DisplayUtil;

public class MsgCenterForwardingTitleDataObject {

    private String title;


    public MsgCenterForwardingTitleDataObject (){

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void bindView(ForwardingViewHolder forwardingViewHolder) {
        if (forwardingViewHolder == null) {
            return;
        }

        if (forwardingViewHolder.displayTitleName != null) {

            ViewGroup.LayoutParams layoutParams =  forwardingViewHolder.displayTitleName.getLayoutParams();
            // With no title the row is 12dp high and its text is left alone; with a title it is
            // 24dp high and shows the title.
            if (TextUtils.isEmpty(title)) {
                layoutParams.height = DisplayUtil.dip2px(12f);
            }else {
                layoutParams.height = DisplayUtil.dip2px(24f);
                forwardingViewHolder.displayTitleName.setText(title);
            }

            // The new height takes effect only once the params are set back on the view.
            forwardingViewHolder.displayTitleName.setLayoutParams(layoutParams);
        }
    }
}
