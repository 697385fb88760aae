/*
 * Renders a system message as one text bubble in the message-flow list, making parts of the text
 * coloured and clickable. On bind, the message is stored on the item view and a SpannableString is
 * built from the trimmed content. Spans come from one of two sources: a JSON array of active parts
 * with explicit offsets, or, only when that is empty, a JSON map whose keys are searched for in
 * the text. Clicking a span dispatches a bubble event carrying the message, the item view, a text
 * type and the clicked payload. The paired presenter relies on this view's getParentComponent for
 * its notifications.
 */
package com.taobao.message.ui.messageflow.view.extend.system;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.uikit.text.style.EllipsizeLineSpan;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.message_ui.R;

/**
 *
 * Description:系统消息
 */
@ExportComponent(
        name = SystemMessageView.NAME,
        register = true,
        preload = true
)
public class SystemMessageView extends BizMessageView<SystemText,SystemMessageView.SystemViewHolder> implements IMessageView{
    /**
     * Used as the registered component name and also returned by getName.
     */
    public static final String NAME = "component.message.flowItem.system";
    private static final String TAG = "SystemMessageView";
    private SystemMessagePresenter systemMessagePresenter;

    public SystemMessageView() {
        setMarkReadAuto(false);
        // The presenter keeps this view so it can reach the parent component; getPresenterImpl
        // hands it to the base class.
        systemMessagePresenter = new SystemMessagePresenter(this);
    }

    @Override
    public SystemViewHolder onCreateContentHolder(RelativeLayout viewGroup, int i) {
        // The layout is inflated with attachToRoot false, so the RecyclerView attaches the row
        // itself while viewGroup still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mp_chat_item_msg_system, viewGroup, false);
        return new SystemViewHolder(view);
    }

    @Override
    public void onBindContentHolder(SystemViewHolder holder, MessageVO<SystemText> data, int position) {
        // Code holding only the item view can recover the bound message from this tag.
        holder.itemView.setTag(data);
        showText(holder, data);
    }

