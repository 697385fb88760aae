/*
 * Renders the quote preview from MPQuoteInputState. createView inflates the layout and keeps
 * references to the title, text and clickable container. render switches on the state's state
 * string: "empty" hides the root view, and "normal" shows it and fills the title with the display
 * name and the body with the show text. render depends on createView having run first, because it
 * uses the cached child views.
 */
package com.taobao.message.uibiz.chat.quote.view;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.quote.MPQuoteInputState;

public class MPQuoteInputView extends BaseReactView<MPQuoteInputState> {

    TextView titleV;
    TextView textV;
    ViewGroup containerV;
    View.OnClickListener onClickListener;
    private String TAG = "MPQuoteInputView";
    protected View createView(@NonNull RuntimeContext context, @NonNull ViewGroup container) {
        // Inflated with attachToRoot false, so the caller decides where the returned root view is
        // added.
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.mp_chat_quote_content_view, container,false);
        titleV = (TextView)rootView.findViewById(R.id.tv_quote_title);
        textV = (TextView)rootView.findViewById(R.id.tv_quote_text);
        containerV = (ViewGroup)rootView.findViewById(R.id.q_container);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        return rootView;
    }


    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void render(View view, @NonNull MPQuoteInputState mpQuoteInputState) {
        switch (mpQuoteInputState.state){
            case "empty":
                if(MessageLog.isDebug()){
                    MessageLog.d("quote", "hideQuoteContentEvent");
                }
                getView().setVisibility(View.GONE);
                break;
            case "normal":
                if(MessageLog.isDebug()){
                    MessageLog.d("quote", "showQuoteContentEvent");
                }
                getView().setVisibility(View.VISIBLE);
                containerV.setOnClickListener(onClickListener);
                titleV.setText(mpQuoteInputState.getQuoteDisplayName());
                textV.setText(mpQuoteInputState.getShowText());
                break;
            // Any other state string leaves visibility and text as they were from the previous
            // render.
            default:break;
        }
    }
}
