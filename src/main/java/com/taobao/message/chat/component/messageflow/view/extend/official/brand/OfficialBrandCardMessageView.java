/*
 * Renders an OfficialBrandCardContent message as a card in the message flow, showing a large
 * image, an avatar, a title with an optional level badge, body text, an optional recommendation
 * list and an optional bottom bar. componentWillMount creates the presenter and helper.
 * onCreateContentHolder inflates the card layout and records the parent Context, which renderTitle
 * and the list adapter need, so a holder must be created before any bind. onBindContentHolder
 * fills a holder from a MessageVO. It shows or hides each optional section on every call, because
 * holders are reused. The presenter returned by getPresenterImpl handles the bubble-click event.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.official.common.adapter.OfficialFeedMsgListAdapter;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedDataObject;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectBackgroundSpan;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under NAME, with preload and register enabled.
 */
@ExportComponent(preload = true, register = true, name = OfficialBrandCardMessageView.NAME)
public class OfficialBrandCardMessageView
    extends BizMessageView<OfficialBrandCardContent, OfficialBrandCardMessageView.OfficialBrandMessageViewHolder> {

  public static final String NAME = "component.message.official.brand.card";
  private static final String TAG = "OfficialBrandCardMessageView";
  /**
   * Created lazily in componentWillMount and null before the first mount.
   */
  private OfficialBrandCardPresenter presenter;
  private MessageViewHelper helper;
  /**
   * Set each time a holder is created. It stays null until then, which would break renderTitle's
   * badge span and the adapter.
   */
  private Context mParentContext;

  @Nullable
  @Override
  protected BaseReactView<BaseState> getViewImpl() {
    // There is no separate view implementation, only the presenter below.
    return null;
  }

  @Nullable
  @Override
  protected BaseReactPresenter<BaseState> getPresenterImpl() {
    return presenter;
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public MessageFlowContract.Interface getParentComponent() {
    return messageFlow;
  }

  @Override public int getVersion() {
    return 0;
  }

  /**
   * The null checks keep one presenter and one helper across repeated mounts. The presenter gets
   * the runtime Context it later uses for navigation.
   */
  @Override
  public void componentWillMount(MessageFlowContract.Props props) {
    super.componentWillMount(props);
    if (presenter == null) {
      presenter = new OfficialBrandCardPresenter(this, getRuntimeContext().getContext());
    }
    if (helper == null) {
      helper = new MessageViewHelper(this);
    }
  }

  /**
   * An empty level gives the plain title. Otherwise the text is level, two spaces, then title, and
   * the badge span covers only the level. For example, level "V3" and title "Shop" give "V3  Shop"
   * with the span on indexes 0 to 2.
   */
  private void renderTitle(TextView textView, String title, String level){
    if (TextUtils.isEmpty(level)){
      textView.setText(title);
    }else {
      RoundRectBackgroundSpan backgroundSpan = new RoundRectBackgroundSpan(mParentContext);
      // The colour string is ARGB: alpha b2 (178 of 255, about 70% opaque) white behind dark grey
      // text.
      backgroundSpan.setBackgroundColor(Color.parseColor("#b2ffffff"));
      backgroundSpan.setCornerRadius((float) DisplayUtil.dip2px(13f));
      backgroundSpan.setPaddingLeft(3);
      backgroundSpan.setTextColor(Color.parseColor("#333333"));
      backgroundSpan.setTextSize(DisplayUtil.dip2px(13));
      SpannableString spannableString = new SpannableString(level + "  " + title);
      spannableString.setSpan(backgroundSpan, 0, level.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      textView.setText(spannableString);
    }
  }
  @Override
  protected void onBindContentHolder(OfficialBrandMessageViewHolder holder, final MessageVO<OfficialBrandCardContent> messageData,
                                     int position) {
    // Listeners are attached on every bind. The tag is replaced, so a reused item view carries the
    // message currently bound to it.
    helper.initEventListener(holder.itemView);
    holder.itemView.setTag(messageData);

    UiUtils.setImageUrl(holder.imageUrl, messageData.content.imageUrl);
    UiUtils.setImageUrl(holder.avatar, messageData.content.avatarUrl);
    // Placeholder and error drawables are set on both images after their URLs are assigned.
    holder.imageUrl.setPlaceHoldForeground(
        holder.imageUrl.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
    holder.imageUrl.setErrorImageResId(R.drawable.offical_default_pic_big);
    holder.avatar.setPlaceHoldForeground(
        holder.avatar.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
    holder.avatar.setErrorImageResId(R.drawable.alimp_default_avatar);
    // The level badge is drawn only when the content has a non-empty level.
    renderTitle(holder.title, messageData.content.title, messageData.content.level);
    holder.content.setText(messageData.content.content);

    // A null or empty list hides the ListView. Otherwise each recommendation becomes an
    // OfficialFeedDataObject holding pic, text and url. tipTitle is not carried over.
    if(messageData.content.recommand != null && messageData.content.recommand.size() > 0){
      holder.listView.setVisibility(View.VISIBLE);
      List<OfficialFeedDataObject> subContents = new ArrayList<>();
      for (OfficialFeedRecommandDataObject recommand : messageData.content.recommand){
        OfficialFeedDataObject subObj = new OfficialFeedDataObject();
        subObj.pic = recommand.imageUrl;
        subObj.text = recommand.title;
        subObj.url = recommand.actionUrl;
        subContents.add(subObj);
      }
      // A new adapter is built per bind with the sub-item layout, this view and the message.
      OfficialFeedMsgListAdapter listAdapter =
          new OfficialFeedMsgListAdapter(mParentContext, R.layout.official_brand_sub_item, subContents, this, messageData);
      holder.listView.setAdapter(listAdapter);
      // The ListView sits inside a list item, so its height is computed from its children once the
      // adapter is set.
      DisplayUtil.setListViewHeightBasedOnChildren(holder.listView);
    }else {
      // Hiding is needed because a reused holder may still show the previous message's list.
      holder.listView.setVisibility(View.GONE);
    }
    // The bar is shown only when the name is non-empty. A bottom with a logo but no name stays
    // hidden.
    if(messageData.content.bottom != null && !TextUtils.isEmpty(messageData.content.bottom.name)){
      holder.bottomLayout.setVisibility(View.VISIBLE);
      // The same default avatar drawable is passed for both resource arguments.
      UiUtils.setImageUrl(holder.bottomIcon, messageData.content.bottom.logo, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
      holder.bottomDesc.setText(messageData.content.bottom.name);

    }else{
      // Reset for reused holders, as with the list above.
      holder.bottomLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected OfficialBrandMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
    // Recorded here for use by later binds.
    mParentContext = parent.getContext();
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_brand_card, parent, false);
    OfficialBrandMessageViewHolder viewHolder = new OfficialBrandMessageViewHolder(view);
    return viewHolder;
  }

  /**
   * Inner class holding the card's views, looked up once per inflated item.
   */
  class OfficialBrandMessageViewHolder extends RecyclerView.ViewHolder {
    public TUrlImageView imageUrl;
    public TUrlImageView avatar;
    public TextView title;
    public TextView content;
    public ListView listView;
    public View bottomLayout;
    public TUrlImageView bottomIcon;
    public TextView bottomDesc;

    public OfficialBrandMessageViewHolder(View itemView) {
      super(itemView);
      imageUrl = (TUrlImageView)itemView.findViewById(R.id.official_msg_item_icon);
      // The image is sized from its layout params and not auto-released.
      imageUrl.enableSizeInLayoutParams(true);
      imageUrl.setAutoRelease(false);
      imageUrl.setEnableLayoutOptimize(true);
      // Width is the screen width minus the card margin dimension. For example, a 1080 px screen
      // and a 48 px margin give 1032 px. It is set once per holder.
      if (imageUrl.getLayoutParams() != null) {
        imageUrl.getLayoutParams().width = DisplayUtil.getScreenWidth()
            - imageUrl.getContext().getResources().getDimensionPixelSize(R.dimen.official_msg_item_one_plus_n_card_margin);
      }
      avatar = (TUrlImageView)itemView.findViewById(R.id.official_msg_item_avatar);
      title = (TextView)itemView.findViewById(R.id.official_msg_item_title);
      content = (TextView)itemView.findViewById(R.id.official_msg_item_content);
      listView = (ListView)itemView.findViewById(R.id.official_msg_item_listview);
      bottomLayout = itemView.findViewById(R.id.official_msg_item_bottom_layout);
      bottomIcon = (TUrlImageView)itemView.findViewById(R.id.official_msg_item_bottom_icon);
      bottomDesc = (TextView) itemView.findViewById(R.id.official_msg_item_bottom_text);
    }
  }
}
