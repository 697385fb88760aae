/*
 * Creates and binds the message-row view holders of a chat flow and turns clicks on their parts
 * into named BubbleEvents dispatched through EventProcessor. onCreateViewHolder picks one of three
 * layouts by viewType, taking a pre-rendered view from a pool before inflating, and stores the
 * Context that onBindViewHolder later needs for read-status colours. onBindViewHolder sets avatar,
 * nickname, bubble, date label, send status, side time or read state and tag from a MessageVO,
 * tagging views with it and registering this object as their listener. The click handlers read
 * that tag back and place it on the event.
 */
package com.taobao.message.ui.messageflow.view.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageViewHolder;
import com.taobao.message.ui.messageflow.view.widget.ListenClickRelativeLayout;
import com.taobao.message.ui.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import message.taobao.com.message_ui.R;

/**
 * 因为Messageflow的所有点击事件都Wrap在方法内部，然后Dispatch给了容器，所以帮助类里面，通过自己Handler
 * 方法既可以接收事件进行处理，也可以通过不处理方法 dispatch给容器事件中心.
 * 这样，就消除了对Messageflow本身的依赖范围，也就降低这部分逻辑的复杂度.
 *
 * 例如：在Messageflow里面监听卡片点击，但是框架并没有给集成业务传递数据，所以集成业务框架可以在这里自己Link自己的框架数据，然后做处理
 *
 * 卡片点击 这部分跟框架完全没有关系，就是纯粹的View Holder管理
 */

public class WrapViewHolderHelper extends EventProcessor implements View.OnClickListener, View.OnLongClickListener, ListenClickRelativeLayout.OnWrapClickListener {
    /**
     * Set on each onCreateViewHolder call; onBindViewHolder reads it for read-status colours, so a
     * holder must be created before any bind.
     */
    private Context context;
    private MessageFlowViewContract.Interface messageFlow;
    private TimeFormateHelper timeFormatHelper;
    /**
     * Hour-and-minute format for the time shown beside a bubble when the flow's time flag is on.
     */
    private SimpleDateFormat simpleDateFormat;
    private MessageViewRenderPool messageViewRenderPool;
    /**
     * Each name is paired with a render type and a layout id when registering with the pool and
     * when acquiring from it.
     */
    public static final String CENTER_ITEM_NAME = "mp_chat_item_msg_center";
    public static final String LEFT_ITEM_NAME = "mp_chat_item_msg_left";
    public static final String RIGHT_ITEM_NAME = "mp_chat_item_msg_right";
    public static final int CENTER_LAYOUT_ID = R.layout.mp_chat_item_msg_center;
    public static final int LEFT_LAYOUT_ID = R.layout.mp_chat_item_msg_left;
    public static final int RIGHT_LAYOUT_ID =  R.layout.mp_chat_item_msg_right;

    /**
     * Registers the three row layouts with the pool and asks it to pre-render three right, three
     * left and two centre views, so early rows can skip inflation. TimeFormateHelper is built with
     * the application context since no view context is available yet.
     */
    public WrapViewHolderHelper(MessageFlowViewContract.Interface messageFlow) {
        this.messageFlow = messageFlow;
        this.timeFormatHelper = new TimeFormateHelper(Env.getApplication(), messageFlow);
        this.simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        this.messageViewRenderPool = new MessageViewRenderPool();
        messageViewRenderPool.register(RIGHT_ITEM_NAME,MessageViewRenderType.RIGHT,RIGHT_LAYOUT_ID);
        messageViewRenderPool.register(LEFT_ITEM_NAME,MessageViewRenderType.LEFT,LEFT_LAYOUT_ID);
        messageViewRenderPool.register(CENTER_ITEM_NAME,MessageViewRenderType.CENTER,CENTER_LAYOUT_ID);
        messageViewRenderPool.preRender(RIGHT_ITEM_NAME,MessageViewRenderType.RIGHT,3);
        messageViewRenderPool.preRender(LEFT_ITEM_NAME,MessageViewRenderType.LEFT,3);
        messageViewRenderPool.preRender(CENTER_ITEM_NAME,MessageViewRenderType.CENTER,2);


    }


