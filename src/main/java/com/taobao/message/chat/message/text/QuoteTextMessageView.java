/*
 * Renders a chat row for a text reply that quotes another message, as a two-part bubble with the
 * quoted text above the reply text. The parent message flow calls componentWillMount first; it
 * stores the parent and the screen-based width that onCreateContentHolder later applies to each
 * row's container. onBindContentHolder then drives showUI, which fills the title, both text views
 * and the quote button. Each text goes through its own MessageItemTextShower, which refreshes the
 * row through the parent list once async parsing or URL lookup finishes. Quote-button taps bubble
 * up as "MPMEventQuote" events.
 */
package com.taobao.message.chat.message.text;

import com.taobao.message.ui.messageflow.view.extend.text.Text;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.util.List;

@ExportComponent(name = QuoteTextMessageView.NAME, preload = true, register = true)
public class QuoteTextMessageView extends BizMessageView<QuoteText, QuoteTextMessageView.TextViewHolder> implements IMessageView {

    /**
     * Registry key shared by the export annotation and getName.
     */
    public static final String NAME = "component.message.flowItem.quoteText";
    private static final String TAG = "QuoteTextMessageView";
    private MessageFlowContract.Interface messageFlow;
    private BizMessageViewModel textMessageModel;
    private TextMessagePresenter textMessagePresenter;
    private MessageViewHelper helper;
    /**
     * Screen width in pixels, read in componentWillMount; only used to derive maxContainerWidth.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * Fixed width applied to the q_container of every inflated row; it stays at the int default 0
     * until componentWillMount has run.
     */
    private int maxContainerWidth;

    /**
     * The presenter and helper are built here so the view, model and presenter are linked before
     * the container mounts the component.
     */
    public QuoteTextMessageView() {
        textMessageModel = getModelImpl();
        textMessagePresenter = new TextMessagePresenter(this, textMessageModel);
        helper = new MessageViewHelper(this);
    }

    /**
     * Shower for the quoted part of the bubble; its callbacks send row refreshes and bubble events
     * back through this view.
     */
    private final MessageItemTextShower mTextShower = new MessageItemTextShower(new MessageItemTextShower.TextShowerCallback() {
        @Override
        public void afterAsyncParseText(MessageVO message) {
            // The row index is recovered by searching the parent's current list for the message,
            // because the callback only receives the message and not its adapter position.
            int i = ((MessageFlowContract.Interface)getParent()).getMessageVOList().indexOf(message);
            ((MessageFlowContract.Interface)getParent()).notifyItemRangeChanged(i,1,null);
        }

        @Override
        public boolean dispatch(BubbleEvent<?> event) {
            return QuoteTextMessageView.this.dispatch(event);
        }
    });

    /**
     * Second shower, used for the reply text, so the two TextViews in one row are parsed by
     * separate instances; both are released in componentWillUnmount.
     */
    private final MessageItemTextShower mTextShower2 = new MessageItemTextShower(new MessageItemTextShower.TextShowerCallback() {
        @Override
        public void afterAsyncParseText(MessageVO message) {
            int i = ((MessageFlowContract.Interface)getParent()).getMessageVOList().indexOf(message);
            ((MessageFlowContract.Interface)getParent()).notifyItemRangeChanged(i, 1, null);
        }

        @Override
        public boolean dispatch(BubbleEvent<?> event) {
            return QuoteTextMessageView.this.dispatch(event);
        }
    });


