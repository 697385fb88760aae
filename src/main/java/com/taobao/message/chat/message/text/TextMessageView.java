/*
 * Renders text chat messages as list bubbles: the trimmed text is shown with expressions replaced,
 * then either an optional handler supplies a custom card view for URLs carried in the message
 * extension, or the standard bubble is shown with an optional quote button. Phone numbers, web
 * URLs and emails are found by regex and wrapped in long-clickable spans that dispatch bubble
 * events, in the fixed order phone, URL, email, where later kinds remove earlier spans inside
 * their range. Texts over 1500 characters get no spans, texts over 100 characters are scanned on
 * an AsyncTask, and shorter ones are scanned inline. Results of finished async scans are cached by
 * the text's string hash, so binding the same text again applies spans at once. Pending tasks are
 * cancelled on unmount.
 */
package com.taobao.message.chat.message.text;

import com.taobao.message.ui.messageflow.view.extend.text.SynchronizedSparseArray;
import com.taobao.message.ui.messageflow.view.extend.text.Text;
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

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本消息ViewComponent
 */
@ExportComponent(name = TextMessageView.NAME, register = true, preload = true)
public class TextMessageView extends BizMessageView<Text, TextMessageView.TextViewHolder> implements IMessageView {

    public static final String NAME = "component.message.flowItem.text";
    public static final String EVENT_UNMOUNT = "event.chat.textview.unmount";
    private static final String TAG = "TextMessageView";

    /**
     * Texts longer than this many characters skip link parsing entirely and keep the plain text,
     * with expressions, that showText set.
     */
    private static final int LENGTH_LIMIT = 1500;
    /**
     * Texts longer than this are scanned in an AsyncTask; for example a 250-character text goes
     * async while an 80-character one is scanned on the calling thread.
     */
    private static final int ASYNC_PARSE_LENGTH_LIMIT = 100;

    /**
     * Phone spans from the latest disposePhoneNum call, keyed by start offset; clearPhoneNumSpan
     * reads them so URL and email spans can replace phone spans they cover.
     */
    private SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();
    /**
     * URL spans keyed by start offset, read by clearUrlSpan so email spans can replace URL spans
     * they cover.
     */
    private SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();
    /**
     * Pending async scans keyed by the message VO's hashCode; onPostExecute removes its entry, and
     * unmount cancels and clears them all.
     */
    private SparseArray<AsyncParseTextTask> parseTextTaskSparseArray = new SynchronizedSparseArray<>();
    /**
     * String hashes of texts whose async scan has finished; membership tells parseSpans to reuse
     * the three cached span lists instead of scanning.
     */
    private Set<Integer> textParseSet = new HashSet<>();
    /**
     * Span lists per text hash, stored only when non-empty, so get returns null for a kind with no
     * matches and the dispose methods then skip it.
     */
    private SparseArray<List<Span>> phoneSpanSparseArray = new SynchronizedSparseArray<>();
    private SparseArray<List<Span>> urlSpanSparseArray = new SynchronizedSparseArray<>();
    private SparseArray<List<Span>> emailSpanSparseArray = new SynchronizedSparseArray<>();

    private BizMessageViewModel textMessageModel = getModelImpl();
    /**
     * The presenter is built with the model during construction and gets its props at mount.
     */
    private TextMessagePresenter textMessagePresenter = new TextMessagePresenter(this, textMessageModel);
    /**
     * Optional; when set it receives every notify event plus an unmount event and decides whether
     * a message is drawn as a card.
     */
    private ITextMessageViewHandler textMessageViewHandler;
    private MessageViewHelper helper = new MessageViewHelper(this);
    /**
     * Screen width in pixels, read at mount.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * Maximum bubble width derived at mount; applied to each new holder's text view and to the
     * standard container while the quote button shows.
     */
    private int maxWidth;

