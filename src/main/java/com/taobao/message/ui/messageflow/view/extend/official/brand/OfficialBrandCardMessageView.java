/*
 * Renders the brand activity card: a large image, an avatar, a title that can carry a level badge,
 * body text, an optional list of recommended items and an optional bottom bar. componentWillMount
 * creates the presenter and the MessageViewHelper. onCreateContentHolder inflates the layout,
 * records the parent Context in mParentContext and builds OfficialBrandMessageViewHolder, which
 * looks up and sizes the child views. onBindContentHolder then fills those views from
 * OfficialBrandCardContent. Because the bind step and renderTitle read mParentContext, a holder
 * must be created by this instance before any bind. Clicks go to OfficialBrandCardPresenter.
 */
package com.taobao.message.ui.messageflow.view.extend.official.brand;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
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
import com.taobao.message.ui.messageflow.view.extend.official.common.adapter.OfficialFeedMsgListAdapter;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedDataObject;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectBackgroundSpan;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_ui.R;

/**
 * @Description: 大牌活动消息
 */
@ExportComponent(name = OfficialBrandCardMessageView.NAME, register = true, preload = true)
public class OfficialBrandCardMessageView extends BizMessageView<OfficialBrandCardContent, OfficialBrandCardMessageView.OfficialBrandMessageViewHolder> {

    public static final String NAME = "component.message.official.brand.card";

    private static final String TAG = "OfficialBrandCardMessageView";

