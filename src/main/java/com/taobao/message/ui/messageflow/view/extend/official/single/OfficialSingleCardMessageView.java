/*
 * Shows an official single-card message as a bubble with a wide image, a title, optional body text
 * and an optional tip row, and exports itself as a component under NAME. componentWillMount must
 * run before any bind, because it creates the presenter that handles clicks and the helper whose
 * listener each bind attaches. onCreateContentHolder inflates the card layout into a holder that
 * looks up its views once. onBindContentHolder then fills those views from the
 * OfficialSingleCardContent inside the bound MessageVO.
 */
package com.taobao.message.ui.messageflow.view.extend.official.single;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

/**
 * The annotation registers the view under the same string that getName returns, so the two must
 * stay equal.
 */
@ExportComponent(name = OfficialSingleCardMessageView.NAME, preload = true, register = true)
public class OfficialSingleCardMessageView extends BizMessageView<OfficialSingleCardContent, OfficialSingleCardMessageView.OfficialSingleCardViewHolder> {

    public final static String NAME = "component.message.official.single.card";
    private final static String TAG = "OfficialSingleCardMessageView";

    private OfficialSingleCardPresenter presenter;
    private MessageViewHelper helper;

    /**
     * Both objects are created only on the first mount and reused on later mounts; the props from
     * that first call are the ones the presenter keeps.
     */
    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        if (presenter == null) {
            presenter = new OfficialSingleCardPresenter(this, props);
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialSingleCardViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_single_card, parent, false);
        return new OfficialSingleCardViewHolder(v);
    }

    /**
     * Every branch sets visibility both ways, so a recycled holder never shows the content or tip
     * row of the message it held before.
     */
    @Override
    protected void onBindContentHolder(OfficialSingleCardViewHolder holder, MessageVO<OfficialSingleCardContent> content, int position) {
        // helper is null until componentWillMount has run, so binding before mounting fails here.
        helper.initEventListener(holder.itemView);
        // Each bind overwrites the tag, so the item view always carries the message it currently
        // shows.
        holder.itemView.setTag(content);

        // The placeholder and error image are set on every bind, so they apply to each new URL
        // load.
        UiUtils.setImageUrl(holder.imageUrl, content.content.imageUrl);
        holder.imageUrl.setPlaceHoldForeground(holder.imageUrl.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        holder.imageUrl.setErrorImageResId(R.drawable.offical_default_pic_big);

        holder.title.setText(content.content.title);
        // Empty or null body text removes the text view from layout with GONE instead of leaving a
        // blank gap.
        if (!TextUtils.isEmpty(content.content.content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(content.content.content);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        // Only tipText decides whether the tip row shows; a tip with text but no icon URL still
        // shows, and the icon then falls back to the error image.
        if (!TextUtils.isEmpty(content.content.tipText)) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(holder.bottomIcon, content.content.tipIcon);
            holder.bottomIcon.setPlaceHoldForeground(holder.bottomIcon.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            holder.bottomIcon.setErrorImageResId(R.drawable.default_icon);
            holder.bottomDesc.setText(content.content.tipText);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // Returns null until componentWillMount has created the presenter.
        return presenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // This view has no separate React view part, so it returns null.
        return null;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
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

    /**
     * Holds the card's views so that findViewById runs once per holder and not on every bind.
     */
    static
    class OfficialSingleCardViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView imageUrl;
        TextView title;
        TextView content;
        View bottomLayout;
        TUrlImageView bottomIcon;
        TextView bottomDesc;

        public OfficialSingleCardViewHolder(View view) {
            super(view);
            imageUrl = (TUrlImageView) view.findViewById(R.id.official_msg_item_icon);
            imageUrl.enableSizeInLayoutParams(true);
            // Auto release is off, so the loaded image is kept while the holder is recycled.
            imageUrl.setAutoRelease(false);
            imageUrl.setEnableLayoutOptimize(true);
            // The image is made as wide as the screen minus one fixed margin; for example, a 1080
            // px screen with a 60 px margin gives a 1020 px wide image.
            if (imageUrl.getLayoutParams() != null) {
                imageUrl.getLayoutParams().width = DisplayUtil.getScreenWidth() - imageUrl.getContext().getResources().getDimensionPixelSize(R.dimen.official_msg_item_one_plus_n_card_margin);
            }
            title = (TextView) view.findViewById(R.id.official_msg_item_title);
            content = (TextView) view.findViewById(R.id.official_msg_item_content);
            bottomLayout = view.findViewById(R.id.official_msg_item_bottom_layout);
            bottomIcon = (TUrlImageView) view.findViewById(R.id.official_msg_item_bottom_icon);
            bottomDesc = (TextView) view.findViewById(R.id.official_msg_item_bottom_text);
        }
    }
}
