/*
 * Renders an image-and-text card message inside the message flow: a large image, a title, optional
 * body text and an optional bottom strip with an icon and tip text. The framework calls
 * componentWillMount, which builds the presenter and MessageViewHelper once. onCreateContentHolder
 * inflates the layout, and the holder looks up its views and sizes the image once.
 * onBindContentHolder then fills the holder from the MessageVO on each bind. Clicks are handled by
 * the presenter that getPresenterImpl returns, and getParentComponent exposes messageFlow so that
 * presenter can forward list updates.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.single;


import com.taobao.message.ui.messageflow.view.extend.official.single.OfficialSingleCardContent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 图文卡片
 *
 */
@ExportComponent(name = OfficialSingleCardMessageView.NAME, preload = true, register = true)
public class OfficialSingleCardMessageView extends
    BizMessageView<OfficialSingleCardContent, OfficialSingleCardMessageView.OfficialSingleCardViewHolder> {

    private static final String TAG = "OfficialSingleCardMessageView";

    /**
     * Registry name used by the ExportComponent annotation and returned by getName.
     */
    public static final String NAME = "component.message.official.single.card";

    private MessageViewHelper helper;
    /**
     * Stays null until componentWillMount runs, so getPresenterImpl returns null before the
     * component is mounted.
     */
    private OfficialSingleCardPresenter presenter;

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation is supplied.
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The null checks make repeated mounts reuse the same presenter and helper instead of
        // replacing them.
        if (this.presenter == null) {
            this.presenter = new OfficialSingleCardPresenter(this, getRuntimeContext().getContext());
        }
        if (this.helper == null) {
            this.helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected void onBindContentHolder(OfficialSingleCardViewHolder holder,
                                       MessageVO<OfficialSingleCardContent> data, int position) {
        // helper is created in componentWillMount, so binding before mounting throws a
        // NullPointerException here. Tagging itemView with the MessageVO ties the view to the
        // message currently bound to it.
        helper.initEventListener(holder.itemView);
        holder.itemView.setTag(data);
        UiUtils.setImageUrl(holder.imageUrl, data.content.imageUrl);
        // The placeholder and error images are set again on every bind, after the image URL.
        holder.imageUrl.setPlaceHoldForeground(holder.imageUrl.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        holder.imageUrl.setErrorImageResId(com.taobao.message.chat.component.messageflow.R.drawable.offical_default_pic_big);
        holder.title.setText(data.content.title);
        // Both branches set visibility because holders are recycled. Without the else, a card with
        // no body text would keep the text view a previous card made visible.
        if (!TextUtils.isEmpty(data.content.content)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(data.content.content);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        // Only tipText decides whether the strip is shown; tipIcon is not checked. A tip with an
        // empty icon URL still shows the strip.
        if (!TextUtils.isEmpty(data.content.tipText)) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(holder.bottomIcon, data.content.tipIcon);
            holder.bottomIcon.setPlaceHoldForeground(holder.bottomIcon.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            holder.bottomIcon.setErrorImageResId(com.taobao.message.chat.component.messageflow.R.drawable.alimp_default_avatar);
            holder.bottomDesc.setText(data.content.tipText);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected OfficialSingleCardViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.official_msg_item_single_card, parent, false);
        return new OfficialSingleCardViewHolder(itemView);
    }

    /**
     * Caches the card's views so a bind does not repeat the findViewById lookups.
     */
    static class OfficialSingleCardViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView imageUrl;
        TextView title;
        TextView content;
        View bottomLayout;
        TUrlImageView bottomIcon;
        TextView bottomDesc;

        public OfficialSingleCardViewHolder(View itemView) {
            super(itemView);
            imageUrl = itemView.findViewById(R.id.official_msg_item_icon);
            imageUrl.enableSizeInLayoutParams(true);
            imageUrl.setAutoRelease(false);
            imageUrl.setEnableLayoutOptimize(true);
            // 图片宽度 = 屏幕宽度 - 卡片边距
            if (imageUrl.getLayoutParams() != null) {
                // The width is fixed once, when the holder is created, and is not recomputed on
                // each bind. For example, a 1080px screen with a 48px margin dimension gives a
                // 1032px image.
                imageUrl.getLayoutParams().width = DisplayUtil.getScreenWidth()
                    - imageUrl.getContext().getResources().getDimensionPixelSize(R.dimen.official_msg_item_one_plus_n_card_margin);
            }
            title = itemView.findViewById(R.id.official_msg_item_title);
            content = itemView.findViewById(R.id.official_msg_item_content);
            bottomLayout = itemView.findViewById(R.id.official_msg_item_bottom_layout);
            bottomIcon = itemView.findViewById(R.id.official_msg_item_bottom_icon);
            bottomDesc = itemView.findViewById(R.id.official_msg_item_bottom_text);
        }
    }

}
