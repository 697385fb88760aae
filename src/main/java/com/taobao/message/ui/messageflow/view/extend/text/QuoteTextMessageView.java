/*
 * Renders a chat bubble that shows a quoted message above the reply text, with a quote button,
 * inside a message-flow list. componentWillMount caches the parent flow and a width derived from
 * the screen. onCreateContentHolder then inflates a left or right layout sized to that width, and
 * onBindContentHolder fills the title, both texts and the button through showUI. Each text runs
 * through its own MessageItemTextShower, whose asynchronous results ask the parent list to redraw
 * one row; both showers are unmounted together with the component. Clicks and shower events travel
 * up through dispatch, while TextMessagePresenter receives the props and forwards list
 * notifications.
 */
package com.taobao.message.ui.messageflow.view.extend.text;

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

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.List;

import message.taobao.com.message_ui.R;

/**
 * The exported name is the same NAME constant that getName returns, so registration and lookup
 * agree.
 */
@ExportComponent(name = QuoteTextMessageView.NAME, preload = true, register = true)
public class QuoteTextMessageView extends BizMessageView<QuoteText, QuoteTextMessageView.TextViewHolder> implements IMessageView {
    public static final String NAME = "component.message.flowItem.quoteText";

    private static final String TAG = "QuoteTextMessageView";
    private MessageFlowViewContract.Interface messageFlow;

    private BizMessageViewModel textMessageModel = getModelImpl();//聊天的消息项的model
    /**
     * The presenter is built during field initialisation with this view and the model, so it
     * exists before componentWillMount hands it the props.
     */
    private TextMessagePresenter textMessagePresenter = new TextMessagePresenter(this, textMessageModel);//聊天的消息项的presenter

    private MessageViewHelper helper = new MessageViewHelper(this);

    private int maxContainerWidth;
    private int LAYOUT_FULLSCREEN_WIDTH;

    /**
     * Shower for the quoted text. When asynchronous parsing of msg finishes, it finds msg in the
     * parent's list with indexOf and asks for just that row to be redrawn, so the bubble rebinds
     * with the parsed result.
     */
    private final MessageItemTextShower mTextShower = new MessageItemTextShower(new MessageItemTextShower.TextShowerCallback() {
        @Override
        public void afterAsyncParseText(MessageVO msg) {
            int position = ((MessageFlowViewContract.Interface) getParent()).getMessageVOList().indexOf(msg);
            ((MessageFlowViewContract.Interface) getParent()).notifyItemRangeChanged(position, 1, null);
        }

        @Override
        public boolean dispatch(BubbleEvent<?> event) {
            return QuoteTextMessageView.this.dispatch(event);
        }
    });