    /**
     * Any viewType other than 1 or 2 keeps the centre defaults, so 0 and unknown values both get
     * the centre layout.
     */
    public MessageViewHolder onCreateViewHolder(
                                                Context context,
                                                ViewGroup parent,
                                                int viewType) {
        this.context = context;
        String item_name = CENTER_ITEM_NAME;
        MessageViewRenderType messageViewRenderType = MessageViewRenderType.CENTER;
        int layoutId = CENTER_LAYOUT_ID;
        // viewType: 0 居中, 1 左侧, 2 右侧
        if (viewType == 0) {
            messageViewRenderType = MessageViewRenderType.CENTER;
            layoutId = CENTER_LAYOUT_ID;
        } else if (viewType == 1) {
            layoutId = LEFT_LAYOUT_ID;
            item_name = LEFT_ITEM_NAME;
            messageViewRenderType = MessageViewRenderType.LEFT;
        } else if (viewType == 2) {
            layoutId = RIGHT_LAYOUT_ID;
            item_name = RIGHT_ITEM_NAME;
            messageViewRenderType = MessageViewRenderType.RIGHT;
        }
        // A null from the pool means no ready view; the layout is then inflated against parent
        // without attaching.
        ViewGroup viewGroup = (ViewGroup) messageViewRenderPool.acquire(item_name,messageViewRenderType);
        if(viewGroup == null){
            viewGroup = (ViewGroup)LayoutInflater.from(context).inflate(layoutId, parent, false);
        }else{
            // A pooled view is given full-width, content-height params, whereas the inflate path
            // takes params generated by parent.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewGroup.setLayoutParams(layoutParams);
        }
        return new MessageViewHolder(viewGroup);
    }

