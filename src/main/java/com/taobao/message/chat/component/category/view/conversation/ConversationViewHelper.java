/*
 * Removes an extra child from a conversation row's root frame when a remote config switch is "1",
 * which is also its default.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.kit.ConfigManager;

/**
 * conversation view helper
 */

public class ConversationViewHelper {

    /**
     *   clean tip layout
     * @param holder
     */
    public static void clearTips(RecyclerView.ViewHolder holder){
        // 开关打开 删除自定义布局
        if("1".equals(ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch","removeRootSecondChild","1"))){
            // remove tag layout
            FrameLayout frameLayout = (FrameLayout) holder.itemView.findViewById(R.id.msgcenter_router_root);
            // Only the child at index 1 is removed, and only when there are at least two children.
            // The first child is always kept, and each call removes at most one view.
            if(null != frameLayout && frameLayout.getChildCount() > 1){
                frameLayout.removeViewAt(1);
            }
        }
    }
}
