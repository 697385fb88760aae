/*
 * Outer row holder for a message: it finds the shared bubble's child views by id once, at
 * construction, and keeps the subclass's inner content holder. The avatar view is also set up by
 * the conversation head helper at construction. setContent records the inner holder and adds its
 * itemView to the tvContent container.
 */
package com.taobao.message.ui.messageflow.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.ui.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.ui.messageflow.view.widget.ListenClickRelativeLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

public class MessageViewHolder<T extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {
    public TextView tvSendTime;
    public TUrlImageView ivAvatarView;
    public TextView tvUserName;
    public ListenClickRelativeLayout tvContent;
    public TUrlImageView tvSendStatus;
    public TextView tvUnreadCount;
    public View tvNewTip;
    public TextView tvUserTag;
    public T content;

    public MessageViewHolder(View itemView) {
        super(itemView);
        tvContent = (ListenClickRelativeLayout) itemView.findViewById(R.id.tv_chatcontent);
        tvSendTime = (TextView) itemView.findViewById(R.id.tv_sendtime);
        ivAvatarView = (TUrlImageView) itemView.findViewById(R.id.iv_userhead);
        tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
        tvSendStatus = (TUrlImageView) itemView.findViewById(R.id.tv_send_status);
        tvUnreadCount = (TextView) itemView.findViewById(R.id.tv_unread_count);
        tvNewTip = itemView.findViewById(R.id.tv_new_tip);
        tvUserTag = (TextView) itemView.findViewById(R.id.tv_user_tag);
        ConversationHeadOptimizationHelper.getInstance().setupConversationImageView(ivAvatarView, null);
    }

    public void setContent(T content) {
        this.content = content;
        // Each call adds another child; Android's addView throws IllegalStateException if the
        // content's itemView already has a parent.
        tvContent.addView(content.itemView);
    }
}