    /**
     * Parent component captured at mount; handed to the card handler and used to refresh a row
     * after an async scan.
     */
    private MessageFlowContract.Interface messageFlow;

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return textMessagePresenter;
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // Base handling runs first, then the event is forwarded to the handler if one is set.
        super.onReceive(event);
        if (textMessageViewHandler != null) {
            textMessageViewHandler.onReceive(event);
        }
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        // Claims every message whose content is a Text, whatever its other fields.
        return messageVO.content instanceof Text;
    }

    /**
     * set TextMessageViewHandler
     * @param textMessageViewHandler Class which implement ITextMessageViewHandler interface.
     */
    public void setTextMessageViewHandler(ITextMessageViewHandler textMessageViewHandler) {
        // May be null; each use of this field checks for null first.
        this.textMessageViewHandler = textMessageViewHandler;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The cast throws ClassCastException if the parent does not implement the message flow
        // interface.
        messageFlow = (MessageFlowContract.Interface) getParent();
        textMessagePresenter.setProps(props, getRuntimeContext());
        // For example a 1080-pixel wide screen gives 1080 / 750 * 488 = 702.72, truncated to a
        // maxWidth of 702.
        LAYOUT_FULLSCREEN_WIDTH = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // text bubble takes 488 of a 750-unit wide screen
        maxWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 1f / 750f * 488f);

    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancelling with interrupt allowed means AsyncTask calls onCancelled rather than
        // onPostExecute, so cancelled scans never touch views or caches.
        for (int i = 0; i < parseTextTaskSparseArray.size(); i++) {
            if (parseTextTaskSparseArray.valueAt(i) != null) {
                parseTextTaskSparseArray.valueAt(i).cancel(true);
            }
        }
        if (textMessageViewHandler != null) {
            // The handler hears about unmount after the scans are stopped.
            textMessageViewHandler.onReceive(new NotifyEvent<>(EVENT_UNMOUNT));
        }
        // Cleared after cancelling so the registry holds no finished or cancelled tasks.
        parseTextTaskSparseArray.clear();
    }

    @Override
    public void onBindContentHolder(TextViewHolder textHolder, MessageVO<Text> textMessageVO, int position) {
        //painting
        textHolder.itemView.setTag(textMessageVO);
        // Double-click handlers read this position tag and add it to their events as
        // MPMMLMessagePosition.
        textHolder.itemView.setTag(R.id.message_vo_position_tag, Integer.valueOf(position));
        // The VO tag set here and in showText is what onPostExecute compares against to detect a
        // recycled row.
        showText(textMessageVO, textHolder, position);

        //initialize interactivity
        helper.initEventListener(textHolder.itemView);
    }

    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout container, int viewType) {
        // Left-side messages use the left layout; every other view type uses the right layout.
        View itemView = null;
        //create itemView
        if (viewType == mLeftLayoutType) {
            itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.mp_chat_item_msg_text_left, container, false);
        } else {
            itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.mp_chat_item_msg_text_right, container, false);
        }

        //create holder
        TextViewHolder holder = new TextViewHolder(itemView);

        //decorate
        holder.textView.setMaxWidth(maxWidth);
        return holder;
    }

    /**
     * Displays the message text, then picks the card path or the standard path; the card path and
     * the standard path each rebuild the container's children, so a recycled holder never keeps
     * views from a previous binding.
     */
    private void showText(MessageVO<Text> messageVO, TextViewHolder holder, int position) {
        holder.itemView.setTag(messageVO);
        String rawText = messageVO.content.text;
        String content = rawText;
        // Null or empty text becomes an empty string; otherwise leading and trailing whitespace is
        // trimmed before display.
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            content = content.trim();
        }
        try {
            TextView textView = holder.textView;
            CharSequence text;

            // Expression codes in the text are replaced through a cached conversion before
            // display.
            text = ExpressionTable.getExpressionStringWithCache(holder.textView.getContext(), content);

            textView.setText(text);
            // The content description is built from the untrimmed raw text, unlike the displayed
            // text.
            textView.setContentDescription(ExpressionTable.convertExpression(rawText));

            // A new spannable copy of the displayed text, including expression spans, receives the
            // link spans and is set back on the view in parseSpans.
            SpannableString spannableString = new SpannableString(textView.getText());

            // disable text parsing when card message exists
             List<String> urlsInExt = NewMessageExtUtil.getUrlsInExt((Message) messageVO.originMessage);
             // The card path is taken only when a handler exists and it reports that it recognizes
             // the URLs from the message extension.
             boolean hasCardMsg =  textMessageViewHandler != null && textMessageViewHandler.needRecognize(urlsInExt);
            if (hasCardMsg) {
                holder.container.setBackgroundDrawable(holder.container.getContext().getResources()
                    .getDrawable(R.drawable.mp_chat_item_card_msg_bg));
                // Cards show no quote controls.
                holder.quoteLine.setVisibility(View.GONE);
                holder.quoteButton.setVisibility(View.GONE);
                holder.container.removeAllViews();
                // headType 1 is passed to the handler as true, the same value that picks the left
                // background on the standard path.
                View view = textMessageViewHandler.getView(this, spannableString, urlsInExt, messageVO, messageFlow, messageVO.headType == 1);
                // A view that still has a parent cannot be added elsewhere, since addView throws
                // IllegalStateException, so its old parent is emptied first.
                if (view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getChildCount() > 0) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                holder.container.addView(view);
                // Text views inside the card also get phone, URL and email spans.
                disposeTextViewInCustomView(holder, messageVO, view);
                // Padding is zeroed so the card view sits flush against the container.
                holder.container.setPadding(0, 0, 0, 0);
            } else {
                // headType 1 gets the left bubble background; any other value gets the right one.
                if (messageVO.headType == 1) {
                    holder.container.setBackgroundDrawable(holder.container.getContext().getResources()
                        .getDrawable(R.drawable.mp_chat_item_text_left_bg));
                } else {
                    holder.container.setBackgroundDrawable(holder.container.getContext().getResources()
                        .getDrawable(R.drawable.mp_chat_item_text_right_bg));
                }
                // The standard container is put back because this holder may previously have shown
                // a card view.
                holder.container.removeAllViews();
                holder.container.addView(holder.standardTextContainer);
                // Link spans are applied before the quote button check; both work on the standard
                // container.
                parseSpans(spannableString, holder.itemView, holder.textView, messageVO);
                checkShowQuoteButton(holder, messageVO);
            }
        } catch (Exception e) {
            // Rendering errors are logged, and only debug builds rethrow them as a
            // RuntimeException.
            MessageLog.e(TAG, "showText:" + Log.getStackTraceString(e));
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Parses the text views among the children of the custom view's first child group.
     */
    private void disposeTextViewInCustomView(TextViewHolder holder, MessageVO<Text> messageVO, View view) {
        // Only one level is searched: the view's first child, if it is a ViewGroup, and that
        // group's direct TextView children; deeper or other children are not parsed.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View firstChild = group.getChildAt(0);
            if (firstChild instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) firstChild;
                for (int i = 0; i < childGroup.getChildCount(); i++) {
                    View child = childGroup.getChildAt(i);
                    if (child instanceof TextView) {
                        TextView childTextView = (TextView) child;
                        parseSpans(new SpannableString(childTextView.getText()), holder.itemView, childTextView, messageVO);
                    }
                }
            }
        }
    }

    private void enableParentReceiveTouchEvent(TextView textView) {
        // The text view gives up focus, click and long-click handling so the row's own listeners
        // handle those touches.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    /**
     * Applies link spans to spannableString and sets it on textView, taking the cached, async or
     * inline route depending on the cache and the length limits.
     */
    private void parseSpans(SpannableString spannableString, View itemView, TextView textView, MessageVO<Text> textMessageVO) {
        // Over-long text returns before setText, so the view keeps the text showText set and its
        // movement method is unchanged.
        if (spannableString.length() > LENGTH_LIMIT) {
            return;
        }
        // Keyed by the string hash, so the same text in another message reuses the cached spans.
        int hashCode = spannableString.toString().hashCode();
        if (textParseSet.contains(hashCode)) {
            // Cached lists may be null for kinds that had no matches; each dispose method returns
            // early on null.
            disposePhoneNum(phoneSpanSparseArray.get(hashCode), spannableString, textMessageVO, itemView);
            disposeUrl(urlSpanSparseArray.get(hashCode), spannableString, textMessageVO, itemView);
            disposeEmail(emailSpanSparseArray.get(hashCode), spannableString, textMessageVO, itemView);
        } else {
            if (spannableString.length() > ASYNC_PARSE_LENGTH_LIMIT) {
                // The task returns right away and the view shows unspanned text until
                // onPostExecute applies the spans and refreshes the row.
                AsyncParseTextTask asyncParseTextTask = new AsyncParseTextTask(textView, textMessageVO, itemView);
                parseTextTaskSparseArray.put(textMessageVO.hashCode(), asyncParseTextTask);
                asyncParseTextTask.execute(spannableString);
                return;
            }

            // Order matters: URLs remove phone spans inside them, and emails remove both phone and
            // URL spans inside them.
            disposePhoneNum(getPhoneSpanList(spannableString.toString()), spannableString, textMessageVO, itemView);
            disposeUrl(getUrlSpanList(spannableString.toString()), spannableString, textMessageVO, itemView);
            disposeEmail(getEmailSpanList(spannableString.toString()), spannableString, textMessageVO, itemView);
        }


        // The movement method is installed only once, so taps on spans reach their click handlers.
        textView.setText(spannableString);
        if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
            textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
        enableParentReceiveTouchEvent(textView);
    }


    private void checkShowQuoteButton(final TextViewHolder holder, final MessageVO<Text> messageVO) {
        // The quote button shows only when the content allows quoting and the disableQuote
        // business config is "0", which is also its default when unset.
        if (messageVO.content.canQuote && ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote", "0").equals("0")) {
            holder.quoteLine.setVisibility(View.VISIBLE);
            holder.quoteButton.setVisibility(View.VISIBLE);
            // While the button shows, the standard container is widened to the full maxWidth;
            // otherwise it wraps its content.
            holder.standardTextContainer.getLayoutParams().width = maxWidth;
            holder.quoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quoting dispatches EVENT_QUOTE carrying the message VO as the event object.
                    BubbleEvent event = new BubbleEvent(UIEventConstant.EVENT_QUOTE);
                    event.object = messageVO;
                    dispatch(event);
                }
            });
        } else {
            holder.standardTextContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.quoteLine.setVisibility(View.GONE);
            holder.quoteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each phone match in a clickable span; a null list does nothing, and the phone registry
     * is reset first so later clears only see this text's phone spans.
     */
    private void disposePhoneNum(List<Span> phoneNumList, final SpannableString spannableString, final MessageVO<Text> messageVO, final View itemView) {
        if (phoneNumList == null) {
            return;
        }
        phoneNumSpans.clear();
        for (Span span : phoneNumList) {
            // 找出电话，并设置ClickSpan
            final String clickContent = span.text;
            if (MessageLog.isDebug()) {
                MessageLog.d("TextMessageView", "Phone: onClick [" + clickContent + "]");
            }
            // Long press forwards to the row's long click, a tap dispatches a span-click event,
            // and a double tap dispatches a double-click event with the VO and its position.
            LongClickableSpan clickableSpan = new LongClickableSpan() {
                @Override
                public void onLongClick(View widget) {
                    itemView.performLongClick();
                }

                @Override
                public void onClick(View v) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d("TextMessageView", "phone num clicked");
                    }
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    // Text type 0 marks a phone number; URL spans use 1 and email spans use 2.
                    event.data.put("MPMMLTextType", 0);
                    event.data.put("MPMMLText", clickContent);
                    dispatch(event);


                }

                @Override
                public void onDoubleClick(View widget) {
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    Object position = itemView.getTag(R.id.message_vo_position_tag);
                    if (position != null) {
                        event.data.put("MPMMLMessagePosition", position);
                    }
                    event.object = messageVO;

                    dispatch(event);
                }
            };

            clickableSpan.setStart(span.start);
            clickableSpan.setEnd(span.end);
            // Registered so a URL or email covering this range can remove it later.
            phoneNumSpans.put(clickableSpan.getStart(), clickableSpan);

            // Inclusive-exclusive, so the span covers start up to but not including end.
            spannableString.setSpan(clickableSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Removes registered phone spans that lie wholly inside [start, end]; for a URL at 0 to 20, a
     * phone span at 5 to 16 is removed while one at 18 to 25 stays.
     */
    private void clearPhoneNumSpan(SpannableString spannableString, int start, int end) {
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan span = phoneNumSpans.get(key);
            if (null != span && span.getStart() >= start && span.getEnd() <= end) {
                spannableString.removeSpan(span);
            }
        }
    }

    /**
     * Removes registered URL spans lying wholly inside [start, end], as clearPhoneNumSpan does for
     * phones.
     */
    private void clearUrlSpan(SpannableString spannableString, int start, int end) {
        for (int i = 0; i < urlSpans.size(); i++) {
            int key = urlSpans.keyAt(i);
            LongClickableSpan span = urlSpans.get(key);
            if (null != span && span.getStart() >= start && span.getEnd() <= end) {
                spannableString.removeSpan(span);
            }
        }
    }

    /**
     * Wraps each non-empty URL match in a clickable span after removing phone spans inside its
     * range.
     */
    private void disposeUrl(List<Span> urlList, final SpannableString spannableString, final MessageVO<Text> messageVO, final View itemView) {
        if (urlList == null) {
            return;
        }

        for (final Span span : urlList) {
            final String urlString = span.text;
            // Empty matches are skipped, so they get no span and no registry entry.
            if (!TextUtils.isEmpty(urlString)) {

                if (MessageLog.isDebug()) {
                    MessageLog.d("TextMessageView", "Url: onClick [" + urlString + "]");
                }
                LongClickableSpan urlSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View widget) {
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 1);
                        event.data.put("MPMMLText", urlString);
                        dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object position = itemView.getTag(R.id.message_vo_position_tag);
                        if (position != null) {
                            event.data.put("MPMMLMessagePosition", position);
                        }
                        event.object = messageVO;
                        dispatch(event);
                    }

                };
                // Phone spans inside this URL are removed first, so digits in a URL open the URL,
                // not a dialer.
                clearPhoneNumSpan(spannableString, span.start, span.end);

                urlSpan.setStart(span.start);
                urlSpan.setEnd(span.end);
                urlSpans.put(urlSpan.getStart(), urlSpan);


                spannableString.setSpan(urlSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            }
        }
    }

    /**
     * Wraps each non-empty email match in a clickable span after removing phone and URL spans
     * inside its range; as the last kind applied, its spans are not registered.
     */
    private void disposeEmail(List<Span> emailList, final SpannableString spannableString, final MessageVO<Text> messageVO, final View itemView) {
        if (emailList == null) {
            return;
        }
        for (Span span : emailList) {
            final String email = span.text;
            if (!TextUtils.isEmpty(email)) {

                if (MessageLog.isDebug()) {
                    MessageLog.d("TextMessageView", "Email: onClick [" + email + "]");
                }
                LongClickableSpan emailSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View widget) {
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 2);
                        event.data.put("MPMMLText", email);
                        dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object position = itemView.getTag(R.id.message_vo_position_tag);
                        if (position != null) {
                            event.data.put("MPMMLMessagePosition", position);
                        }
                        event.object = messageVO;
                        dispatch(event);
                    }
                };

                // Both earlier kinds are stripped from the email's range, so a whole address acts
                // as one email link.
                clearPhoneNumSpan(spannableString, span.start, span.end);
                clearUrlSpan(spannableString, span.start, span.end);
                // 找出Email，并设置ClickSpan
                spannableString.setSpan(emailSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Collects phone regex matches, dropping any shorter than 7 characters; for example "12345" is
     * skipped and "1234567" is kept, and the phone registry is emptied here too.
     */
    private List<Span> getPhoneSpanList(String content) {
        Pattern pattern = PatternsUtil.getPhonePattern();
        Matcher matcher = pattern.matcher(content);
        phoneNumSpans.clear();
        List<Span> phoneList = new ArrayList<>();
        while (matcher.find()) {
            final String clickContent = matcher.group();
            if (!TextUtils.isEmpty(clickContent)) {

                if (clickContent.length() < 7) {
                    continue;
                }
                phoneList.add(new Span(clickContent, matcher.start(), matcher.end()));
            }

        }
        return phoneList;
    }

    /**
     * Web url
     */
    private List<Span> getUrlSpanList(String content) {
        // Collects every non-empty web URL match with its offsets.
        Pattern pattern = PatternsUtil.getWebUrlPattern();
        Matcher matcher = pattern.matcher(content);
        List<Span> urlList = new ArrayList<>();
        while (matcher.find()) {
            final String urlString = matcher.group();
            if (!TextUtils.isEmpty(urlString)) {
                urlList.add(new Span(urlString, matcher.start(), matcher.end()));
            }
        }
        return urlList;
    }

    /**
     * Collects every non-empty email match with its offsets.
     */
    private List<Span> getEmailSpanList(String content) {
        Pattern pattern = PatternsUtil.getEmailPattern();
        Matcher matcher = pattern.matcher(content);
        List<Span> emailList = new ArrayList<>();
        while (matcher.find()) {
            final String email = matcher.group();
            if (!TextUtils.isEmpty(email)) {
                emailList.add(new Span(email, matcher.start(), matcher.end()));
            }
        }
        return emailList;
    }

    /**
     * One regex match: the matched text and its [start, end) offsets in the scanned string.
     */
    private static class Span {
        Span(String text, int start, int end) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        int start;
        int end;
        String text;
    }

    /**
     * Runs the three regex scans off the UI thread and applies the results on it; views are held
     * weakly so a pending scan does not keep a scrolled-away row alive.
     */
    private class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {

        private final WeakReference<View> itemViewWeakRef;

        private List<Span> phoneNumList;
        private List<Span> urlList;
        private List<Span> emailList;
        private WeakReference<TextView> textViewWeakRef;
        private final MessageVO<Text> messageVO;

        AsyncParseTextTask(TextView textView, MessageVO<Text> messageVO, View itemView) {
            super();
            this.textViewWeakRef = new WeakReference<>(textView);
            this.messageVO = messageVO;
            this.itemViewWeakRef = new WeakReference<>(itemView);
        }

        @Override
        protected SpannableString doInBackground(SpannableString... spannableStrings) {
            // Only the first argument is used, and it is returned unchanged so onPostExecute can
            // add spans to it.
            SpannableString spannableString = spannableStrings[0];
            phoneNumList = getPhoneSpanList(spannableString.toString());
            urlList = getUrlSpanList(spannableString.toString());
            emailList = getEmailSpanList(spannableString.toString());
            return spannableString;
        }

        @Override
        protected void onPostExecute(SpannableString spannableString) {
            // The entry is removed first, whatever happens to the views below.
            parseTextTaskSparseArray.remove(messageVO.hashCode());
            TextView textView = textViewWeakRef.get();
            // If the text view has been collected, nothing else runs: no spans, no cache entry, no
            // refresh.
            if (textView != null) {
                View itemView = itemViewWeakRef.get();
                // A row rebound to another message keeps its current text and only gets refreshed.
                boolean rebound = itemView != null && itemView.getTag() != messageVO;
                // With the row view collected, spans are skipped, but the unspanned text is still
                // set below since rebound is false.
                if (itemView != null && !rebound) {
                    disposePhoneNum(phoneNumList, spannableString, messageVO, itemView);
                    disposeUrl(urlList, spannableString, messageVO, itemView);
                    disposeEmail(emailList, spannableString, messageVO, itemView);
                }
                // Caching here lets the refresh below rebind through the cached path; empty lists
                // are left out, so their lookups return null.
                int hashCode = spannableString.toString().hashCode();
                textParseSet.add(hashCode);
                if (phoneNumList != null && phoneNumList.size() > 0) {
                    phoneSpanSparseArray.put(hashCode, phoneNumList);
                }
                if (emailList != null && emailList.size() > 0) {
                    emailSpanSparseArray.put(hashCode, emailList);
                }
                if (urlList != null && urlList.size() > 0) {
                    urlSpanSparseArray.put(hashCode, urlList);
                }

                if (!rebound) {
                    textView.setText(spannableString);
                    if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                        textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                    }
                    enableParentReceiveTouchEvent(textView);
                }

                // Rebinds this message's row; indexOf returns -1 when the VO is no longer in the
                // list, and that index is passed on unchanged.
                int index = messageFlow.getMessageVOList().indexOf(messageVO);
                messageFlow.notifyItemRangeChanged(index, 1, null);

            }
        }
    }


    /**
     * Both left and right layouts are looked up with the same view ids.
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

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        // Null until componentWillMount has run.
        return messageFlow;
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
}
