/*
 * Shows a fixed tip text in a chat bubble in place of a message's real content, for any message it
 * is given. componentWillMount reads the tip string and works out a maximum text width from the
 * screen width. onCreateContentHolder applies that width to each new row, so mount has to run
 * before any row is created. Binding only sets the stored text and ignores the message itself.
 */
package com.taobao.message.ui.messageflow.view.extend.degrade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;

import message.taobao.com.message_ui.R;

/**
 * Registered under NAME, the same string that getName returns.
 */
@ExportComponent(name = DegradeMessageView.NAME,preload = true,register = true)
public class DegradeMessageView extends BizMessageView<Object,DegradeMessageView.DegradeViewHolder> {

    private static final String TAG = "DegradeMessageView";
    public static final String NAME = "component.message.flowItem.degrade";
    private String identity;
    private String type;
    private Activity activity;
    private int cvsType;
    private String degradeText;

    /**
     * Screen width in pixels, read once at mount and not updated later.
     */
    private int LAYOUT_FULLSCREEN_WIDTH ;
    /**
     * Pixel cap for the tip text. It stays 0 until componentWillMount runs.
     */
    private int maxWidth;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        this.identity = props.getIdentify();
        this.type = props.getDataSource();
        this.activity = props.getOpenContext().getContext();
        this.cvsType = props.getCvsType();

        // Read once here and reused for every row, so the text does not change after mount.
        degradeText = activity.getString(R.string.alimp_text_degrade_tip);

        LAYOUT_FULLSCREEN_WIDTH = props.getOpenContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // The float cast keeps the fraction. On a 1080 px screen this gives 1080/750 = 1.44, times
        // 488 = 702.72, stored as 702; integer division would give 1 × 488 = 488.
        maxWidth = (int) (((float)LAYOUT_FULLSCREEN_WIDTH/750)*488);
    }
    @Override
    protected DegradeViewHolder onCreateContentHolder(RelativeLayout contentLayout, int viewType) {
        // Inflated without attaching (false), so the wrapping holder decides where the content
        // goes.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(contentLayout.getContext()).inflate(com.taobao.message.ui.messageflow.R.layout.mp_chat_item_msg_degrade,contentLayout,false);
        DegradeViewHolder degradeViewHolder = new DegradeViewHolder(viewGroup);
        degradeViewHolder.textView = (TextView) viewGroup.findViewById(com.taobao.message.ui.messageflow.R.id.degrade_text);
        degradeViewHolder.textView.setMaxWidth(maxWidth);
        return degradeViewHolder;
    }

    @Override
    protected void onBindContentHolder(DegradeViewHolder s, MessageVO<Object> vo, int position) {
        // Every row shows the same text whatever vo and position hold.
        s.textView.setText(degradeText);
    }

    @Override
    public boolean isSupportType(MessageVO message) {
        // Returns true for every message, including null, so this view can take any item.
        return true;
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
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }


    public static class DegradeViewHolder extends  RecyclerView.ViewHolder{
        public TextView textView;
        DegradeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