    /**
     * Shared rendering for both text views in a row: it sets expression-rendered text, then URL
     * lookup and span parsing go through the given shower; any exception is logged and leaves the
     * view with whatever was set before it.
     */
    private void showText(MessageItemTextShower shower, final String text, final  TextView textView, MessageVO<QuoteText> messageVO, TextViewHolder holder, final int position) {
        holder.itemView.setTag(messageVO);
        // A null or empty text becomes "" and other text is trimmed, so the expression lookup
        // never receives null.
        String string = TextUtils.isEmpty(text) ? "" : text.trim();
        try {
            textView.setText(ExpressionTable.getExpressionStringWithCache(textView.getContext(), string));
            // The accessibility description is built from the untrimmed input text, not the
            // trimmed string shown on screen.
            textView.setContentDescription(ExpressionTable.convertExpression(text));
            // The spannable copy is taken from what the TextView now holds, so span parsing sees
            // the text with expressions already rendered.
            SpannableString spannableContent = new SpannableString(textView.getText());
            shower.getUrlsInTextContent(string, new DataCallback<List<String>>() {
                @Override
                public void onData(List<String> urlList) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI handler because onData may arrive off the main
                            // thread; it refreshes the bound position through messageFlow, which
                            // componentWillMount has set.
                            messageFlow.notifyItemRangeChanged(position, 1, null);
                        }
                    }) ;
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String message, Object state) {

                }
            });
            shower.parseSpans(spannableContent, holder.itemView, textView, messageVO);
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Fills one row: the title, the quote-button handler, both texts, and finally the button
     * visibility.
     */
    private void showUI(final MessageVO<QuoteText> messageVO, TextViewHolder holder, final int position) {
        holder.itemView.setTag(messageVO);
        // Dereferences content.quote and content.text directly, so it relies on the converter
        // having stored a QuoteText with both parts set.
        String quoteText = messageVO.content.quote.getCont();
        String text = messageVO.content.text.text;
        // 被引用消息的显示名称
        if (!TextUtils.isEmpty(messageVO.quoteMsgDisplayName)) {
            holder.title.setText(messageVO.quoteMsgDisplayName);
        } else {
            MessageLog.e("quote", "messageVO.quoteMsgDisplayName is empty");
            // Clearing the title matters because holders are recycled and could still show a
            // previous row's name.
            holder.title.setText("");
        }
        //quote button click Listener
        holder.btQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent<MessageVO> bubbleEvent = new BubbleEvent<MessageVO>("MPMEventQuote");
                bubbleEvent.object = messageVO;
                dispatch(bubbleEvent);
            }
        });
        // 回复的引用消息
        showText(mTextShower, quoteText, holder.quoteV, messageVO, holder, position);
        // 回复的文本消息
        showText(mTextShower2, text, holder.textV, messageVO, holder, position);

        // The button and its divider appear only if the message allows quoting and the
        // "disableQuote" business config is "0"; an unset key falls back to "0", so quoting is
        // shown by default.
        if (messageVO.content.canQuote &&
                ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote", "0").equals("0")) {
            holder.btQuote.setVisibility(View.VISIBLE);
            holder.verLine2.setVisibility(View.VISIBLE);
        } else {
            holder.btQuote.setVisibility(View.GONE);
            holder.verLine2.setVisibility(View.GONE);
        }
    }


    @Override
    public void componentWillUnmount() {
        // Both showers are released after the superclass teardown.
        super.componentWillUnmount();
        if (mTextShower != null) {
            mTextShower.unmount();
        }

        if (mTextShower2 != null) {
            mTextShower2.unmount();
        }
    }


    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return textMessagePresenter;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The parent is cached here; getParentComponent returns this value, and the presenter
        // relies on it to reach the message list and to send notifications.
        this.messageFlow = (MessageFlowContract.Interface) getParent();
        textMessagePresenter.setProps(props, getRuntimeContext());
        //在此得到展示控件的最大宽度
        LAYOUT_FULLSCREEN_WIDTH = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // Container width is 480/750 of the screen width, e.g. 1080 px gives 1080 / 750 * 480 =
        // 691.2, truncated to 691 px.
        maxContainerWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 1.0f / 750 * 480);
    }

    @Override
    public void onBindContentHolder(TextViewHolder holder, final MessageVO<QuoteText> messageVO, final int position) {
        // The message is tagged on the item view first, then its position under a separate key,
        // for code that reads the row back from its view.
        holder.itemView.setTag(messageVO);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        showUI(messageVO, holder, position);

        //实现通用事件处理
        helper.initEventListener(holder.itemView);
    }

    /**
     * Caches the six subviews found in either layout variant, so both left and right layouts must
     * use the same view ids.
     */
    static final class TextViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView title;
        TextView quoteV;
        TextView textV;
        View verLine2;
        TextView btQuote;

        TextViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.q_container);
            title = itemView.findViewById(R.id.tv_quote_title);
            quoteV = itemView.findViewById(R.id.tv_quote_text);
            textV = itemView.findViewById(R.id.tv_chat_text);
            verLine2 = itemView.findViewById(R.id.ver_line2);
            btQuote = itemView.findViewById(R.id.bt_quote);
        }
    }

    /**
     * Left-type rows inflate the left layout and all other view types get the right one; both
     * force q_container to maxContainerWidth.
     */
    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout rootView, int viewType) {
        View itemView = null;
        //保证最大显示宽度
        if (viewType == mLeftLayoutType) {
            itemView = LayoutInflater.from(rootView.getContext())
                    .inflate(R.layout.mp_chat_item_msg_quote_left, rootView, false);
            itemView.findViewById(R.id.q_container).getLayoutParams()
                    .width = maxContainerWidth;
        } else {
            itemView = LayoutInflater.from(rootView.getContext())
                    .inflate(R.layout.mp_chat_item_msg_quote_right, rootView, false);
            itemView.findViewById(R.id.q_container).getLayoutParams()
                    .width = maxContainerWidth;
        }
        return new TextViewHolder(itemView);
    }


    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // Returns no separate view implementation; only the presenter from getPresenterImpl takes
        // part in the MVP wiring.
        return null;
    }
}
