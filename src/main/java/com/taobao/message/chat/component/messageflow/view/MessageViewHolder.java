/*
 * View holder for the frame around a single chat message. Its constructor looks up, by id, the
 * avatar, name, time, send status, unread count, selection checkbox, tips, like and comment views
 * and a side slot. The message-specific content holder is nested inside tvContent through
 * setInnerContentVH or setContent. A layout that lacks an id leaves the matching field null,
 * because findViewById returns null for it, so users should expect null fields.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.widget.ListenClickRelativeLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 普通消息VH
 *
 */

public class MessageViewHolder<T extends RecyclerView.ViewHolder> extends BaseMessageViewHolder<T> {

    /**
     * Outer container of the item; the selection checkbox sits alongside it.
     */
    public View itemWrapperLayout;//类似一个容器

    public CheckBox cbMsgSelected;//消息多选

    /**
     * Container that receives the nested content holder's itemView; getContentView exposes it as
     * the parent for the content holder.
     */
    public ListenClickRelativeLayout tvContent;

    public TextView tvSendTime;

    public TUrlImageView ivAvatarView;

    public TUrlImageView ivDecorateAvatarView;

    public View tvNewTip;

    public TextView tvUserName;

    public TUrlImageView tvSendStatus;

    public TextView tvUnreadCount;

    public TextView tvUserTag;

    /**
     * Prefix and body text of the tips layout held in vgGBTips.
     */
    public TextView textViewPreText;//对应Tips布局 群公告前缀
    public TextView textViewActText;//对应Tips布局 群公告内容
    public ViewGroup vgGBTips;
    public ViewGroup likeTips;//赞样式
    public ViewGroup likeWrapperWithTips;//点赞
    /**
     * Parent layout holding vgComm and vgStar, with likeWrapperWithTips as its outer wrapper.
     */
    public ViewGroup vgStarAndComm;//点赞和评论的index layout
    public ViewGroup vgComm;//评论布局
    public TUrlImageView imageViewComm;//评论图标
    public TextView textViewCommNum;//评论数
    public ViewGroup vgStar;//点赞布局
    public TUrlImageView imageViewStar;//点赞图标
    public TextView textViewStarNum;//点赞 赞数
    /**
     * Side slot for extra actions, looked up in initActionPlace.
     */
    public ViewGroup vgExtPlaceSide;
    /**
     * Nested content holder; null until setInnerContentVH or setContent runs.
     */
    public T content;

    /**
     * view is the inflated wrapper layout; every lookup below searches within it.
     */
    public MessageViewHolder(View view) {
        super(view);

        itemWrapperLayout = view.findViewById(R.id.chat_msg_item_wrapper);
        cbMsgSelected = (CheckBox) view.findViewById(R.id.msg_selected_checkbox);
        tvContent = (ListenClickRelativeLayout) view.findViewById(R.id.tv_chatcontent);
        tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);

        ivAvatarView = (TUrlImageView) view.findViewById(R.id.iv_userhead);
        ivDecorateAvatarView = (TUrlImageView) view.findViewById(R.id.iv_userhead_decorate);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvSendStatus =(TUrlImageView) view.findViewById(R.id.tv_send_status);
        tvUnreadCount = (TextView) view.findViewById(R.id.tv_unread_count);
        tvNewTip = view.findViewById(R.id.tv_new_tip);
        tvUserTag = (TextView) view.findViewById(R.id.tv_user_tag);
        likeTips = (ViewGroup) view.findViewById(R.id.bubble_tips_like);
        // The lookups are split into helpers by area (like and comment, tips, action slot); their
        // order does not matter since each sets different fields.
        initVHLikeAndComm(view);
        initTipsView(view);
        initActionPlace(view);

        // The avatar view is configured once, here at construction, rather than on each bind.
        ConversationHeadOptimizationHelper.getInstance().
                setupConversationImageView(ivAvatarView, null, "SOURCE_CHAT");


    }

    private void initActionPlace(View view) {
        vgExtPlaceSide = (ViewGroup) view.findViewById(R.id.vg_ext_place_side);
    }

    private void initTipsView(View view) {
        vgGBTips = (ViewGroup) view.findViewById(R.id.lv_tips_layout);
        textViewPreText = (TextView) view.findViewById(R.id.tv_broadcast_tips_pre);
        textViewActText = (TextView)view.findViewById(R.id.tv_broadcast_tips_act);
    }

    private void initVHLikeAndComm(View view) {
        likeWrapperWithTips = (ViewGroup) view.findViewById(R.id.vg_star_comm_layout_wrapper);
        vgStarAndComm = (ViewGroup) view.findViewById(R.id.vg_star_comm_layout);
        vgComm = (ViewGroup) view.findViewById(R.id.vg_comm_layout);
        imageViewComm = (TUrlImageView) view.findViewById(R.id.iv_comm);
        textViewCommNum = (TextView) view.findViewById(R.id.tv_comm_num);
        vgStar = (ViewGroup) view.findViewById(R.id.vg_star_layout);
        imageViewStar = (TUrlImageView) view.findViewById(R.id.iv_star);
        textViewStarNum = (TextView) view.findViewById(R.id.tv_star_num);
    }

    /**
     * MessageView passes this to onCreateContentHolder as the parent for the content view.
     */
    @Override
    public RelativeLayout getContentView() {
        return tvContent;
    }

    @Override
    public T getInnerContentVH() {
        return content;
    }

    /**
     * Does the same as setInnerContentVH. content.itemView must have no parent yet, because
     * ViewGroup.addView throws IllegalStateException otherwise. A second call adds another child
     * while the earlier one stays in tvContent.
     */
    public void setContent(T content) {
        this.content = content;
        tvContent.addView(content.itemView);
    }

    @Override
    public void setInnerContentVH(T holder) {
        this.content = holder;
        tvContent.addView(content.itemView);
    }
}
