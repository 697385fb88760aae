/*
 * Renders a text chat message as a row in the message flow list. On each bind, the message text
 * goes through the expression service and is set on the row's TextView. The text then either goes
 * to a pluggable handler that supplies a custom card view, or stays in the standard bubble with an
 * optional quote button. Phone numbers, URLs and emails in the text are turned into clickable
 * spans that dispatch bubble events. Match results are cached by text hash, so rebinding during
 * scrolling skips the regex work. Texts longer than 100 characters are parsed on an AsyncTask,
 * which later asks the list to redraw the row; unmounting cancels pending tasks.
 */
package com.taobao.message.ui.messageflow.view.extend.text;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import message.taobao.com.message_ui.R;

/**
 * Text message View
 */
@ExportComponent(name = TextMessageView.NAME, register = true, preload = true)
public class TextMessageView extends BizMessageView<Text, TextMessageView.TextViewHolder> implements IMessageView {

    /**
     * Name of the NotifyEvent that componentWillUnmount sends to the text handler, so the handler
     * can release its own resources.
     */
    public static final String EVENT_UNMOUNT = "event.chat.textview.unmount";

    private static final String TAG = "TextMessageView";
    /**
     * Component name
     */
    public static final String NAME = "component.message.flowItem.text";

    /**
     * Screen width in pixels, read from the display metrics in componentWillMount; it is zero
     * until then.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;

    /**
     * Widest a text bubble may be: 488/750 of the screen width, set in componentWillMount and
     * applied to every created holder.
     */
    private int maxWidth;

    /**
     * Phone spans most recently attached by disposePhoneNum, keyed by start offset. Later URL and
     * email passes use them to remove phone spans that fall inside their own ranges.
     */
    private SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();

    /**
     * URL spans attached by disposeUrl, keyed by start offset, so the email pass can strip URL
     * spans inside an email range.
     */
    private SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();

    /**
     * Optional handler set from outside; when present and needRecognize is true, it replaces the
     * standard bubble with its own card view.
     */
    private ITextMessageViewHandler textMessageViewHandler;

    /**
     * The parent list component, cast in componentWillMount; async tasks use it to find and
     * refresh a message's row.
     */
    private MessageFlowViewContract.Interface messageFlow;

    /**
     * Pending async parse tasks keyed by the MessageVO hash code, so componentWillUnmount can
     * cancel them. Each task removes its own entry when it finishes.
     */
    private SparseArray<AsyncParseTextTask> parseTextTaskSparseArray = new SynchronizedSparseArray<>();

    /**
     * 记录已经解析过的文本,避免滑动时再次解析,同时提速
     */
    private Set<Integer> textParseSet = new HashSet<Integer>();

    /**
     * 存放已应用的Phone Span
     */
    private SparseArray<List<Span>> phoneSpanSparseArray = new SynchronizedSparseArray<List<Span>>();

    /**
     * 存放已应用的Url Span
     */
    private SparseArray<List<Span>> urlSpanSparseArray = new SynchronizedSparseArray<List<Span>>();

    /**
     * 存放已应用的Email Span
     */
    private SparseArray<List<Span>> emailSpanSparseArray = new SynchronizedSparseArray<List<Span>>();

    /**
     * 超过这个长度转异步解析
     */
    private static final int ASYNC_PARSE_LENGTH_LIMIT = 100;
    /**
     * 最多解析 LENGTH_LIMIT 长度的Text，超过直接返回
     */
    private static final int LENGTH_LIMIT = 1500;

    /**
     * Runs the three regex scans off the UI thread for long texts. It then attaches spans, fills
     * the caches and sets the text on the UI thread. The views are held weakly so a pending task
     * does not keep a recycled row alive.
     */
    private class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {
        private WeakReference<TextView> textViewWeakRef;
        private final MessageVO<Text> messageVO;
        private List<Span> phoneNumList;
        private List<Span> urlList;
        private List<Span> emailList;
        private final WeakReference<View> itemViewWeakRef;

