/*
 * Builds and binds chat message rows for a RecyclerView message flow, covering three layouts:
 * center, left and right. The constructor registers those layouts with a render pool and
 * pre-renders a few views, which onCreateViewHolder takes before it falls back to inflating.
 * onBindViewHolder then fills each holder from a MessageVO, reading shared flow state such as
 * multi-choice mode, the selected messages and the show-time and time-merge switches. Clicks, long
 * clicks and wrap clicks on child views come back to this object, which either toggles the
 * selection in multi-choice mode or dispatches a BubbleEvent carrying the MessageVO stored as the
 * view's tag. The context field is only assigned in onCreateViewHolder, so a create must run
 * before any bind that reads it for colors or new views.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.extend.MessageViewExtPlace;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.helper.StarCommViewHolderHelper;
import com.taobao.message.chat.component.messageflow.view.helper.TimeFormateHelper;
import com.taobao.message.chat.component.messageflow.view.widget.ListenClickRelativeLayout;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The wrapped ViewHolder type is generic. This class is also the EventProcessor that every event
 * built here goes through, and getEventProcessor hands out this same instance.
 */
public class WrapMessageViewHolder<VH extends RecyclerView.ViewHolder> extends EventProcessor implements
        View.OnClickListener, View.OnLongClickListener, ListenClickRelativeLayout.OnWrapClickListener, IMessageViewHolder<MessageViewHolder<VH>> {
    /**
     * Each layout id is paired with an item name. The pool keys both registration and pre-rendered
     * views by that name together with a render type, so onCreateViewHolder must pass the same
     * pair that was registered.
     */
    public static final int RIGHT_LAYOUT_ID = R.layout.mp_chat_item_msg_right;
    public static final String RIGHT_ITEM_NAME = "mp_chat_item_msg_right";
    public static final int LEFT_LAYOUT_ID = R.layout.mp_chat_item_msg_left;
    public static final String LEFT_ITEM_NAME = "mp_chat_item_msg_left";
    public static final int CENTER_LAYOUT_ID = R.layout.mp_chat_item_msg_center;
    public static final String CENTER_ITEM_NAME = "mp_chat_item_msg_center";

    /**
     * Overwritten on every onCreateViewHolder call and null before the first one. Bind reads it
     * for resource colors, and renderExtPlace uses it to build new image views.
     */
    private Context context;
    private MessageFlowContract.Interface messageFlow;

    private String bizType;
    /**
     * Gets the application context rather than the item context. In onBindViewHolder it is only
     * asked for a label when time merging is enabled.
     */
    private TimeFormateHelper timeFormatHelper;
    /**
     * Formats sendTime milliseconds as a 24-hour hour:minute string in the default locale, so a
     * send at 2:05 pm shows as 14:05.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Each instance owns its own pool, so pre-rendered views are not shared between flows.
     */
    private MessageViewRenderPool messageViewRenderPool;

    /**
     * Each layout is registered before it is pre-rendered, because preRender looks up the name and
     * type that register stored. Three right, three left and two center views are prepared ahead,
     * so early onCreateViewHolder calls can skip inflation.
     */
    public WrapMessageViewHolder(MessageFlowContract.Interface messageFlow, String bizType) {
        this.messageFlow = messageFlow;
        this.bizType = bizType;
        timeFormatHelper = new TimeFormateHelper(Env.getApplication(), messageFlow);
        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        messageViewRenderPool = new MessageViewRenderPool();
        messageViewRenderPool.register(RIGHT_ITEM_NAME, MessageViewRenderType.RIGHT, RIGHT_LAYOUT_ID);
        messageViewRenderPool.register(LEFT_ITEM_NAME, MessageViewRenderType.LEFT, LEFT_LAYOUT_ID);
        messageViewRenderPool.register(CENTER_ITEM_NAME, MessageViewRenderType.CENTER, CENTER_LAYOUT_ID);

        messageViewRenderPool.preRender(RIGHT_ITEM_NAME, MessageViewRenderType.RIGHT, 3);
        messageViewRenderPool.preRender(LEFT_ITEM_NAME, MessageViewRenderType.LEFT, 3);
        messageViewRenderPool.preRender(CENTER_ITEM_NAME, MessageViewRenderType.CENTER, 2);
    }

    /**
     * In multi-choice mode this consumes the tap. It flips the tagged MessageVO in or out of the
     * selection, refreshes that row and returns true, so callers stop before dispatching any other
     * event. Outside that mode it returns false and does nothing.
     */
    private boolean handleMultiChoiceClick(View view) {
        if(messageFlow.isMultiChoiceMode()){
            final Object listViewTag = view.getTag();
            if(listViewTag instanceof MessageVO){
                if (messageFlow.getSelectedMessages().contains(listViewTag)) {
                    messageFlow.selectedMessage((MessageVO) listViewTag, false);
                } else {
                    messageFlow.selectedMessage((MessageVO) listViewTag, true);
                }
                // Only the one item at the VO's list position is refreshed, so its checkbox
                // redraws with the new selected state.
                messageFlow.notifyItemRangeChanged(messageFlow.getMessageVOList().indexOf(listViewTag), 1, null);
            }
            // Dispatched whenever multi-choice mode is on, even if the tag was not a MessageVO.
            dispatch(new BubbleEvent<>("event.message.msgflow.selected"));
            return true;
        }
        return false;
    }

    /**
     * The tips block is visible only while the VO flag is set. Its two texts come from the VO ext
     * map, and each text view is hidden on its own when its text is empty. A missing holder or
     * tips container is logged instead of rendered.
     */
    private void renderBroadCastSettingsTips(MessageVO msgVO, MessageViewHolder viewHolder) {
        if(viewHolder != null && viewHolder.vgGBTips != null){
            if(msgVO.ifShowGroupBroadCastTips){
                viewHolder.vgGBTips.setVisibility(View.VISIBLE);

                String preText = ValueUtil.getString(msgVO.ext, "KEY_EXT_VIP_MSG_PRE_TEXT");
                // An empty text hides that view; the whole block is hidden when tips are off.
                if(!TextUtils.isEmpty(preText)){
                    viewHolder.textViewPreText.setVisibility(View.VISIBLE);
                    viewHolder.textViewPreText.setText(preText);
                }else{
                    viewHolder.textViewPreText.setVisibility(View.GONE);
                }

                // The action text gets the VO as its tag and this object as its listener, so a tap
                // reaches onClick with the message attached.
                String actionText = ValueUtil.getString(msgVO.ext, "KEY_EXT_VIP_MSG_ACT_TEXT");
                if(!TextUtils.isEmpty(actionText)){
                    viewHolder.textViewActText.setVisibility(View.VISIBLE);
                    viewHolder.textViewActText.setText(actionText);
                    viewHolder.textViewActText.setTag(msgVO);
                    viewHolder.textViewActText.setOnClickListener(this);
                }else{
                    viewHolder.textViewActText.setVisibility(View.GONE);
                }
            }else{
                viewHolder.vgGBTips.setVisibility(View.GONE);
            }
        }else{
            MessageLog.e(">>>>>>>EXCEPTION", ">>>>>>>renderBroadCastSettingsTips not init");
        }
    }

    /**
     * Builds a new image view for the side slot on every bind when the VO has an ext place. Only
     * place 1 produces a view. For any other place value the method returns without touching the
     * slot.
     */
    private void renderExtPlace(MessageVO msgVO, MessageViewHolder viewHolder) {
        if(viewHolder == null || viewHolder.vgExtPlaceSide == null){
            return;
        }

        //如果需要展示比较紧急的气泡，则隐藏侧边栏扩展
        if(msgVO.extPlace != null && (viewHolder.tvUnreadCount == null || viewHolder.tvUnreadCount.getVisibility() != View.VISIBLE)){

            TUrlImageView bar = null;

            //这里根据业务类型put不同的resources
            MessageViewExtPlace extPlace = msgVO.extPlace;
            if(1 == extPlace.place){
                bar = new TUrlImageView(context);
                bar.setImageDrawable(AppCompatResources.getDrawable(context, extPlace.resourceId));
                // Width and height come straight from extPlace and go into the layout params,
                // which take pixels.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(extPlace.width, extPlace.height);
                layoutParams.gravity = Gravity.BOTTOM;
                bar.setLayoutParams(layoutParams);
                bar.setTag(msgVO);
            }
            if(bar == null){
                return;
            }
            if(1 == extPlace.place){
                // The fixed id lets onClick recognise the view as the ext place side and dispatch
                // ExtPlaceSideClick.
                bar.setId(R.id.message_ext_place_side);
                // Removing the old children first keeps a recycled holder from stacking one image
                // per bind.
                viewHolder.vgExtPlaceSide.removeAllViews();
                viewHolder.vgExtPlaceSide.addView(bar);
                viewHolder.vgExtPlaceSide.setVisibility(View.VISIBLE);
            }
            bar.setOnClickListener(this);
        }else{
            viewHolder.vgExtPlaceSide.setVisibility(View.GONE);
        }
    }

    /**
     * A new helper is made for each bind and given this object as its dispatch parent, so its
     * events go through here. It renders only for message types 102, 105 or 111 when the biz
     * type's entity type equals "G", ignoring case. Otherwise it hides, which clears leftovers on
     * recycled holders.
     */
    private void renderLikeAndStarView(MessageVO msgVO, MessageViewHolder viewHolder){
        /*
            渲染点赞与收藏生命周期
         */
        StarCommViewHolderHelper helper = new StarCommViewHolderHelper();
        helper.setDispatchParent(this);
        if(!(102 == msgVO.msgType
                || 105 == msgVO.msgType
                || 111 == msgVO.msgType)
        || !"G".equalsIgnoreCase(ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(bizType)).entityType)){
            helper.hide(viewHolder);
        }else{
            helper.render(msgVO, viewHolder);
        }
    }

    // 开始播放前端自带的动画
    @SuppressLint("NewApi")
    private void startSendingAnimation(TUrlImageView imageView, boolean start) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof Animatable) {
                if (start) {
                    ((Animatable) drawable).start();
                } else {
                    ((Animatable) drawable).stop();
                }
            }
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return super.handleEvent(event);
    }

    /**
     * The multi-choice check comes first, so in that mode a tap only toggles selection. Otherwise
     * the view id picks the event. Every event carries the view tag as its object, and all except
     * the head click also put it in a one-entry map under "message".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(handleMultiChoiceClick(v)){
            return;
        }
        if (id == R.id.iv_userhead) {
            // For a head click the data map is filled only when the tag is a MessageVO whose
            // origin is a Message with a non-null sender. In every other case the event is
            // dispatched with its data left unset.
            BubbleEvent entity = new BubbleEvent("EVENT_HEAD_CLICK");
            entity.object = v.getTag();

            Object viewTag = entity.object;
            if(viewTag instanceof MessageVO){
                if(((MessageVO) viewTag).originMessage instanceof Message){
                    Target sender = ((Message)((MessageVO) viewTag).originMessage).getSender();
                    if(sender != null) {
                        entity.data = new HashMap<>();
                        ((HashMap) entity.data).put("goalTargetId", sender.getTargetId());
                        ((HashMap) entity.data).put("goalTargetType", sender.getTargetType());
                        //会话中渲染时，会保存扮演者昵称在Ext中
                        String ext = ValueUtil.getString(((Message) ((MessageVO) entity.object).originMessage).getExt(), "sender_nick");
                        // The nick is added only when the message ext holds a non-empty
                        // sender_nick.
                        if(!TextUtils.isEmpty(ext)){
                            ((HashMap) entity.data).put("goalTargetNick", ext);
                        }
                    }
                }
            }
            dispatch(entity);
        } else if (id == R.id.tv_send_status) {
            BubbleEvent entity = new BubbleEvent("event.message.msgflow.sendStatusClick");
            entity.object = v.getTag();
            Map<String, Object> params = new HashMap<>(1);
            params.put("message", v.getTag());
            entity.data = params;
            dispatch(entity);
        } else if (id == R.id.tv_user_tag) {
            BubbleEvent entity = new BubbleEvent("event.message.msgflow.tagClick");
            entity.object = v.getTag();
            Map<String, Object> params = new HashMap<>(1);
            params.put("message", v.getTag());
            entity.data = params;
            dispatch(entity);
        }else if(id == R.id.tv_broadcast_tips_act){
            BubbleEvent entity = new BubbleEvent("event.message.msgflow.vipTips_click");
            entity.object = v.getTag();
            Map<String, Object> params = new HashMap<>(1);
            params.put("message", v.getTag());
            entity.data = params;
            dispatch(entity);
        } else if(id == R.id.bubble_tips_like){
            BubbleEvent entity = new BubbleEvent("EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE");
            entity.object = v.getTag();
            Map<String, Object> params = new HashMap<>(1);
            params.put("message", v.getTag());
            entity.data = params;
            dispatch(entity);
        }

        // Checked outside the else-if chain, but the ids are distinct, so at most one event is
        // dispatched per tap.
        if(id == R.id.message_ext_place_side){
            BubbleEvent entity = new BubbleEvent("event.message.msgflow.ExtPlaceSideClick");
            entity.object = v.getTag();
            Map<String, Object> params = new HashMap<>(1);
            params.put("message", v.getTag());
            entity.data = params;
            dispatch(entity);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if(handleMultiChoiceClick(v)){
            return true;
        }
        if (id == R.id.iv_userhead) {
            BubbleEvent entity = new BubbleEvent("event.message.msgflow.headLongClick");
            entity.object = v.getTag();
            Map<String, Object> params = new HashMap<>(1);
            params.put("message", v.getTag());
            entity.data = params;
            dispatch(entity);
            return true;
        }
        return false;
    }

    @Override
    public void onWarpClick(View v) {
        int id = v.getId();
        if(handleMultiChoiceClick(v)){
            return ;
        }
        if(v.getTag() instanceof MessageVO){
            MessageVO vo = (MessageVO) v.getTag();
            if(!vo.isNeedHandleClick) {
                return;
            }
        }
        if (id == R.id.tv_chatcontent) {
            BubbleEvent entity = new BubbleEvent("event.message.msgflow.cardClick");
            entity.object = v.getTag();
            Map<String, Object> params = new HashMap<>(1);
            params.put("message", v.getTag());
            entity.data = params;
            dispatch(entity);
        }
    }

    @Override
    public void onBindViewHolder(MessageVO messageVO, MessageViewHolder<VH> holder, int position) {
        //content view
        if(null != holder.tvContent) {
            // The content view's tag is the VO, which onWarpClick and handleMultiChoiceClick both
            // read.
            holder.tvContent.setOnWrapClickListener(this);
            holder.tvContent.setTag(messageVO);
        }
        if (holder.itemWrapperLayout != null) {
            // The row wrapper is clickable only in multi-choice mode, so a tap anywhere on the row
            // reaches onClick and toggles selection. Outside that mode its listener is removed.
            if(messageFlow.isMultiChoiceMode()) {
                holder.itemWrapperLayout.setClickable(true);
                holder.itemWrapperLayout.setOnClickListener(this);
                holder.itemWrapperLayout.setTag(messageVO);
            }else{
                holder.itemWrapperLayout.setOnClickListener(null);
                holder.itemWrapperLayout.setClickable(false);
            }
        }
        //checkBox
        if (messageVO.headType != 0 && holder.cbMsgSelected != null){
            if(messageFlow.isMultiChoiceMode()){
                holder.cbMsgSelected.setVisibility(View.VISIBLE);
                holder.cbMsgSelected.setChecked(messageFlow.getSelectedMessages().contains(messageVO));
            }else{
                holder.cbMsgSelected.setVisibility(View.GONE);
            }
            holder.cbMsgSelected.setOnClickListener(this);
            holder.cbMsgSelected.setTag(messageVO);
        }
        //name/head
        if (holder.ivAvatarView != null) {
            holder.ivAvatarView.setTag(messageVO);
            /**
             * headType=0 表示异常消息显示去掉头像
             * */
            if (messageVO.headType == 0) {
                holder.ivAvatarView.setVisibility(View.GONE);
                holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.mp_chat_default_avatar);
                holder.ivAvatarView.setErrorImageResId(R.drawable.mp_chat_default_avatar);
                holder.ivAvatarView.setImageUrl("");
            } else {
                // Click and long-click listeners are attached only for avatars that are shown.
                holder.ivAvatarView.setOnClickListener(this);
                holder.ivAvatarView.setOnLongClickListener(this);
                holder.ivAvatarView.setVisibility(View.VISIBLE);
                // 有头像装扮链接时显示装扮层
                if (!TextUtils.isEmpty(messageVO.headDecorateUrl)) {
                    holder.ivDecorateAvatarView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE，用于进行自适应布局，而不是GONE
                    holder.ivDecorateAvatarView.setVisibility(View.INVISIBLE);
                }
                // Both the avatar and decoration URLs go to the shared helper, along with the VO,
                // which does the image loading.
                ConversationHeadOptimizationHelper.getInstance().loadConversationHead(
                        holder.ivAvatarView,
                        messageVO.headUrl,
                        holder.ivDecorateAvatarView,
                        messageVO.headDecorateUrl,
                        messageVO
                );
            }
        }
        //user Name
        if (holder.tvUserName != null) {
            if(messageVO.needName) {
                holder.tvUserName.setVisibility(View.VISIBLE);
                holder.tvUserName.setText(messageVO.senderName);
            }else{
                holder.tvUserName.setVisibility(View.GONE);
            }
        }
        //bubble
        if (holder.tvContent != null) {
            // With needBubble set, every listed headType gets the same selector background.
            // Without it the background is cleared, using setBackground on API 16 and above and
            // the older setBackgroundDrawable below that.
            if(messageVO.needBubble) {
                if (messageVO.headType == 1) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                } else if (messageVO.headType == 2) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                } else if (messageVO.headType == 0) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                }
            }else{
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.tvContent.setBackground(null);
                } else {
                    holder.tvContent.setBackgroundDrawable(null);
                }
            }
        }
        //send time
        if (holder.tvSendTime != null && messageFlow.isEnableMergeTimeInterval() && messageVO.needMergeTimeInterval) {
            List<MessageVO> messageVOList = messageFlow.getMessageVOList();
            String displayDate = timeFormatHelper.getDisplayDate(messageVOList, messageVO, position);
            if (!TextUtils.isEmpty(displayDate)) {
                holder.tvSendTime.setVisibility(View.VISIBLE);
                holder.tvSendTime.setText(displayDate);
            } else {
                holder.tvSendTime.setVisibility(View.GONE);
            }
        } else if (holder.tvSendTime != null) {
            holder.tvSendTime.setVisibility(View.GONE);
        }
        //send status
        if (holder.tvSendStatus != null) {
            holder.tvSendStatus.setTag(messageVO);
            // Send status 13 with needSendFailStatus shows the unsent icon. It is the only state
            // whose status view is clickable, which leads to the sendStatusClick event.
            if (messageVO.needSendFailStatus && messageVO.getSendStatus() == 13 ) {
                // The animation is stopped before the image is swapped, so a spinner left over
                // from a recycled row stops.
                this.startSendingAnimation(holder.tvSendStatus, false);
                holder.tvSendStatus.setImageResource(R.drawable.aliwx_msg_unsent);
                holder.tvSendStatus.setOnClickListener(this);
                holder.tvSendStatus.setVisibility(View.VISIBLE);
            } else if (messageVO.needSendingStatus && messageVO.getSendStatus() == 11 ) {
                // Status 11 sets the rotating drawable before starting it, because
                // startSendingAnimation acts on whatever drawable is current.
                holder.tvSendStatus.setImageResource(R.drawable.mp_sending_rotate);
                this.startSendingAnimation(holder.tvSendStatus, true);
                holder.tvSendStatus.setOnClickListener(null);
                holder.tvSendStatus.setVisibility(View.VISIBLE);
            } else {
                this.startSendingAnimation(holder.tvSendStatus, false);
                holder.tvSendStatus.setImageDrawable(null);
                holder.tvSendStatus.setOnClickListener(null);
                holder.tvSendStatus.setVisibility(View.GONE);
            }
        }
        //unread
        if (holder.tvUnreadCount != null) {
            // When the show-time flag is on and the send status is 0, this view shows the HH:mm
            // send time in the read color for headType 1 or 2. In any other case it is hidden.
            holder.tvUnreadCount.setTag(messageVO);
            //时间开关激活
            if(messageFlow.getShowTimeFlag() && messageVO.getSendStatus() == 0) {
                holder.tvUnreadCount.setTextColor(context.getResources().getColor(R.color.mp_chat_item_msg_read));
                if (messageVO.headType == 1) {
                    holder.tvUnreadCount.setVisibility(View.VISIBLE);
                    holder.tvUnreadCount.setText(simpleDateFormat.format(new Date(messageVO.sendTime)));
                }else if(messageVO.headType == 2) {
                    holder.tvUnreadCount.setVisibility(View.VISIBLE);
                    holder.tvUnreadCount.setText(simpleDateFormat.format(new Date(messageVO.sendTime)));
                }
            } else {
                holder.tvUnreadCount.setVisibility(View.GONE);
            }
        }
        //非时间开关激活
        if(!messageFlow.getShowTimeFlag()) {
            if(messageVO.needReadStatus){
                if (messageVO.headType == 1) {
                    if (holder.tvNewTip != null) {
                        if (messageVO.readStatus == 1) {
                            holder.tvNewTip.setVisibility(View.GONE);
                        } else {
                            holder.tvNewTip.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(messageVO.headType == 2 && messageVO.getSendStatus() == 0) {
                    if (holder.tvUnreadCount != null) {
                        //已读模式
                        if (!TextUtils.isEmpty(messageVO.readText)) {
                            holder.tvUnreadCount.setVisibility(View.VISIBLE);
                            holder.tvUnreadCount.setText(messageVO.readText);
                            holder.tvUnreadCount.setTextColor(context.getResources().getColor(R.color.mp_chat_item_msg_read));
                            // The lambda captures this bind's VO. Its listener is replaced on each
                            // bind that shows the text, so the captured VO matches the row.
                            holder.tvUnreadCount.setOnClickListener(view -> dispatch(BubbleEvent.obtain("event.message.msgflow.readunread.click", messageVO)));
                        }
                        // 未读模式
                        else if (!TextUtils.isEmpty(messageVO.unReadText)) {
                            holder.tvUnreadCount.setVisibility(View.VISIBLE);
                            holder.tvUnreadCount.setText(messageVO.unReadText);
                            holder.tvUnreadCount.setTextColor(context.getResources().getColor(R.color.mp_chat_item_msg_unread));
                            holder.tvUnreadCount.setOnClickListener(view -> dispatch(BubbleEvent.obtain("event.message.msgflow.readunread.click", messageVO)));
                        }
                        // 其他情况，设置View隐藏
                        else {
                            holder.tvUnreadCount.setVisibility(View.GONE);
                        }
                    }
                }else{
                    if(holder.tvUnreadCount != null){
                        holder.tvUnreadCount.setVisibility(View.GONE);
                    }
                }
            } else {
                // With needReadStatus off, headType 1 hides tvNewTip and any other headType hides
                // tvUnreadCount.
                if(messageVO.headType == 1) {
                    if (holder.tvNewTip != null) {
                        holder.tvNewTip.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.tvUnreadCount != null) {
                        holder.tvUnreadCount.setVisibility(View.GONE);
                    }
                }
            }
        }
        //添加跳转的角标显示，如必读标示
        if(holder.tvUserTag != null) {
            // A non-empty tag shows the corner label. An empty or null tag hides it.
            String tag = messageVO != null ? messageVO.tag : "";
            if (!TextUtils.isEmpty(tag)) {
                holder.tvUserTag.setVisibility(View.VISIBLE);
                holder.tvUserTag.setText(tag);

                //渐变色设置
                if (messageVO.tagBgColors != null && messageVO.tagBgColors.length > 0) {
                    // The drawable is mutated before it is recoloured, so the shared resource's
                    // constant state and other labels are not changed. The cast relies on this
                    // resource inflating to a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(holder.tvUserTag.getContext(), R.drawable.alimp_chat_item_tag_gradient_bg).mutate();
                    // One color, or an API level below 16, gives a solid fill with the first
                    // color. Two or more colors on API 16 and above give a gradient, so {red,
                    // blue} blends from red to blue.
                    if (messageVO.tagBgColors.length == 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        drawable.setColor(messageVO.tagBgColors[0]);
                    } else {
                        drawable.setColors(messageVO.tagBgColors);
                    }
                    holder.tvUserTag.setBackgroundDrawable(drawable);
                } else {
                    holder.tvUserTag.setBackgroundResource(R.drawable.alimp_chat_item_tag_bg);
                }

                //字体色设置
                if (messageVO.tagColor == 0) {
                    holder.tvUserTag.setTextColor(Color.WHITE);
                } else {
                    holder.tvUserTag.setTextColor(messageVO.tagColor);
                }
                holder.tvUserTag.setTag(messageVO);
                holder.tvUserTag.setOnClickListener(this);
            } else {
                holder.tvUserTag.setVisibility(View.GONE);
            }
        }
        // 点赞提示
        if(null != holder.likeTips && null != holder.likeWrapperWithTips && ValueUtil.getBoolean(messageVO.ext, "needShowStarComm")){
            holder.likeTips.setTag(messageVO);
            holder.likeTips.setOnClickListener(this);
            holder.likeWrapperWithTips.setVisibility(View.VISIBLE);
            TextView tipsTextView = (TextView) holder.likeTips.findViewById(R.id.bubble_tips_like_text);
            if(messageVO.ifShowLikeTips){
                holder.likeTips.setVisibility(View.VISIBLE);
                if(null != tipsTextView){
                    tipsTextView.setVisibility(View.VISIBLE);
                }
            }else{
                holder.likeTips.setVisibility(View.GONE);
            }
        }
        //点赞与收藏
        renderLikeAndStarView(messageVO, holder);
        //渲染互动推广类型气泡
        renderBroadCastSettingsTips(messageVO, holder);
        //渲染扩展场景气泡
        renderExtPlace(messageVO, holder);
    }

    @Override
    public MessageViewHolder<VH> onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        this.context = context;

        int resourceId = CENTER_LAYOUT_ID;
        MessageViewRenderType renderType = MessageViewRenderType.CENTER;
        String itemName = CENTER_ITEM_NAME;
        if (viewType == 0){
            resourceId = CENTER_LAYOUT_ID;
            renderType = MessageViewRenderType.CENTER;
            itemName = CENTER_ITEM_NAME;
        } else if (viewType == 1){
            resourceId = LEFT_LAYOUT_ID;
            renderType = MessageViewRenderType.LEFT;
            itemName = LEFT_ITEM_NAME;
        } else if (viewType == 2){
            resourceId = RIGHT_LAYOUT_ID;
            renderType = MessageViewRenderType.RIGHT;
            itemName = RIGHT_ITEM_NAME;
        }
        //use view pool to support view pre-render when necessary.
        ViewGroup view = (ViewGroup) messageViewRenderPool.acquire(itemName, renderType);
        if(view == null){
            view = (ViewGroup) LayoutInflater.from(context).inflate(resourceId, parent, false);
        }else{
            // A pooled view was not inflated against this parent, so it gets fresh full-width,
            // wrap-height params here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        MessageViewHolder holder = new MessageViewHolder(view);
        // Immersive send time restyles the date label and removes its background once at creation,
        // not on each bind. Below API 16 setBackgroundResource(0) is used instead.
        if(messageFlow.isEnableImmersiveSendTime()){
            //send time
            if (holder.tvSendTime != null) {
                holder.tvSendTime.setTextAppearance(context, R.style.mp_chat_msg_time_new_style);
                //背景
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.tvSendTime.setBackground(null);
                } else {
                    holder.tvSendTime.setBackgroundResource(0);
                }
            }
        }
        return holder;
    }

    @Override
    public EventProcessor getEventProcessor() {
        return this;
    }
}