    /**
     * Builds the spans and sets the text. If any exception escapes, the holder keeps whatever text
     * it showed before, so a recycled row may show an older message.
     */
    private void showText(final SystemViewHolder viewHolder, final MessageVO<SystemText> messageVO){
        try {
            String content = "";
            // Null or empty content becomes an empty string, and other content is trimmed.
            // Active-part offsets are therefore measured against the trimmed text.
            if(TextUtils.isEmpty((content = messageVO.content.content))) {
                content = "";
            } else {
                content = content.trim();
            }

            SpannableString ss = new SpannableString(content);

            // Active parts take precedence over templates; templateContent is read only when
            // activeContent is empty.
            if(!TextUtils.isEmpty(messageVO.content.activeContent)) {
                List<ActivePart> activeParts = null;
                try {
                    // A parse failure is logged and leaves activeParts null, so the text is shown
                    // with no spans.
                    activeParts = JSON.parseArray(messageVO.content.activeContent, ActivePart.class);
                } catch (Exception e) {
                    MessageLog.e(TAG, "activeContent数据格式不对:" + messageVO.content.activeContent);
                }
                if (activeParts != null && activeParts.size() > 0) {
                    for (final ActivePart item : activeParts) {
                        // Parts with a negative index are skipped entirely.
                        if (item.index > -1) {
                            int startIndex = item.index;
                            // A start at or past the end is skipped, but an end past the end is
                            // clamped. For example, index 8 with length 5 on a 10-character text
                            // gives span 8..10.
                            if(startIndex >= ss.length()) {
                                MessageLog.e(TAG, "start overflow; startIndex=", startIndex, " | length=", ss.length());
                                continue;
                            }
                            int endIndex = item.index + item.length;
                            if(endIndex > ss.length()) {
                                MessageLog.e(TAG, "end overflow; endIndex=", endIndex, " | length=", ss.length());
                                endIndex = ss.length();
                            }
                            // The colour span takes each part's own colour, unlike template spans,
                            // which use a fixed value.
                            EllipsizeLineSpan colorSpan = new EllipsizeLineSpan(item.color);
                            ss.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.RED);
                                    ds.setUnderlineText(false); //去除超链接的下划线
                                }

                                @Override
                                public void onClick(View widget) {
                                    // Text type 4 marks an active-part click, and the ActivePart
                                    // object itself is the payload.
                                    BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                                    event.data = new HashMap<>(4);
                                    event.data.put("MPMMLMessageVO", messageVO);
                                    event.data.put("MPMMLSourceBubble", viewHolder.itemView);
                                    event.data.put("MPMMLTextType", 4);
                                    event.data.put("MPMMLText", item);
                                    dispatch(event);
                                }
                            };
                            ss.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } else if(!TextUtils.isEmpty(messageVO.content.templateContent)) {
                Map<String,String> map = null;
                try {
                    // The template is expected to be a JSON object of strings; each key is text to
                    // highlight, and its value is sent when that text is clicked.
                    map = JSON.parseObject(messageVO.content.templateContent, new TypeReference<Map<String,String>>(){});
                } catch (Exception e) {
                    MessageLog.e(TAG, "templateContent数据格式不对:" + messageVO.content.templateContent);
                }
                if(map != null) {
                    for(final Map.Entry<String, String> entry:map.entrySet()) {
                        // Only the first occurrence of each key is spanned, and keys that are not
                        // found are skipped. For example, the key "order" in "see order detail"
                        // spans 4..9.
                        int startIndex = content.indexOf(entry.getKey());
                        if(startIndex > -1) {
                            // Template spans all use this one fixed ARGB colour.
                            EllipsizeLineSpan colorSpan = new EllipsizeLineSpan(0xffff5000);
                            ss.setSpan(colorSpan, startIndex, startIndex + entry.getKey().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.RED);
                                    ds.setUnderlineText(false); //去除超链接的下划线
                                }

                                @Override
                                public void onClick(View widget) {
                                    BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                                    event.data = new HashMap<>(4);
                                    event.data.put("MPMMLMessageVO", messageVO);
                                    event.data.put("MPMMLSourceBubble", viewHolder.itemView);
                                    // Text type 3 marks a template click, and the payload is the
                                    // mapped value, not the key.
                                    event.data.put("MPMMLTextType", 3);
                                    event.data.put("MPMMLText", entry.getValue());
                                    dispatch(event);
                                }
                            };
                            ss.setSpan(clickableSpan, startIndex, startIndex + entry.getKey().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            viewHolder.tvContent.setText(ss);
            // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans
            // never respond to taps.
            viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 点击文字,需要设置这个,才有效
            // Runs after setText so the width is measured with the new content.
            handleBubbleWidth(viewHolder.tvContent);

        } catch (Exception e) {
            // In debug builds the exception is rethrown so it surfaces; otherwise it is only
            // logged.
            if(Env.isDebug())
                throw e;
            else
                MessageLog.e(TAG, e.getMessage());
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural,
     * unwrapped width. If that exceeds 240dp, the layout width is capped at 240dp in pixels so the
     * text wraps. The cast requires the TextView's layout params to be FrameLayout params.
     */
    private void handleBubbleWidth(TextView messageTV) {
        //测量长度
        messageTV.measure(0, 0);
        //最大宽度
        int maxWidth = DisplayUtil.dip2px(240);
        if(messageTV.getMeasuredWidth() > maxWidth) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageTV.getLayoutParams();
            layoutParams.width = maxWidth;
        }
    }

    @Override
    public boolean isSupportType(MessageVO data) {
        // Any message whose content is a SystemText is claimed by this view.
        return data.content instanceof SystemText;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return systemMessagePresenter;
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        // There is no separate react view; rendering happens in the bind methods above.
        return null;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        // messageFlow is inherited from the base class, and the presenter forwards its
        // notifications to it.
        return messageFlow;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    static class SystemViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public SystemViewHolder(View itemView) {
            super(itemView);
            // The holder looks up the content TextView once, so binding reuses the cached
            // reference.
            tvContent = (TextView) itemView.findViewById(R.id.tv_chat_msg_sys);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