    public void onBindViewHolder(final MessageVO messageVO, MessageViewHolder holder, final int position) {
        // Views are tagged with the MessageVO so the click handlers can put it on their events
        // without a list lookup.
        if (holder.tvContent != null) {
            holder.tvContent.setOnWrapClickListener(this);
            holder.tvContent.setTag(messageVO);
        }
        //设置头像
        if (holder.ivAvatarView != null) {
            holder.ivAvatarView.setTag(messageVO);
            // headType 0 marks a centred message: the avatar is hidden and its image reset to the
            // default icon with an empty URL.
            if (messageVO.headType == 0) {
                //中心对齐，隐藏头像
                holder.ivAvatarView.setVisibility(View.GONE);
                holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.default_icon);
                holder.ivAvatarView.setErrorImageResId(R.drawable.default_icon);
                holder.ivAvatarView.setImageUrl("");
            } else {
                holder.ivAvatarView.setOnClickListener(this);
                holder.ivAvatarView.setOnLongClickListener(this);
                holder.ivAvatarView.setVisibility(View.VISIBLE);
                ConversationHeadOptimizationHelper.getInstance().loadConversationHead(holder.ivAvatarView, messageVO.headUrl);
            }
        }
        //设置昵称
        if (holder.tvUserName != null) {
            if (messageVO.needName) {
                holder.tvUserName.setVisibility(View.VISIBLE);
                holder.tvUserName.setText(messageVO.senderName);
            } else {
                holder.tvUserName.setVisibility(View.GONE);
            }
        }
        //设置气泡
        if (holder.tvContent != null) {
            // All three head types use the same selector; any other headType leaves the background
            // as it was. Without a bubble the background is cleared, through setBackground from
            // API 16 and the deprecated call below that.
            if (messageVO.needBubble) {
                if (messageVO.headType == 1) {
                    holder.tvContent.setBackgroundResource(
                            R.drawable.chat_item_selector);
                } else if (messageVO.headType == 2) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                } else if (messageVO.headType == 0) {
                    holder.tvContent.setBackgroundResource(R.drawable.chat_item_selector);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//16
                    holder.tvContent.setBackground(null);
                } else {
                    holder.tvContent.setBackgroundDrawable(null);
                }
            }
        }
        //设置发送时间
        if (holder.tvSendTime != null && messageFlow.isEnableMergeTimeInterval()
                && messageVO.needMergeTimeInterval) {
            // The date label appears only when the flow enables merging and the message opts in.
            // The whole list goes to TimeFormateHelper so it can compare with the entry at
            // position - 1; an empty or null label means this row shares the label above it, so
            // the view is hidden.
            List<MessageVO> messageVOList = messageFlow.getMessageVOList();
            String displayDate =
                    timeFormatHelper.getDisplayDate(messageVOList, messageVO, position);
            if (!TextUtils.isEmpty(displayDate)) {
                holder.tvSendTime.setVisibility(View.VISIBLE);
                holder.tvSendTime.setText(displayDate);
            } else {
                holder.tvSendTime.setVisibility(View.GONE);
            }
        } else if (holder.tvSendTime != null) {
            holder.tvSendTime.setVisibility(View.GONE);
        }
        //设置发送状态
        if (holder.tvSendStatus != null) {
            holder.tvSendStatus.setTag(messageVO);
            // sendStatus 13 with needSendFailStatus shows the unsent icon, which is clickable and
            // dispatches EVENT_SEND_STATUS_CLICK; 11 with needSendingStatus shows the rotating
            // drawable. The animation is stopped before the image is replaced and started after it
            // is set, because startSendingAnimation acts on whatever drawable the view holds at
            // that moment.
            if (messageVO.needSendFailStatus && messageVO.sendStatus == 13) {
                startSendingAnimation(holder.tvSendStatus, false);
                holder.tvSendStatus.setImageResource(R.drawable.aliwx_msg_unsent);
                holder.tvSendStatus.setOnClickListener(this);
                holder.tvSendStatus.setVisibility(View.VISIBLE);
            } else if (messageVO.needSendingStatus
                    && messageVO.sendStatus == 11) {
                holder.tvSendStatus.setImageResource(R.drawable.mp_sending_rotate);
                startSendingAnimation(holder.tvSendStatus, true);
                holder.tvSendStatus.setOnClickListener(null);
                holder.tvSendStatus.setVisibility(View.VISIBLE);
            } else {
                startSendingAnimation(holder.tvSendStatus, false);
                holder.tvSendStatus.setImageDrawable(null);
                holder.tvSendStatus.setOnClickListener(null);
                holder.tvSendStatus.setVisibility(View.GONE);
            }
        }
        //设置气泡旁显示的时间
        if (messageFlow.getShowTimeFlag()) {
            // With the time flag on, tvUnreadCount shows HH:mm for left and right messages and
            // centre rows leave it as it is; the read-status block below runs only when the flag
            // is off, since both use the same view.
            if (messageVO.headType == 1) {
                if (holder.tvUnreadCount != null) {
                    holder.tvUnreadCount.setVisibility(View.VISIBLE);
                    holder.tvUnreadCount.setText(simpleDateFormat.format(new Date(messageVO.sendTime)));
                }
            } else if (messageVO.headType == 2) {
                if (holder.tvUnreadCount != null) {
                    holder.tvUnreadCount.setVisibility(View.VISIBLE);
                    holder.tvUnreadCount.setText(simpleDateFormat.format(new Date(messageVO.sendTime)));
                }
            }
        } else if (holder.tvUnreadCount != null) {
            holder.tvUnreadCount.setVisibility(View.GONE);
        }


        //设置未读、已读状态 [左侧：new 标记，右侧：未读、已读]
        if (!messageFlow.getShowTimeFlag()) {
            if (messageVO.needReadStatus) {
                if (messageVO.headType == 1) {
                    if (holder.tvNewTip != null) {
                        // readStatus 1 counts as read and hides the left-side new marker; any
                        // other value shows it.
                        if (messageVO.readStatus == 1) {
                            holder.tvNewTip.setVisibility(View.GONE);
                        } else {
                            holder.tvNewTip.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (messageVO.headType == 2) {
                    // For right rows tvUnreadCount is made visible here, then filled with the read
                    // or unread label and coloured.
                    if (holder.tvUnreadCount != null) {
                        holder.tvUnreadCount.setVisibility(View.VISIBLE);
                        if (messageVO.readStatus == 1) {
                            // Read or unread text is shown only for sendStatus 12, falling back to
                            // string resources when the message carries no custom text; other
                            // states show an empty string but still get the colour.
                            if (messageVO.sendStatus == 12) {
                                if (!TextUtils.isEmpty(messageVO.readText)) {
                                    holder.tvUnreadCount.setText(messageVO.readText);
                                } else {
                                    holder.tvUnreadCount.setText(R.string.alimp_chat_msg_read);
                                }
                            } else {
                                holder.tvUnreadCount.setText("");
                            }
                            holder.tvUnreadCount.setTextColor
                                    (context.getResources().getColor(R.color.alimp_chat_msg_read));
                        } else {
                            if (messageVO.sendStatus == 12) {
                                if (!TextUtils.isEmpty(messageVO.unReadText)) {
                                    holder.tvUnreadCount.setText(messageVO.unReadText);
                                } else {
                                    holder.tvUnreadCount.setText(R.string.alimp_chat_msg_unread);
                                }
                            } else {
                                holder.tvUnreadCount.setText("");
                            }

                            holder.tvUnreadCount.setTextColor
                                    (context.getResources().getColor(R.color.alimp_chat_msg_unread));
                        }
                    }
                }
            } else {
                // Without needReadStatus a left row hides the new marker and every other head type
                // hides tvUnreadCount.
                if (messageVO.headType == 1) {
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

        //显示或隐藏标签
        if (holder.tvUserTag != null) {
            String tag;
            if (messageVO == null) {
                tag = "";
            } else {
                tag = messageVO.tag;
            }
            if (!TextUtils.isEmpty(tag)) {
                holder.tvUserTag.setVisibility(View.VISIBLE);
                holder.tvUserTag.setText(tag);
                // mutate gives this row its own drawable state, so setting colours does not change
                // other views sharing the same resource drawable.
                if (messageVO.tagBgColors != null && messageVO.tagBgColors.length > 0) {
                    GradientDrawable gradientDrawable =
                            (GradientDrawable)ContextCompat
                                    .getDrawable(
                                            holder.tvUserTag.getContext(),
                                            R.drawable.alimp_chat_item_tag_gradient_bg).mutate();
                    // One colour, or an API level below 16 where setColors is unavailable, gives a
                    // solid fill of the first colour; several colours form a gradient.
                    if (messageVO.tagBgColors.length == 1 || android.os.Build.VERSION.SDK_INT < 16) {//JELLY_BEAN
                        gradientDrawable.setColor(messageVO.tagBgColors[0]);
                    } else {
                        gradientDrawable.setColors(messageVO.tagBgColors);
                    }
                    holder.tvUserTag.setBackgroundDrawable(gradientDrawable);
                } else {
                    holder.tvUserTag.setBackgroundResource(R.drawable.alimp_chat_item_tag_bg);
                }
                // A tagColor of 0 is taken as unset and falls back to white.
                if (!(messageVO.tagColor == 0)) {
                    holder.tvUserTag.setTextColor(messageVO.tagColor);
                } else {
                    holder.tvUserTag.setTextColor(Color.WHITE);
                }
                holder.tvUserTag.setTag(messageVO);
                holder.tvUserTag.setOnClickListener(this);
            } else {
                holder.tvUserTag.setVisibility(View.GONE);
            }
        }

        //绑定结束发送绑定完成消息，方便业务做场景指唤
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                    // Runs through the UI handler, so EVENT_SHOW_MESSAGE_CARD is dispatched after
                    // this bind returns, carrying the message and its position.
                    BubbleEvent bubbleEvent = new BubbleEvent<>("EVENT_SHOW_MESSAGE_CARD");
                    bubbleEvent.object = messageVO;
                    bubbleEvent.intArg1 = position;
                    dispatch(bubbleEvent);
            }
        });
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Adds no handling of its own; every event goes to the EventProcessor base.
        return super.handleEvent(event);
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; views with other ids produce no event.
        int id = view.getId();
        if (id == R.id.iv_userhead) {
            BubbleEvent bubbleEvent = new BubbleEvent<>("EVENT_HEAD_CLICK");
            bubbleEvent.object = view.getTag();
            // When the tag is a MessageVO whose originMessage is a Message with a sender, the
            // event data also carries the sender's target id and type as goalTargetId and
            // goalTargetType.
            if(bubbleEvent.object instanceof MessageVO ){
                if(((MessageVO) bubbleEvent.object).originMessage instanceof Message){
                    Target target = ((Message)((MessageVO) bubbleEvent.object).originMessage).getSender();
                    if(target != null){
                        bubbleEvent.data = new HashMap<>();
                        bubbleEvent.data.put("goalTargetId",target.getTargetId());
                        bubbleEvent.data.put("goalTargetType",target.getTargetType());
                    }
                }
            }
            dispatch(bubbleEvent);
        } else if (id == R.id.tv_send_status) {
            // Send-status and tag clicks pass the view's tag unchanged, which bind set to the
            // MessageVO.
            BubbleEvent bubbleEvent = new BubbleEvent<>("EVENT_SEND_STATUS_CLICK");
            bubbleEvent.object = view.getTag();
            dispatch(bubbleEvent);
        } else if (id == R.id.tv_user_tag) {
            BubbleEvent bubbleEvent = new BubbleEvent<>("EVENT_TAG_CLICK");
            bubbleEvent.object = view.getTag();
            dispatch(bubbleEvent);
        }
    }

    /**
     * 启动或停止发送中的loading动画
     */
    @SuppressLint("NewApi")
    private void startSendingAnimation(TUrlImageView ivStatus,boolean btn){
        // Does nothing unless the view's current drawable is Animatable; btn true starts it and
        // false stops it.
        if (ivStatus != null){
            Drawable drawable = ivStatus.getDrawable();
            if (drawable instanceof Animatable){
                if (btn){
                    ((Animatable) drawable).start();
                }else{
                    ((Animatable) drawable).stop();
                }

            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the avatar consumes a long click by returning true; other views return false so
        // default handling continues.
        if (view.getId() == R.id.iv_userhead) {
            BubbleEvent bubbleEvent = new BubbleEvent<>("EVENT_HEAD_LONGCLICK");
            bubbleEvent.object = view.getTag();
            dispatch(bubbleEvent);
            return true;
        }
        return false;
    }

    @Override
    public void onWarpClick(View v) {
        // Only the content view, which registers this as its wrap-click listener in
        // onBindViewHolder, produces EVENT_MESSAGE_CARD_CLCIK with the MessageVO tag.
        if (v.getId() == R.id.tv_chatcontent) {
            BubbleEvent bubbleEvent = new BubbleEvent("EVENT_MESSAGE_CARD_CLCIK");
            bubbleEvent.object = v.getTag();
            dispatch(bubbleEvent);
        }
    }

}
