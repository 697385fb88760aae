/*
 * Inflates the quote preview layout and redraws it from each state. createView looks up the title,
 * text and container views once and keeps them in fields. render uses those fields, so it depends
 * on createView having run first. A "normal" state makes the root visible and fills the title and
 * text, "empty" hides it with GONE, and any other state value changes nothing.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.MessageLog;

public class QuoteInputView extends BaseReactView<QuoteInputState> {

    private String TAG = "QuoteInputView";

    TextView titleV;
    TextView textV;
    ViewGroup containerV;

    View.OnClickListener onClickListener;

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup container) {
        // Passing false as the attach flag returns the inflated layout without adding it to the
        // container, leaving attachment to whoever uses the returned view.
        View inputQuoteView = LayoutInflater.from(container.getContext()).inflate(R.layout.mp_chat_quote_content_view, container, false);
        titleV = inputQuoteView.findViewById(R.id.tv_quote_title);
        textV = inputQuoteView.findViewById(R.id.tv_quote_text);
        containerV = inputQuoteView.findViewById(R.id.q_container);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        return inputQuoteView;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void render(View rootView, @NonNull QuoteInputState state) {
        switch (state.state){
            case "normal":
                if (MessageLog.isDebug()){
                    MessageLog.d("quote","showQuoteContentEvent");
                }
                getView().setVisibility(View.VISIBLE);
                // The same listener instance built in createView is attached again on every normal
                // render.
                containerV.setOnClickListener(onClickListener);
                titleV.setText(state.getQuoteDisplayName());
                textV.setText(state.getShowText());
                break;
            case "empty":
                if (MessageLog.isDebug()){
                    MessageLog.d("quote","hideQuoteContentEvent");
                }
                getView().setVisibility(View.GONE);
            default:
        }
    }

}