    private OfficialBrandCardPresenter presenter;
    private MessageViewHelper          helper;
    /**
     * Set in onCreateContentHolder and read when building the list adapter and the title span. It
     * stays null until the first holder is created.
     */
    private Context                    mParentContext;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // The guards keep the first presenter and helper across repeated mounts; the presenter
        // captures its Context from these props.
        if (presenter == null) {
            presenter = new OfficialBrandCardPresenter(this, props);
        }
        if(helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialBrandMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // Each holder creation overwrites this field with the current parent's Context.
        mParentContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_brand_card, parent, false);
        return new OfficialBrandMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(final OfficialBrandMessageViewHolder viewHolder, MessageVO<OfficialBrandCardContent> data, int position) {
        // The listener setup and the MessageVO tag on the item view are redone on every bind, so a
        // recycled holder refers to the current message.
        helper.initEventListener(viewHolder.itemView);
        viewHolder.itemView.setTag(data);
        UiUtils.setImageUrl(viewHolder.imageUrl, data.content.imageUrl);
        UiUtils.setImageUrl(viewHolder.avatar, data.content.avatarUrl);

        // Each image view gets its own error drawable: offical_default_pic_big for the large image
        // and default_icon for the avatar. Here they are set after the image URLs.
        viewHolder.imageUrl.setPlaceHoldForeground(viewHolder.imageUrl.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        viewHolder.imageUrl.setErrorImageResId(R.drawable.offical_default_pic_big);

        viewHolder.avatar.setPlaceHoldForeground(viewHolder.avatar.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        viewHolder.avatar.setErrorImageResId(R.drawable.default_icon);

        // renderTitle adds a badge in front of the title only when level is non-empty.
        renderTitle(viewHolder.title, data.content.title, data.content.level);
        viewHolder.content.setText(data.content.content);
        // The list is shown only for a non-null, non-empty recommand list. Otherwise it is set to
        // GONE, so a recycled holder does not keep an earlier message's rows visible.
        if (data.content.recommand != null && data.content.recommand.size() > 0) {
            viewHolder.listView.setVisibility(View.VISIBLE);
            // Only imageUrl, title and actionUrl move into the adapter's data, and tipTitle is not
            // used. A new adapter is built on every bind.
            List<OfficialFeedDataObject> feedDataObjectList = new ArrayList<>();
            for (OfficialFeedRecommandDataObject dataObject : data.content.recommand) {
                OfficialFeedDataObject feedDataObject = new OfficialFeedDataObject();
                feedDataObject.pic = dataObject.imageUrl;
                feedDataObject.text = dataObject.title;
                feedDataObject.url = dataObject.actionUrl;
                feedDataObjectList.add(feedDataObject);
            }
            OfficialFeedMsgListAdapter adapter = new OfficialFeedMsgListAdapter(mParentContext, R.layout.official_brand_sub_item, feedDataObjectList);
            viewHolder.listView.setAdapter(adapter);
            // This call comes after setAdapter, so it works on the rows just set.
            DisplayUtil.setListViewHeightBasedOnChildren(viewHolder.listView);
        } else {
            viewHolder.listView.setVisibility(View.GONE);
        }
        // The bottom bar needs both a bottom object and a non-empty name; a logo alone does not
        // show it. default_icon is passed for both drawable arguments of setImageUrl.
        if (data.content.bottom != null && !TextUtils.isEmpty(data.content.bottom.name)){
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(viewHolder.bottomIcon, data.content.bottom.logo, R.drawable.default_icon, R.drawable.default_icon);
            viewHolder.bottomDesc.setText(data.content.bottom.name);
        } else {
            viewHolder.bottomLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return this.messageFlow;
    }


    /**
     * Without a level, the title is set as plain text. With one, the text becomes the level, two
     * spaces, then the title, and the rounded span covers only the level characters. For example,
     * level "V3" and title "Nike" give "V3  Nike" with the span over indices 0 to 2, so only "V3"
     * gets the badge.
     */
    private void renderTitle(TextView tv, String title, String level) {
        if (TextUtils.isEmpty(level)) {
            tv.setText(title);
        } else {
            RoundRectBackgroundSpan span = new RoundRectBackgroundSpan(mParentContext);
            // The colour string is parsed as ARGB, giving a partly transparent white. Corner
            // radius and text size both use 13dp converted to pixels, while the left padding is
            // passed as 3 without dip2px.
            span.setBackgroundColor(Color.parseColor("#b2ffffff"));
            span.setCornerRadius(DisplayUtil.dip2px(13));
            span.setPaddingLeft(3);
            span.setTextColor(Color.parseColor("#333333"));
            span.setTextSize(DisplayUtil.dip2px(13));
            SpannableString ss1 = new SpannableString(level + "  " + title);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the level is not
            // drawn with the badge.
            ss1.setSpan(span, 0, level.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss1);
        }
    }

    /**
     * Looks up each child view once, when the holder is created, so each bind reuses the same
     * references.
     */
    class OfficialBrandMessageViewHolder extends RecyclerView.ViewHolder {

        public TUrlImageView  imageUrl;                 //图片url
        public TUrlImageView  avatar;                 //头像链接
        public TextView       title;                  //标题
        public TextView       content;                //文本内容
        public ListView       listView;
        public View               bottomLayout;
        public TUrlImageView      bottomIcon;
        public TextView           bottomDesc;


        public OfficialBrandMessageViewHolder(View itemView) {
            super(itemView);
            imageUrl = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_icon);
            imageUrl.enableSizeInLayoutParams(true);
            imageUrl.setAutoRelease(false);
            imageUrl.setEnableLayoutOptimize(true);
            // When layout params exist, the large image's width is fixed to the screen width minus
            // the card-margin dimension. For example, a 1080px screen and a 48px margin give
            // 1032px. Without params, the width is left as inflated.
            if(imageUrl.getLayoutParams() != null) {
                imageUrl.getLayoutParams().width = DisplayUtil.getScreenWidth() - imageUrl.getContext().getResources().getDimensionPixelSize(R.dimen.official_msg_item_one_plus_n_card_margin);
            }

            avatar = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_avatar);
            title = (TextView) itemView.findViewById(R.id.official_msg_item_title);
            content = (TextView) itemView.findViewById(R.id.official_msg_item_content);

            listView = (ListView) itemView.findViewById(R.id.official_msg_item_listview);
            bottomLayout = (View) itemView.findViewById(R.id.official_msg_item_bottom_layout);
            bottomIcon = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_bottom_icon);
            bottomDesc = (TextView) itemView.findViewById(R.id.official_msg_item_bottom_text);
        }
    }
}
