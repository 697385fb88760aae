/*
 * Renders the like and comment bar under a chat message bubble from flags and counts in the
 * message's ext map, and turns taps into bubble events for the parent processor. render first
 * checks ext and sets the bar's visibility, then bindStarCommView reads a business config flag and
 * draws the comment area before the star area. Like state is kept in a static map keyed by message
 * code and shared by all instances. Each star render resets that entry from ext's likeStatus, and
 * a tap that likes sets it to true at once, so a repeat tap only replays an animation.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageViewHolder;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.listener.CustomClickListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class StarCommViewHolderHelper extends EventProcessor {
    public static final String EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE = "EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE";
    public static final String EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE = "EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE";
    public static final String EVENT_MESSAGE_MEDIA_OR_STAR_COMM_COMM_CLICK = "EVENT_MESSAGE_STAR_COMM_COMM_CLICK";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE";
    public static final String EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE = "EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE";

    private static final String KEY_ORANGE_CAN_NOT_CANCEL_STAR_OPEN = "canNotCancelStar";

    private static final String STAR_GIF_URL = "https://gw.alicdn.com/mt/TB1tfypa8Gw3KVjSZFwXXbQ2FXa-96-81.gif";

    private static final String TAG = ">>>>>StarCommViewHolderHelper";


    /**
     * Shared by every helper instance and keyed by the message's code. Entries are written only by
     * setHasLikedMap, so getHasLikedStatus depends on an earlier renderStarArea call for the same
     * message.
     */
    private static ConcurrentHashMap<MsgCode,AtomicBoolean> concurrentHashMapHasLiked = new ConcurrentHashMap();
    /**
     * Refreshed from the canNotCancelStar business config on every bindStarCommView call, where a
     * missing value counts as "false".
     */
    private boolean canNotCancelStar = true;


    /**
     * Returns true only when ext is non-empty and needShowStarComm is true, and in every false
     * case it hides the whole bar. In the true case the bar is made visible only if
     * likeWrapperWithTips exists.
     */
    private boolean checkIfRender(MessageVO messageVO, MessageViewHolder viewHolder) {
        if (messageVO == null || messageVO.ext == null || messageVO.ext.isEmpty()) {
            if (viewHolder != null && viewHolder.vgStarAndComm != null) {
                viewHolder.vgStarAndComm.setVisibility(View.GONE);
            }
            return false;
        } else {
            if (ValueUtil.getBoolean(messageVO.ext,"needShowStarComm") == false) {
                if (viewHolder != null && viewHolder.vgStarAndComm != null) {
                    viewHolder.vgStarAndComm.setVisibility(View.GONE);
                }
                return false;
            }else {
                if (viewHolder != null && viewHolder.vgStarAndComm != null) {
                    if (viewHolder.likeWrapperWithTips != null) {
                        viewHolder.likeWrapperWithTips.setVisibility(View.VISIBLE);
                        viewHolder.vgStarAndComm.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        }
    }

    /**
     * 获取当前点赞状态
     */
    private synchronized boolean getHasLikedStatus(MessageVO messageVO){
        Message message = (Message)messageVO.originMessage;
        // Reads the entry that setHasLikedMap stored for this message's code. The synchronized
        // modifier locks this instance, not the static map.
        return concurrentHashMapHasLiked.get(message.getCode()).get();
    }

    /**
     * 取消点赞操作，不调用接口
     */
    private void handleCancelLike(MessageViewHolder viewHolder){
        // Resets the star to the first frame of the like animation and lowers the shown count by
        // one, not below zero; it dispatches no event.
        viewHolder.imageViewStar.clearFeatures();
        viewHolder.imageViewStar.setSkipAutoSize(false);
        viewHolder.imageViewStar.setImageDrawable(Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_01));
        updateLikeText(false,viewHolder);
    }

    /**
     * 处理点赞的状态
     */
    private void handleHasLiked(boolean hadLiked,MessageViewHolder viewHolder) {
        // false plays the first-like animation; true shows the last static liked frame with no
        // animation.
        if (!hadLiked) {
            justRenderLikeAnima(viewHolder,true);
        } else {
            viewHolder.imageViewStar.setImageDrawable(Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_06));
        }
    }

    /**
     * 是否重复点赞 如果重复点赞执行此动画
     */
    private void justRenderLikeAnima(MessageViewHolder viewHolder,boolean flag){
        // true selects the first-like animation list; false selects the one replayed when an
        // already-liked star is tapped again.
        if(flag){
            viewHolder.imageViewStar.setImageResource(R.drawable.chat_animation_list_liked);
        }else{
            viewHolder.imageViewStar.setImageResource(R.drawable.chat_animation_list_second_liked);
        }
        // The cast needs both resources to be animation lists. A running animation is stopped
        // first so the next run starts over instead of carrying on.
        AnimationDrawable animation = (AnimationDrawable) viewHolder.imageViewStar.getDrawable();
        if (animation.isRunning()) {
            animation.stop();
        }
        if (!animation.isRunning()) {
            animation.run();
        }
    }

    /**
     * render 评论view
     */
    private void renderCommArea(MessageVO messageVO, MessageViewHolder viewHolder) {
        //打点 视图展示
        BubbleEvent bubbleEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE);
        bubbleEvent.object = messageVO;
        // The expose event fires on every bind of this view holder, not once per message.
        dispatch(bubbleEvent);
        // The listener is replaced on every bind, so it captures the current messageVO. Each tap
        // dispatches the action event first and then the tracking event, both with source "comm".
        viewHolder.vgComm.setOnClickListener(view -> {
            MessageLog.d(TAG, "vgComm click");
            //点击 comm
            BubbleEvent bubbleEventClick = new BubbleEvent(EVENT_MESSAGE_MEDIA_OR_STAR_COMM_COMM_CLICK);
            bubbleEventClick.object = messageVO;
            bubbleEventClick.source = "comm";
            dispatch(bubbleEventClick);
            //打点 点击
            BubbleEvent bubbleEventClickTrace = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE);
            bubbleEventClickTrace.object = messageVO;
            bubbleEventClickTrace.source = "comm";
            dispatch(bubbleEventClickTrace);
        });
        renderCommNumText(messageVO, viewHolder);
    }

    private void renderCommNumText(MessageVO messageVO, MessageViewHolder viewHolder) {
        Map ext = messageVO.ext;
        // Comment and like counts share the needShowStarCommNum flag. When it is off, INVISIBLE
        // keeps the layout space. An empty commentTotal shows "0", while "12" is shown as is.
        if (ValueUtil.getBoolean(ext,"needShowStarCommNum")) {
            viewHolder.textViewCommNum.setVisibility(View.VISIBLE);
            String commNum = ValueUtil.getString(ext,"commentTotal");
            if (!TextUtils.isEmpty(commNum)) {
                viewHolder.textViewCommNum.setText(commNum);
            } else {
                viewHolder.textViewCommNum.setText("0");
            }
        } else {
            viewHolder.textViewCommNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * render 点赞view
     */
    private void renderStarArea(MessageVO messageVO, MessageViewHolder viewHolder) {
        //打点 视图展示
        BubbleEvent bubbleEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE);
        bubbleEvent.object = messageVO;
        dispatch(bubbleEvent);
        // ifReset is true, so the like argument is ignored and the entry is rebuilt from ext's
        // likeStatus. A like recorded by an earlier tap is overwritten by ext's value on each
        // bind.
        setHasLikedMap(messageVO,true,ValueUtil.getBoolean(messageVO.ext,"likeStatus"));
        //设置初始的点赞状态
        if(getHasLikedStatus(messageVO)){
            handleHasLiked(true,viewHolder);
        }else{
            viewHolder.imageViewStar.setImageDrawable(Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_01));
        }

        //点击事件
        viewHolder.vgStar.setOnClickListener(new CustomClickListener(300L) {
            @Override
            protected void onFastClick() {
                MessageLog.d(TAG, ">>>>>onFastClick limit interval is 300");
            }
            @Override
            protected void onSingleClick() {
                MessageLog.d(TAG, "vgStar click interval is 300");
                //走了一遍当前view层渲染流程 初始化点赞状态
                if (getHasLikedStatus(messageVO)) {
                    MessageLog.d(TAG, ">>>>>>>>点过赞不能再点赞");
                    //点过赞的 执行动画
                    justRenderLikeAnima(viewHolder,false);
                    if(messageVO.ifShowLikeTips){
                        //打点 tips展示
                        BubbleEvent bubbleEventTipsCancel = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE);
                        bubbleEventTipsCancel.object = messageVO;
                        dispatch(bubbleEventTipsCancel);
                    }
                } else {
                    //点赞 事件与打点 视图展示
                    BubbleEvent bubbleEventStar = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_STAR_CLICK);
                    bubbleEventStar.object = messageVO;
                    dispatch(bubbleEventStar);

                    //打点 点击
                    BubbleEvent bubbleEventClickTrace = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE);
                    bubbleEventClickTrace.object = messageVO;
                    dispatch(bubbleEventClickTrace);


                    //立刻更新ui显示点赞成功
                    setHasLikedMap(messageVO,false,true);
                    handleHasLiked(false,viewHolder);
                }
            }
        });
        renderStarNumView(messageVO, viewHolder);
    }

    /**
     * Follows the same rules as renderCommNumText but reads likeTotal. This text is also what
     * updateLikeText parses.
     */
    private void renderStarNumView(MessageVO messageVO, MessageViewHolder viewHolder) {
        Map ext = messageVO.ext;
        if (ValueUtil.getBoolean(ext,"needShowStarCommNum")) {
            viewHolder.textViewStarNum.setVisibility(View.VISIBLE);
            String likedNum = ValueUtil.getString(ext,"likeTotal");
            if (!TextUtils.isEmpty(likedNum)) {
               viewHolder.textViewStarNum.setText(likedNum);
            } else {
                viewHolder.textViewStarNum.setText("0");
            }
        } else {
            viewHolder.textViewStarNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 记录点赞状态
     */
    private synchronized void setHasLikedMap(MessageVO messageVO,boolean ifReset,boolean like){
        // Returns with no change when messageVO or ext is null. originMessage must be a Message,
        // and a new AtomicBoolean replaces any earlier entry for the same code.
        if(messageVO == null ){return;}
        Map ext = messageVO.ext;
        if(ext == null){return;}
        Message message = (Message)messageVO.originMessage;
        //是否点过赞的标志
        AtomicBoolean haslike = new AtomicBoolean(false);
        if(ifReset){
            haslike.set(ValueUtil.getBoolean(ext,"likeStatus"));
        }else{
            haslike.set(like);
        }
        concurrentHashMapHasLiked.put(message.getCode(),haslike);
    }
    /**
     * 增加或者减小点赞数目
     */
    private void updateLikeText(boolean increase,MessageViewHolder viewHolder) {
        // Parses the star count text and steps it by one. For example, "3" with increase becomes
        // 4, and "0" with decrease stays 0. Text that does not parse, such as "", is logged and
        // the method returns without posting, so the text is left as is.
        int currentLikeNum = 0;
        if ( viewHolder .textViewStarNum != null && viewHolder.textViewStarNum.getText() != null) {
            try {
                currentLikeNum = Integer.parseInt(viewHolder.textViewStarNum.getText().toString());
            } catch (Exception e) {
                MessageLog.e(TAG, ">>>>> currentLikeNum err" + MessageLog.getStackTrace(e));
                return;
            }
            if(!increase){
                if(currentLikeNum > 0){
                    currentLikeNum --;
                }
            }else{
                if(currentLikeNum >= 0){
                    currentLikeNum ++;
                }
            }
        }
        // Copied into an effectively final local so the anonymous runnable can capture it. The
        // setText then runs later through UIHandler.post.
        int finalCurrentLikeNum = currentLikeNum;
        UIHandler.post(new BaseRunnable() {
            @Override
            public void execute() {
                viewHolder.textViewStarNum.setText(String.valueOf(finalCurrentLikeNum));
            }
        });
    }

    /**
     * 渲染点赞和评论view
     */
    protected void bindStarCommView(MessageVO messageVO, MessageViewHolder viewHolder) {
        // Repeats render's null and empty checks so this method can be called directly. These
        // early returns leave visibility as it was, and only a false needShowStarComm hides the
        // bar.
        if (viewHolder == null) return;
        if (messageVO == null)return;
        if (messageVO.ext == null || messageVO.ext.isEmpty()) {
            return;
        }
        if (ValueUtil.getBoolean(messageVO.ext,"needShowStarComm")) {
            // INVISIBLE keeps the star's space so the comment area stays in place.
            if (ValueUtil.getBoolean(messageVO.ext,"needShowStar") == false)  {
                viewHolder.vgStar.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.vgStar.setVisibility(View.VISIBLE);
            }
            // Read on each bind. A missing config value defaults to "false", and only a
            // case-insensitive "true" sets the flag.
            canNotCancelStar = "true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_CAN_NOT_CANCEL_STAR_OPEN, "false"));

            MessageLog.d(TAG, "needShowStarCommis true");
            // The comment area renders first, so its expose event is dispatched before the star's.
            renderCommArea(messageVO, viewHolder);
            renderStarArea(messageVO, viewHolder);
        }else {
            viewHolder.vgStarAndComm.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole bar and does nothing when the holder or the bar view is null.
     */
    public void hide(MessageViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.vgStarAndComm != null) {
            viewHolder.vgStarAndComm.setVisibility(View.GONE);
        }
    }

    /**
     * checkIfRender both sets the bar's visibility and decides whether binding goes ahead.
     */
    public void render(MessageVO messageVO, MessageViewHolder viewHolder) {
        if (!checkIfRender(messageVO, viewHolder)) return;
        bindStarCommView(messageVO, viewHolder);
    }

}