    /**
     * A second shower for the reply text, so the two TextViews keep separate parse state; its
     * callbacks behave exactly like the quote shower's.
     */
    private final MessageItemTextShower mTextShower2 = new MessageItemTextShower(new MessageItemTextShower.TextShowerCallback() {
        @Override
        public void afterAsyncParseText(MessageVO msg) {
            int position = ((MessageFlowViewContract.Interface) getParent()).getMessageVOList().indexOf(msg);
            ((MessageFlowViewContract.Interface) getParent()).notifyItemRangeChanged(position, 1, null);
        }

        @Override
        public boolean dispatch(BubbleEvent<?> event) {
            return QuoteTextMessageView.this.dispatch(event);
        }
    });

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // The parent must be the message flow, because the cast fails otherwise;
        // getParentComponent and the presenter's start read this field afterwards.
        messageFlow = (MessageFlowViewContract.Interface) this.getParent();
        textMessagePresenter.setProps(props);
        LAYOUT_FULLSCREEN_WIDTH = props.getOpenContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen gives 1080 / 750 * 480 = 691.2, which is truncated to
        // 691 px. onCreateContentHolder reads this value, so mounting has to happen before any
        // holder is created, or the container width is 0.
        maxContainerWidth = (int) ((float) LAYOUT_FULLSCREEN_WIDTH / 750f * 480f);//480/750 of the screen width
    }

    @Override
    public TextViewHolder onCreateContentHolder(RelativeLayout parentView, int viewType) {
        View convertView;
        // The layout follows the side the adapter picked, but both branches give q_container the
        // same fixed width.
        if (viewType == mLeftLayoutType) {
            // 左
            convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.mp_chat_item_msg_quote_left, parentView, false);
            convertView.findViewById(R.id.q_container).getLayoutParams().width = maxContainerWidth;
        } else {
            // 右
            convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.mp_chat_item_msg_quote_right, parentView, false);
            convertView.findViewById(R.id.q_container).getLayoutParams().width = maxContainerWidth;
        }
        return new TextViewHolder(convertView);
    }

    @Override
    public void onBindContentHolder(final TextViewHolder holder, final MessageVO<QuoteText> messageVO,
                                    final int position) {
        // The item view is tagged with the message and its position on every bind, and
        // helper.initEventListener is re-attached to the same view afterwards.
        holder.itemView.setTag(messageVO);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);

        showUI(messageVO, holder, position);
        helper.initEventListener(holder.itemView);
    }

    private void showUI(final MessageVO<QuoteText> messageVO, final TextViewHolder holder, final int position) {
        holder.itemView.setTag(messageVO);
        String quoteContent = messageVO.content.quote.getCont();
        String text = messageVO.content.text.text;
        // An empty display name is logged and the title is cleared, so a recycled row does not
        // keep an earlier message's name.
        if (!TextUtils.isEmpty(messageVO.quoteMsgDisplayName)) {
            holder.title.setText(messageVO.quoteMsgDisplayName);
        } else {
            MessageLog.e("quote", "messageVO.quoteMsgDisplayName is empty");
            holder.title.setText("");
        }

        // The listener is replaced on every bind and captures the current messageVO, so a recycled
        // button always sends the message now shown with the MPMEventQuote event.
        holder.btQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent<MessageVO> event = new BubbleEvent<>("MPMEventQuote");
                event.object = messageVO;
                dispatch(event);
            }
        });

        // The quoted content and the reply text each go to their own TextView, with separate
        // showers.
        showText(mTextShower, quoteContent, holder.quoteV, messageVO, holder, position);
        showText(mTextShower2, text, holder.textV, messageVO, holder, position);

        // The button and its divider are hidden when the message cannot be quoted or the
        // disableQuote setting is anything other than "0". A missing setting defaults to "0", so
        // with canQuote true and no setting, both stay visible.
        if (!messageVO.content.canQuote || !ConfigManager.getInstance().getConfigCenter().getBusinessConfig("disableQuote", "0").equals("0")) {
            holder.btQuote.setVisibility(View.GONE);
            holder.verLine2.setVisibility(View.GONE);
        } else {
            holder.btQuote.setVisibility(View.VISIBLE);
            holder.verLine2.setVisibility(View.VISIBLE);
        }
    }

    private void showText(MessageItemTextShower textShower,
                          String fullText, TextView textView,
                          final MessageVO<QuoteText> messageVO, final TextViewHolder holder,
                          final int position) {
        holder.itemView.setTag(messageVO);
        // Null or empty input becomes "", and other text is trimmed before it is displayed.
        String text = TextUtils.isEmpty(fullText) ? "" : fullText.trim();
        try {
            //表情处理
            IExpressionService expressionService = DelayInitContainer.getInstance().get(
                    IExpressionService.class, mProps.getIdentify(), mProps.getDataSource());
            textView.setText(expressionService.getExpressionString(textView.getContext(), text));
            // The accessibility description is built from the untrimmed fullText, unlike the
            // displayed text.
            textView.setContentDescription(expressionService.convertExpression(fullText));
            SpannableString spannableString = new SpannableString(textView.getText());
            // Any URL list that arrives makes the row redraw on the UI thread at the position
            // captured when this bind ran. Completion and errors are ignored.
            textShower.getUrlsInTextContent(text, new DataCallback<List<String>>() {
                @Override
                public void onData(List<String> strings) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageFlow.notifyItemRangeChanged(position, 1, null);
                        }
                    });
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorModule, Object errorMsg) {

                }
            });
            // Spans are parsed on a copy of the text already set, including its expressions, and
            // the shower applies them to the given views.
            textShower.parseSpans(spannableString, holder.itemView, textView, messageVO);
        } catch (Exception e) {
            // Any failure is only logged, and whatever was set on the TextView before it stays
            // visible.
            MessageLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Looks up the bubble's child views once per inflated layout, so binds reuse them instead of
     * searching the view tree again.
     */
    final static class TextViewHolder extends RecyclerView.ViewHolder {

        ViewGroup container;
        TextView title;
        TextView quoteV;
        TextView textV;
        View verLine2;
        TextView btQuote;

        TextViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.q_container);
            title = (TextView) itemView.findViewById(R.id.tv_quote_title);
            quoteV = (TextView) itemView.findViewById(R.id.tv_quote_text);
            textV = (TextView) itemView.findViewById(R.id.tv_chat_text);
            verLine2 = itemView.findViewById(R.id.ver_line2);
            btQuote = (TextView) itemView.findViewById(R.id.bt_quote);
        }
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return textMessagePresenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation exists; all rendering is done by this class.
        return null;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        // Stays null until componentWillMount has run.
        return messageFlow;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Both showers are unmounted with the component, so their callbacks stop acting on this
        // view.
        if (mTextShower != null) {
            mTextShower.unmount();
        }
        if (mTextShower2 != null) {
            mTextShower2.unmount();
        }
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
