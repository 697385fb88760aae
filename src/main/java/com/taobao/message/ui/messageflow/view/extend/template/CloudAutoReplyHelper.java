/*
 * Builds the view for a cloud auto-reply template message and handles taps on its entries.
 * setProps must run first: it stores the props and derives the width presets, text sizes and
 * margins from the screen width. handleCloudAutoReply then stacks one TextView per sub-item in a
 * vertical container whose width comes from the template's layout. Entries with actions become
 * tappable links that either send an auto-reply request over the socket channel, kept from
 * repeating by IMRequestStatusUtil, or pass the actions to the dynamic card service. Entries
 * without actions get clickable web links instead.
 */
package com.taobao.message.ui.messageflow.view.extend.template;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.service.SocketChannel;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.ui.expression.messagebox.ExpressionTable;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.IMClickManager;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.view.extend.template.model.CloudAutoReplyTemplateMsg;
import com.taobao.message.ui.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.ui.messageflow.view.extend.template.model.SubItem;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.wangxin.inflater.data.bean.Template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import message.taobao.com.message_ui.R;

/**
 * 处理云端自动回复的template模板信息
 * 1. 使用默认样式进行界面展示
 * 2. 点击时请求自动回复内容，同一请求执行中时不重复发送
 */
public class CloudAutoReplyHelper {

    /**
     * Layout names compared with the template's layout; any other value keeps the center width.
     */
    private final static String LAYOUT_SIDE = "side";
    private final static String LAYOUT_CENTER = "center";
    private final static String LAYOUT_WIDESIDE = "wideside";
    private final static String LAYOUT_FULLSCREEN = "fullscreen";

    /**
     * Width that every text size and margin is scaled from; setProps sets it to the side width.
     */
    private int contentWidth;
    /**
     * Web URL pattern, fetched on first use by setItemDetail and reused after that.
     */
    private Pattern webPattern;
    private Matcher matcher;

    private MessageFlowViewContract.Props props;
    private Activity mContext;
    private float titleTextSize;
    private float linkTextSize;
    private float leftMargin;
    private float rightMargin;
    private float linkBottomMargin;
    private float textBottomMargin;
    /**
     * Screen width minus the chat content margin on both sides, computed in setProps.
     */
    private int sideWidth = 0;
    /**
     * Width presets in pixels. All stay zero until setProps runs, so without it a container gets
     * zero width unless the template sets wd.
     */
    private int LAYOUT_SIDE_WIDTH = 0;
    private int LAYOUT_WIDESIDE_WIDTH = 0;
    private int LAYOUT_FULLSCREEN_WIDTH = 0;
    private int LAYOUR_CENTER_WIDTH = 0;
    private static final String TAG = "CloudAutoReplyHelper";

    /**
     * The activity supplies the window manager, the resources and the context for created views
     * and launched intents.
     */
    public CloudAutoReplyHelper(Activity context) {

        mContext = context;
    }

    /**
     * Receives long presses on any entry, and is handed the whole message container rather than
     * the pressed TextView.
     */
    public interface OnCloudAutoReplyLongClickLisenter {