        AsyncParseTextTask(TextView textView, MessageVO<Text> messageVO, View itemView) {
            textViewWeakRef = new WeakReference<>(textView);
            this.messageVO = messageVO;
            itemViewWeakRef = new WeakReference<>(itemView);
        }

        @Override
        protected void onPostExecute(SpannableString spannableString) {
            // Removes this task from the pending map first, so unmount will not cancel a task that
            // has already finished.
            parseTextTaskSparseArray.remove(messageVO.hashCode());
            final TextView innerTV = textViewWeakRef.get();
            if (innerTV != null) {
                View itemView = itemViewWeakRef.get();
                // Without the item view no spans are attached, but the text is still cached and
                // set below. A row rebound to another message keeps its current text and only
                // gets refreshed.
                boolean rebound = itemView != null && itemView.getTag() != messageVO;
                if (itemView != null && !rebound) {
                    disposePhoneNum(phoneNumList, spannableString, messageVO, itemView);
                    disposeUrl(urlList, spannableString, messageVO, itemView);
                    disposeEmail(emailList, spannableString, messageVO, itemView);
                }
                // Keyed by the plain string hash, the same key parseSpans computes. The next bind
                // of this text takes the cached branch and does not start another task.
                int textHashCode = spannableString.toString().hashCode();
                textParseSet.add(textHashCode);
                // Only non-empty lists are stored; a cache hit with no matches reads null, and the
                // dispose methods return early on null.
                if (phoneNumList != null && phoneNumList.size() > 0) {
                    phoneSpanSparseArray.put(textHashCode, phoneNumList);
                }
                if (emailList != null && emailList.size() > 0) {
                    emailSpanSparseArray.put(textHashCode, emailList);
                }
                if (urlList != null && urlList.size() > 0) {
                    urlSpanSparseArray.put(textHashCode,urlList);
                }
                if (!rebound) {
                    innerTV.setText(spannableString);
                    if (!(innerTV.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                        innerTV.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                    }
                    enableParentReceiveTouchEvent(innerTV);
                }
                // Redraws this message's row. The rebind finds the text in textParseSet and
                // attaches the cached spans synchronously, which also covers a row that was
                // rebound meanwhile.
                int position = messageFlow.getMessageVOList().indexOf(messageVO);
                messageFlow.notifyItemRangeChanged(position, 1,null);
            }
        }

        @Override
        protected SpannableString doInBackground(SpannableString... spannableStrings) {
            // Only the first argument is read; parseSpans always executes the task with a single
            // string.
            SpannableString spannableString = spannableStrings[0];
            phoneNumList = getPhoneSpanList(spannableString.toString());
            urlList = getUrlSpanList(spannableString.toString());
            emailList = getEmailSpanList(spannableString.toString());
            return spannableString;
        }

    }

    public void setTextMessageViewHandler(ITextMessageViewHandler textMessageViewHandler) {
        this.textMessageViewHandler = textMessageViewHandler;
    }

    private BizMessageViewModel textMessageModel;

    private TextMessagePresenter textMessagePresenter;

    private MessageViewHelper helper;

    /**
     * One regex match: the matched text and its start (inclusive) and end (exclusive) offsets in
     * the parsed string. It is kept in the caches so spans can be rebuilt later without matching
     * again.
     */
    private static class Span{
        int start;
        int end;
        String str;
        Span(String str, int start, int end) {
            this.start = start;
            this.end = end;
            this.str = str;
        }
    }

    /**
     * The presenter and helper are built in the constructor, before componentWillMount supplies
     * props, and the props are handed to the presenter later.
     */
    public TextMessageView() {
        textMessageModel = getModelImpl();
        textMessagePresenter = new TextMessagePresenter(this, textMessageModel);
        helper = new MessageViewHelper(this);
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // getParentComponent returns null until this assignment has run.
        this.messageFlow = (MessageFlowViewContract.Interface) getParent();

        textMessagePresenter.setProps(props);
        LAYOUT_FULLSCREEN_WIDTH = props.getOpenContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px wide screen gives 1080 / 750 × 488 = 702.72, which the int cast
        // truncates to 702 px.
        maxWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 1f / 750 * 488);
    }

    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        long startViewCreate = System.currentTimeMillis();
        View baseView;
        // The view type selects the received (left) or sent (right) layout; any type other than
        // mLeftLayoutType gets the right one.
        if (viewType == mLeftLayoutType) {
            baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_text_left, parent, false);
        } else {
            baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_text_right, parent, false);
        }
        TextViewHolder textViewHolder = new TextViewHolder(baseView);
        // Sets the width cap once per holder, so maxWidth must already be set by
        // componentWillMount when holders are created.
        textViewHolder.textView.setMaxWidth(maxWidth);

        return textViewHolder;
    }

    @Override
    public void onBindContentHolder(TextViewHolder holder, MessageVO<Text> messageVO, int position) {
        // The MessageVO tag is what AsyncParseTextTask compares by reference to detect that the
        // row now shows another message.
        holder.itemView.setTag(messageVO);
        // The position tag is read when a span is double-clicked and added to the event as
        // MPMMLMessagePosition.
        holder.itemView.setTag(R.id.message_vo_position_tag,position);
        showText(messageVO, holder, position);
        helper.initEventListener(holder.itemView);
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return messageVO.content instanceof Text;
    }

    private void showText(final MessageVO<Text> messageVO, final TextViewHolder holder, int position) {
        holder.itemView.setTag(messageVO);
        String text = messageVO.content.text;
        String displayText;
        // Null or empty text shows as an empty string; other text is trimmed before display.
        if (TextUtils.isEmpty(text)) {
            displayText = "";
        } else {
            displayText = text.trim();
        }

        try {
            TextView textView = holder.textView;

            // The expression service is looked up per bind, using this component's identifier and
            // data source from its props.
            IExpressionService expressionService= DelayInitContainer.getInstance()
                    .get(IExpressionService.class,mProps.getIdentify(),mProps.getDataSource());

            textView.setText(expressionService.getExpressionString(holder.textView.getContext(), displayText));
            // The content description is built from the untrimmed original text, while the
            // displayed text is the trimmed one.
            textView.setContentDescription(expressionService.convertExpression(text));
            // Copies the text just set into a new SpannableString, so link spans can be attached
            // to it and set back on the view.
            SpannableString htmlText = new SpannableString(textView.getText());
            List<String> urls = MessageExtUtil.getUrlsInMessage((Message) messageVO.originMessage);
            // The handler decides from the message's URLs whether to show a custom card; without a
            // handler the standard bubble is always used.
            boolean needRecognize = textMessageViewHandler != null && textMessageViewHandler.needRecognize(urls);
            if (needRecognize) {
                holder.container.setBackgroundDrawable(holder.container.getContext().getResources().getDrawable(R.drawable.chat_item_selector));
                holder.quoteLine.setVisibility(View.GONE);
                holder.quoteButton.setVisibility(View.GONE);
                holder.container.removeAllViews();
                // The last argument is true for headType 1. The non-card branch gives headType 1
                // the received-side background.
                View textCardView = textMessageViewHandler.getView(this, htmlText, urls, messageVO,messageFlow,messageVO.headType==1);
                //避免遗留垃圾view
                if (textCardView.getParent() instanceof ViewGroup && ((ViewGroup) textCardView.getParent()).getChildCount() > 0) {
                    ((ViewGroup) textCardView.getParent()).removeAllViews();
                }
                holder.container.addView(textCardView);
                // Links inside the card's own TextViews also get clickable spans, with the row's
                // item view as the source bubble.
                disposeTextViewInCustomView(holder, messageVO, textCardView);
            } else {
                if (messageVO.headType == 1) {
                    //注意： 这里也有可能更换资源导致布局发生变化
                    holder.container.setBackgroundDrawable(holder.container.getContext().getResources().getDrawable(R.drawable.chat_item_selector));
                } else {
                    holder.container.setBackgroundDrawable(holder.container.getContext().getResources().getDrawable(R.drawable.chat_item_send_selector));
                }
                // Clearing the container first means a row recycled from a card layout gets its
                // standard text container back.
                holder.container.removeAllViews();
                holder.container.addView(holder.standardTextContainer);
                // Span parsing also sets the final text and movement method on the TextView,
                // unless the text is handed to an async task.
                parseSpans(htmlText, holder.itemView, holder.textView, messageVO);

                // Runs on every standard bind, so a recycled row resets its quote line, button and
                // container width.
                checkShowQuoteButton(holder, messageVO);
            }

        } catch (Exception e) {
            // Errors in this method are logged and swallowed in release builds; in debug builds
            // they are rethrown to surface the failure.
            MessageLog.e(TAG, "showText:" + Log.getStackTraceString(e));
            if(Env.isDebug()){
                throw new RuntimeException(e);
            }
        }
    }

    private void checkShowQuoteButton(final TextViewHolder holder, final MessageVO<Text> messageVO) {
        // The quote button shows only if the message can be quoted and the business config
        // disableQuote is "0"; a missing key defaults to "0".
        if (messageVO.content.canQuote
                && ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote", "0").equals("0")) {
            holder.quoteLine.setVisibility(View.VISIBLE);
            holder.quoteButton.setVisibility(View.VISIBLE);
            // With the button visible, the text area is pinned to maxWidth; otherwise it returns
            // to wrap content.
            holder.standardTextContainer.getLayoutParams().width = maxWidth;
            holder.quoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap sends an MPMEventQuote bubble event carrying the message as its
                    // object.
                    BubbleEvent tde = new BubbleEvent<>("MPMEventQuote");
                    tde.object = messageVO;
                    dispatch(tde);
                }
            });
        } else {
            holder.standardTextContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.quoteLine.setVisibility(View.GONE);
            holder.quoteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 定制的人由于Len的限制，也有可能出现多行文本，所以这里针对这一块简单对TextView进行处理（超链接的处理）
     *
     * @param holder          TextViewHolder
     * @param messageViewBO   构造span的事件所需
     * @param textCardContent 定制卡片的内容
     */
    private void disposeTextViewInCustomView(TextViewHolder holder, MessageVO<Text> messageViewBO, View textCardContent) {
        if (textCardContent instanceof ViewGroup) {
            final ViewGroup cardRoot = (ViewGroup) textCardContent;
            // Only the direct TextView children of the card root's first child are scanned; deeper
            // or other TextViews keep their text as is.
            final View cardContentLayout = cardRoot.getChildAt(0);
            if (cardContentLayout instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) cardContentLayout).getChildCount(); i++) {
                    View view = ((ViewGroup) cardContentLayout).getChildAt(i);
                    if (view instanceof TextView) {
                        final TextView contentTextView = ((TextView) view);
                        View baseContainer = holder.itemView;
                        parseSpans(new SpannableString(contentTextView.getText()), baseContainer, contentTextView, messageViewBO);
                    }
                }
            }
        }
    }

    /**
     * 处理电话，邮箱，超链接，定义事件
     *
     * @param htmlText
     * @param itemView
     */
    private void parseSpans(SpannableString htmlText, View itemView, TextView contentTextView, MessageVO<Text> messageViewBO) {
        // Texts over 1500 characters get no spans and skip the setText below, so they keep the
        // plain expression text set in showText.
        if (htmlText.length() > LENGTH_LIMIT) {
            return;
        }
        int spanTextHashCode = htmlText.toString().hashCode();
        // Cache hit: spans are rebuilt from stored offsets on this fresh SpannableString. Span
        // objects can't be reused because each belongs to the string it was set on.
        if (textParseSet.contains(spanTextHashCode)) {//of course, should cache spnTextHashCode as parseText's parameter
            disposePhoneNum(phoneSpanSparseArray.get(spanTextHashCode), htmlText, messageViewBO, itemView);
            disposeUrl(urlSpanSparseArray.get(spanTextHashCode), htmlText, messageViewBO, itemView);
            disposeEmail(emailSpanSparseArray.get(spanTextHashCode), htmlText, messageViewBO, itemView);
        } else {
            // Example: a 120-character uncached text starts a task and returns at once. The view
            // keeps the unspanned text until onPostExecute sets the spanned one.
            if (htmlText.length()>ASYNC_PARSE_LENGTH_LIMIT){
                AsyncParseTextTask asyncParseTextTask = new AsyncParseTextTask(contentTextView, messageViewBO, itemView);
                parseTextTaskSparseArray.put(messageViewBO.hashCode(), asyncParseTextTask);//此处使用messageViewBO的hashCode来作为其唯一标识符，需要重写equals和hashcode接口
                asyncParseTextTask.execute(htmlText);
                return;
            }
            // The order matters: phone spans first, then URL spans remove phone spans inside a
            // URL, then email spans remove both.
            disposePhoneNum(getPhoneSpanList(htmlText.toString()), htmlText, messageViewBO, itemView);
            disposeUrl(getUrlSpanList(htmlText.toString()), htmlText, messageViewBO, itemView);
            disposeEmail(getEmailSpanList(htmlText.toString()), htmlText, messageViewBO, itemView);
        }

        contentTextView.setText(htmlText);

        // The movement method routes taps to the LongClickableSpans; it is set only once per
        // TextView.
        if (!(contentTextView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
            contentTextView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
        //这里必须调用(将TextView的click，TouchEvent全部disable)，否则在CardView里面如果包含了URL等等，会出现performClick还是performLongClick的无法控制的局面
        enableParentReceiveTouchEvent(contentTextView);
    }

    /**
     * Turns off the TextView's own focus, click and long-click handling, so touches outside the
     * spans are handled by the parent bubble.
     */
    private void enableParentReceiveTouchEvent(TextView textView) {
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    /**
     * 因为AsyncTask是不能重复使用，所以抽出一个获取spanList的方法
     */
    private List<Span> getUrlSpanList(String htmlText) {
        // Collects all non-empty web URL matches in order. It stores plain offsets rather than
        // span objects so the result can be cached and reused.
        final Matcher webUrlMatcher = PatternsUtil.getWebUrlPattern().matcher(htmlText);
        List<Span> urlSpanList = new ArrayList<>();
        while (webUrlMatcher.find()) {
            String webUrl = webUrlMatcher.group();
            if (!TextUtils.isEmpty(webUrl)) {
                Span urlSpan = new Span(webUrl, webUrlMatcher.start(), webUrlMatcher.end());
                urlSpanList.add(urlSpan);
            }
        }

        return urlSpanList;
    }

    private void disposeUrl(List<Span> urlSpanList, final SpannableString htmlText, final MessageVO<Text> messageViewBO, final View itemView) {
        if(urlSpanList==null){
            return;
        }
        for (Span urlSpan : urlSpanList) {
            final String webUrl = urlSpan.str;
            if (!TextUtils.isEmpty(webUrl)) {
                if (MessageLog.isDebug()){
                    MessageLog.d(TAG, "Url: onClick [" + webUrl + "]");
                }

                // Each URL gets its own span that captures the URL text, the message and the row
                // view used as the source bubble.
                LongClickableSpan urlTextSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View view) {
                        // A long press on the link is forwarded to the whole bubble, so it behaves
                        // like a long press on the message.
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageViewBO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        // The text type tells listeners what was tapped: 0 for a phone number, 1
                        // for a URL, 2 for an email.
                        event.data.put("MPMMLTextType", 1);
                        event.data.put("MPMMLText", webUrl);
                        dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageViewBO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        // The position comes from the tag set in onBindContentHolder; it is left
                        // out if the tag is missing.
                        Object pos = itemView.getTag(R.id.message_vo_position_tag);
                        if(pos!=null){
                            event.data.put("MPMMLMessagePosition",pos);
                        }
                        event.object = messageViewBO;
                        dispatch(event);
                    }
                };
                // Removes phone spans wholly inside this URL. For example, digits at 20–31 inside
                // a URL at 10–40 lose their phone span and become part of the link.
                clearPhoneNumSpan(htmlText, urlSpan.start, urlSpan.end);
                urlTextSpan.setStart(urlSpan.start);
                urlTextSpan.setEnd(urlSpan.end);
                // Recorded by start offset so the email pass can find this span through
                // clearUrlSpan.
                urlSpans.put(urlTextSpan.getStart(), urlTextSpan);

                // With INCLUSIVE_EXCLUSIVE, text inserted at the span start extends the span, and
                // text inserted at its end does not.
                htmlText.setSpan(urlTextSpan, urlSpan.start, urlSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Same as getUrlSpanList but with the email pattern; the result is an empty list when nothing
     * matches.
     */
    private List<Span> getEmailSpanList(String htmlText) {
        final Matcher email = PatternsUtil.getEmailPattern().matcher(htmlText);
        List<Span> emailSpanList = new ArrayList<>();
        while (email.find()) {
            String emailAddr = email.group();
            if (!TextUtils.isEmpty(emailAddr)) {
                Span emailSpan = new Span(emailAddr, email.start(), email.end());
                emailSpanList.add(emailSpan);
            }
        }
        return emailSpanList;
    }

    /**
     * Builds type-2 spans the same way as disposeUrl. Email runs last, so it overrides any phone
     * or URL span inside its range.
     */
    private void disposeEmail(List<Span> emailSpanList, final SpannableString htmlText, final MessageVO<Text> messageViewBO, final View itemView) {
        if (emailSpanList == null) {
            return;
        }
        for (Span emailSpan : emailSpanList) {
            final String emailAddr = emailSpan.str;
            if (!TextUtils.isEmpty(emailAddr)) {
                if (MessageLog.isDebug()){
                    MessageLog.d(TAG, "Email: onClick [" + emailAddr + "]");
                }
                LongClickableSpan emailTextSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View view) {
                        itemView.performLongClick();

                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageViewBO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 2);
                        event.data.put("MPMMLText", emailAddr);
                        dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageViewBO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object pos = itemView.getTag(R.id.message_vo_position_tag);
                        if(pos!=null){
                            event.data.put("MPMMLMessagePosition",pos);
                        }
                        event.object = messageViewBO;
                        dispatch(event);
                    }
                };
                clearPhoneNumSpan(htmlText, emailSpan.start, emailSpan.end);
                clearUrlSpan(htmlText, emailSpan.start, emailSpan.end);
                // Email spans are not recorded in a lookup map, since no later pass needs to
                // remove them.
                htmlText.setSpan(emailTextSpan, emailSpan.start, emailSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * 因为AsyncTask是不能重复使用，所以抽出一个获取spanList的方法
     */
    private List<Span> getPhoneSpanList(String htmlText) {
        // Besides collecting matches, this resets phoneNumSpans. When it runs on the async task's
        // background thread, that reset happens off the UI thread.
        final Matcher phoneNum = PatternsUtil.getPhonePattern().matcher(htmlText);
        phoneNumSpans.clear();
        List<Span> phoneSpanList = new ArrayList<>();
        while (phoneNum.find()) {
            String phoneNumStr = phoneNum.group();
            // Pattern matches shorter than 7 characters are dropped as too short to be a phone
            // number.
            if (!TextUtils.isEmpty(phoneNumStr) && phoneNumStr.length() >= 7) {
                Span phoneSpan = new Span(phoneNumStr, phoneNum.start(), phoneNum.end());
                phoneSpanList.add(phoneSpan);
            }
        }
        return phoneSpanList;
    }

    private void disposePhoneNum(List<Span> phoneSpanList, final SpannableString htmlText, final MessageVO<Text> messageViewBO, final View itemView) {
        if (phoneSpanList == null) {
            return;
        }
        // Starts each pass with an empty phoneNumSpans, so only this text's phone spans can be
        // removed by the later URL and email passes.
        phoneNumSpans.clear();

        for (Span phoneSpan : phoneSpanList) {
            final String clickContent = phoneSpan.str;
            if (MessageLog.isDebug()){
                MessageLog.d(TAG, "Phone: onClick [" + clickContent + "]");
            }
            // Tap events carry text type 0; long press and double tap act like the URL and email
            // spans.
            LongClickableSpan longClickableSpan = new LongClickableSpan() {
                @Override
                public void onLongClick(View view) {
                    itemView.performLongClick();
                }

                @Override
                public void onClick(View widget) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "phone num clicked");
                    }
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageViewBO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    event.data.put("MPMMLTextType", 0);
                    event.data.put("MPMMLText", clickContent);
                    dispatch(event);
                }

                @Override
                public void onDoubleClick(View view) {
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageViewBO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    Object pos = itemView.getTag(R.id.message_vo_position_tag);
                    if(pos!=null){
                        event.data.put("MPMMLMessagePosition",pos);
                    }
                    event.object = messageViewBO;
                    dispatch(event);
                }
            };

            // The start and end offsets are stored on the span so the clear methods can test
            // whether it lies inside a URL or email range.
            longClickableSpan.setStart(phoneSpan.start);
            longClickableSpan.setEnd(phoneSpan.end);
            phoneNumSpans.put(longClickableSpan.getStart(), longClickableSpan);

            htmlText.setSpan(longClickableSpan, phoneSpan.start, phoneSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Removes every recorded phone span whose start and end both lie within [startPos, endPos]; a
     * span that only partly overlaps stays.
     */
    private void clearPhoneNumSpan(SpannableString htmlText, int startPos, int endPos) {
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan span = phoneNumSpans.get(key);
            if (span != null && span.getStart() >= startPos && span.getEnd() <= endPos) {
                htmlText.removeSpan(span);
            }
        }
    }

    /**
     * Same containment test as clearPhoneNumSpan, applied to the recorded URL spans.
     */
    private void clearUrlSpan(SpannableString htmlText, int startPos, int endPos) {
        for (int i = 0; i < urlSpans.size(); i++) {
            int key = urlSpans.keyAt(i);
            LongClickableSpan span = urlSpans.get(key);
            if (span != null && span.getStart() >= startPos && span.getEnd() <= endPos) {
                htmlText.removeSpan(span);
            }
        }
    }

    /**
     * Holds the row's views: the outer container that gets either the standard text container or a
     * custom card, the message TextView, and the quote line and button.
     */
    static final class TextViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        RelativeLayout standardTextContainer;
        TextView textView;
        View quoteLine;
        TextView quoteButton;

        TextViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_chat_text_container);
            standardTextContainer = (RelativeLayout) itemView.findViewById(R.id.fl_chat_standard_text_container);
            textView = (TextView) itemView.findViewById(R.id.tv_chat_text);
            quoteLine = itemView.findViewById(R.id.ver_line2);
            quoteButton = (TextView) itemView.findViewById(R.id.bt_quote);
        }

    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // The presenter created in the constructor, which receives the props in
        // componentWillMount.
        return textMessagePresenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // This component provides no separate React-style view.
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public com.taobao.message.ui.messageflow.base.MessageFlowViewContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancels every pending parse with interruption, so no cancelled task reaches
        // onPostExecute and refreshes rows after unmount.
        for (int i = 0; i < parseTextTaskSparseArray.size(); i++) {
            if (parseTextTaskSparseArray.valueAt(i) != null) {
                parseTextTaskSparseArray.valueAt(i).cancel(true);
            }
        }
        // The handler hears about the unmount through the same onReceive channel it uses for
        // forwarded events.
        if (textMessageViewHandler != null) {
            textMessageViewHandler.onReceive(new NotifyEvent(EVENT_UNMOUNT));
        }
        // The map is cleared after the loop so it is not changed while being iterated.
        parseTextTaskSparseArray.clear();
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // The base class handles each event first; every event is then forwarded to the handler,
        // if one is set.
        super.onReceive(event);
        if (textMessageViewHandler != null) {
            textMessageViewHandler.onReceive(event);
        }
    }

}