        boolean onLongClick(View view);
    }
    /**
     * Must run before handleCloudAutoReply and setItemDetail, which read props and these sizes,
     * and each later call recomputes them. On a 1080 px wide screen the side width is (int)(1080 ×
     * 0.65066665) = 702. Title and link text then come to about 46 px, and the side margins to
     * about 28.8 px, cast to 28 when applied.
     */
    public void setProps(MessageFlowViewContract.Props props) {
        this.props = props;
        WindowManager wm = mContext.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Uses the default display's width, while the presets below use the resource display
        // metrics.
        sideWidth = display.getWidth() - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_right_content_margin);
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        LAYOUT_SIDE_WIDTH = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        LAYOUT_WIDESIDE_WIDTH = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.80266666f);
        LAYOUR_CENTER_WIDTH = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.936f);
        // Sizes always scale from the side width, whatever layout a message uses.
        contentWidth = LAYOUT_SIDE_WIDTH;
        titleTextSize = contentWidth * 0.06557377f;
        linkTextSize = contentWidth * 0.06557377f;
        leftMargin = contentWidth * 0.040983606f;
        rightMargin = contentWidth * 0.040983606f;
        linkBottomMargin = contentWidth * 0.081967210f;
        textBottomMargin = contentWidth * 0.036885247f;

    }

    /**
     * Empties the holder's item view and removes its padding, then returns a new container holding
     * an inner column of entries. The container is not added to the holder here. The position is
     * stored as each TextView's plain tag.
     */
    public View handleCloudAutoReply(TemplateMessageView.TemplateViewHolder holder, int position, FlexTemplate flexTemplate, OnCloudAutoReplyLongClickLisenter itemLongClick) {
        final CloudAutoReplyTemplateMsg templateMsg = (CloudAutoReplyTemplateMsg) flexTemplate.getmTemplateMsg();
        Template template = flexTemplate.getTemplate();
        ArrayList<SubItem> itemsList = templateMsg.getItems();
        holder.itemView.removeAllViews();
        holder.itemView.setPadding(0, 0, 0, 0);
        final LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.chat_item_selector);
        LinearLayout linearLayoutMain = new LinearLayout(mContext);
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);
        // Width is the center preset by default, then the preset named by the layout. A non-zero
        // wd overrides both as a fraction of the full screen width, so wd 0.5 on a 1080 px screen
        // gives 540.
        int width = LAYOUR_CENTER_WIDTH;
        String layout = template.getLayout();
        double wd = template.getWd();
        if (TextUtils.equals(layout, LAYOUT_SIDE)) {
            width = LAYOUT_SIDE_WIDTH;
        } else if (TextUtils.equals(layout, LAYOUT_WIDESIDE)) {
            width = LAYOUT_WIDESIDE_WIDTH;
        } else if (TextUtils.equals(layout, LAYOUT_FULLSCREEN)) {
            width = LAYOUT_FULLSCREEN_WIDTH;
        } else if (TextUtils.equals(layout, LAYOUT_CENTER)) {
            width = LAYOUR_CENTER_WIDTH;
        }
        if (wd != 0) {
            width = (int) (LAYOUT_FULLSCREEN_WIDTH * wd);
        }
        LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsLinear.width = width;
        linearLayout.addView(linearLayoutMain, layoutParamsLinear);
        // A null item list yields an empty container that still has its width set.
        if (itemsList != null) {
            int itemLength = itemsList.size();
            for (int i = 0; i < itemLength; i++) {
                SubItem subItem = itemsList.get(i);
                String label = subItem.getLabel();
                // Carriage returns become newlines, and the label is written back into the
                // SubItem, so setItemDetail and any later bind read the changed text.
                label = label.replace("\r", "\n");
                subItem.setLabel(label);
                // Wrapped in a one-row array for getAllActions, which drops null and empty actions
                // and keeps their order. A null action array gives an empty list.
                String[][] allSubAction = new String[1][1];
                allSubAction[0] = subItem.getAction();
                final TextView texView = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (int) leftMargin;
                layoutParams.rightMargin = (int) rightMargin;
                List<String> actions = getAllActions(allSubAction);
                // The action list is stored under the template_item_action key, where the click
                // handler reads it back. The position goes into the plain tag slot, so neither
                // overwrites the other.
                setTag(texView, actions);
                texView.setTag(position);
                // Only the first entry gets a top margin.
                if (i == 0) {
                    layoutParams.topMargin = (int) textBottomMargin;
                }
                // Sets the text, size, color, click behavior and bottom margin. The view is left
                // blank if no card service is found or the label renders empty.
                setItemDetail(layoutParams, subItem, texView, template);
                texView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returns false, so the long press is not marked as consumed.
                        itemLongClick.onLongClick(linearLayout);
                        return false;
                    }
                });
                // Runs after setItemDetail, so a lone entry always ends with the text bottom
                // margin, even if it has actions.
                if (itemLength == 1) {
                    layoutParams.bottomMargin = (int) textBottomMargin;
                }
                linearLayoutMain.addView(texView, layoutParams);
            }
        }
        return linearLayout;
    }

    private void setTag(View itemContainer, List<String> allSubAction) {
        itemContainer.setTag(R.id.template_item_action, allSubAction);
    }

    /**
     * Flattens the arrays in order, skipping null arrays and null or empty strings; for {"a", "",
     * null, "b"} the result is [a, b].
     */
    private List<String> getAllActions(final String[]... oldActions) {
        List<String> actions = new ArrayList<>();
        if (oldActions != null) {
            for (String[] oldAction : oldActions) {
                if (oldAction != null && oldAction.length > 0) {
                    for (String action : oldAction) {
                        if (!TextUtils.isEmpty(action)) {
                            actions.add(action);
                        }
                    }
                }
            }
        }
        return actions;
    }

    /**
     * Needs props from setProps for the card service lookup. Entries with at least one action get
     * link styling and a click handler. Other entries get plain styling, with the web URLs in
     * their text turned into spans.
     */
    public void setItemDetail(LinearLayout.LayoutParams layoutParamsText, final SubItem item, final TextView tv, final Template template) {
        IDynamicCardService cardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());

        // Without the service nothing is set, so the TextView keeps no text and its default
        // styling.
        if (cardService == null) {
            return;
        }
        if (item != null && tv != null) {
            {
                // Expression codes in the label are rendered through the cached expression table.
                SpannableString spannableString = ExpressionTable.getExpressionStringWithCache(mContext, item.getLabel());
                if (!TextUtils.isEmpty(spannableString)) {
                    SpannableStringBuilder labelText = new SpannableStringBuilder(spannableString);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    if (item.getAction() != null && item.getAction().length > 0) {
                        // Entries with actions get the larger link bottom margin.
                        layoutParamsText.bottomMargin = (int) linkBottomMargin;
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkTextSize);
                        tv.setTextColor(Color.parseColor("#FF5000"));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // IMClickManager decides by view id whether this tap is let
                                // through.
                                if (!IMClickManager.getInstance().isClickable1s(tv.getId())) {
                                    return;
                                }
                                // Only a single action starting with the package conversation
                                // prefix takes the socket path. Every other case runs the stored
                                // action list through the card service.
                                if (item.getAction().length == 1 && !TextUtils.isEmpty(item.getAction()[0]) && item.getAction()[0].startsWith("wangwang://p2sconversation/package")) {
                                    // The URI parsing and the request run on the thread pool, off
                                    // the click handler's thread.
                                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                                        @Override
                                        public void execute() {
                                            if (MessageLog.isDebug()) {
                                                MessageLog.d(TAG, "run: 开始处理点击事件");
                                            }
                                            Uri uri = Uri.parse(item.getAction()[0]);
                                            if (uri != null) {
                                                String autoreplyService = null;
                                                String autoreplyAliid = null;
                                                JSONObject contentObj = new JSONObject();

                                                // serviceType and toId are pulled out
                                                // case-insensitively. Every other query parameter
                                                // goes into the JSON content, whose hash later
                                                // decides whether the request repeats one in flight.
                                                // For serviceType=s&toId=t&fromId=f the result is
                                                // service s, target t and content {fromId: f}.
                                                Set<String> names = getQueryParameterNames(uri);
                                                if (!names.isEmpty()) {
                                                    for (String name : names) {
                                                        if (name.equalsIgnoreCase("serviceType")) {
                                                            autoreplyService = uri.getQueryParameter(name);
                                                        } else if (name.equalsIgnoreCase("toId")) {
                                                            autoreplyAliid = uri.getQueryParameter(name);
                                                        } else {
                                                            String value = uri.getQueryParameter(name);
                                                            try {
                                                                contentObj.put(name, value);
                                                            } catch (JSONException e) {
                                                                MessageLog.e("WxException", e.getMessage(), e);
                                                            }
                                                        }
                                                    }
                                                }

                                                sendAutoReplyRsp(autoreplyService, contentObj, autoreplyAliid);
                                            }
                                        }
                                    });

                                } else {
                                    // Reads back the list that setTag stored in
                                    // handleCloudAutoReply.
                                    Object tag = tv.getTag(R.id.template_item_action);
                                    if (tag != null && tag instanceof List) {
                                        List<String> actions = (List<String>) tag;
                                        // Intents returned by the actions are launched by
                                        // TemplateMsgCallback.
                                        cardService.callActions(mContext, actions, props.getIdentify(), null, template, new CloudAutoReplyHelper.TemplateMsgCallback());
                                    }
                                }
                            }
                        });
                    } else {
                        layoutParamsText.bottomMargin = (int) textBottomMargin;
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                        tv.setLinksClickable(true);
                        tv.setTextColor(Color.parseColor("#333333"));

                        if (this.webPattern == null) {
                            this.webPattern = PatternsUtil.getWebUrlPattern();
                        }
                        // The matcher field is replaced on every call with a matcher over this
                        // label.
                        this.matcher = this.webPattern.matcher(labelText);
                        while (this.matcher.find()) {
                            int start = this.matcher.start();
                            int end = this.matcher.end();
                            String url = labelText.subSequence(start, end).toString();
                            /* Handle Link */
                            MyUrlSpan myURLSpan = new MyUrlSpan(mContext, url);
                            // Each URL match becomes a MyUrlSpan, so a tap opens it through
                            // PageHelper. LinkMovementMethod, set below, is what makes the spans
                            // respond to touches.
                            labelText.setSpan(myURLSpan, start, end,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        tv.setLinkTextColor(mContext.getResources()
                                .getColor(R.color.mp_chat_item_msg_link_left));
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(labelText);
                }
            }

        }

    }

    /**
     * Only intent results are acted on: the intent is started from the activity, and a missing
     * target activity is printed and ignored. Map results and errors are dropped.
     */
    private class TemplateMsgCallback implements IDynamicCardService.IActionCallback {
        @Override
        public void onSuccessResultIntent(int requestCode, Intent intent) {

            try {

                mContext.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Map<String, Object> result) {

        }

        @Override
        public void onError(int code, String info) {

        }
    }

    /**
     * Opens the URL in-app through PageHelper when an activity and a non-empty URL are present;
     * otherwise it falls back to URLSpan's default handling.
     */
    static class MyUrlSpan extends URLSpan {

        private Activity mContext;

        public MyUrlSpan(Activity context, String url) {
            super(url);
            this.mContext = context;
        }

        @Override
        public void onClick(View widget) {
            if (mContext != null && !TextUtils.isEmpty(getURL())) {
                PageInfo pageInfo = new PageInfo(Uri.parse(getURL()),null);
                PageHelper pageHelper = new PageHelper(mContext);
                pageHelper.open(pageInfo, null);
                return;
            }

            super.onClick(widget);
        }
    }

    /**
     * Sends the auto-reply request unless one with the same content is still loading. The key is
     * the MD5 of the content JSON, so taps whose parameters match apart from serviceType and toId
     * share one key. The key is set to loading before sending, and both success and error set it
     * to finished, so a later tap sends again. fromId is read from the content, and the sender is
     * the account's long nick. Any exception is printed and swallowed.
     */
    private void sendAutoReplyRsp(String autoreplyService, final JSONObject contentObj, String autoreplyAliid) {

        try {
            final String md5String = MD5Util.getInstance().getMD5String(contentObj.toString());
            //未记录、开始或已完成状态才发请求，执行中的请求不重复发送
            if (!IMRequestStatusUtil.contains(md5String) || IMRequestStatusUtil.isStart(md5String) || IMRequestStatusUtil.isFinish(md5String)) {
                IMRequestStatusUtil.setLoadStatus(md5String);
                SocketChannel.getInstance().reqAutoReply(AccountContainer.getInstance().getAccount(props.getIdentify()).getLongNick(), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "reqAutoReply success");
                        }
                        IMRequestStatusUtil.setFinishStatus(md5String);
                    }

                    @Override
                    public void onError(int code, String info) {
                        MessageLog.w(TAG, "reqAutoReply error" + code + "  info:" + info);
                        IMRequestStatusUtil.setFinishStatus(md5String);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                }, SysUtil.getIMVersion(), autoreplyService, contentObj, contentObj.getString("fromId"), autoreplyAliid, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the raw query on '&' and takes each name up to its pair's first '=', or the whole
     * pair if it has none. Names are decoded and kept in first-seen order without duplicates, so
     * a=1&b&a=2 gives {a, b}. Opaque URIs throw, and a URI with no query gives an empty set.
     */
    private Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }
        Set<String> names = new LinkedHashSet();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = next == -1 ? query.length() : next;
            int separator = query.indexOf('=', start);
            // An '=' found past this pair's end belongs to a later pair, so the name runs to the
            // end of this pair.
            if (separator > end || separator == -1) {
                separator = end;
            }
            String name = query.substring(start, separator);
            names.add(Uri.decode(name));
            start = end + 1;
        } while (start < query.length());
        return Collections.unmodifiableSet(names);
    }


}
