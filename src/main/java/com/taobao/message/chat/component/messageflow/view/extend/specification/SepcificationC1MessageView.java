/*
 * Renders one message-flow item in one of two card forms. A C1 card is filled from the JSON of the
 * message's original data. A shared-goods card is filled from a ShareGoodsMsgVO plus a cached
 * GoodsLabelCardView that supplies price and tag labels. getItemViewType gives shared-goods
 * messages their own view types, which onCreateViewHolder and onCreateContentHolder turn into a
 * bubble side and a layout. componentWillMount must run before any holder is created or bound,
 * because every card size comes from the screen width it reads. Card taps become a bubble event
 * that handleEvent passes to the action service, and long presses bubble the tagged MessageVO.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsMsgVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specification C1卡片消息组件
 */
@ExportComponent(name = SepcificationC1MessageView.NAME, register = true, preload = true)
public class SepcificationC1MessageView extends BizMessageView<Object, SepcificationC1MessageView.SepcificationCViewHolder> implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Host activity taken from the runtime context in componentWillMount. It is used for the
     * intent page name, for resources, and as the context for action calls and label cards.
     */
    private Activity mContext;
    public static final String NAME = "component.message.flowItem.sepC1";

    /**
     * Screen width in pixels, set in componentWillMount. Every card, logo and text size below is a
     * fraction of it, so it must be set before holders are created.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * Card width: 0.65066665 of the screen width. On a 1080 px screen that is (int)702.72 = 702
     * px.
     */
    private int b2Width;
    /**
     * C1 card height, keeping a 244:115 ratio to b2Width. With b2Width 702, 702 / 244 * 115 =
     * 330.86, stored as 330.
     */
    private int b2Height;
    /**
     * Corner radius of the logo image: 3 units on the 244-wide scale. With b2Width 702 it is
     * (int)8.63 = 8 px.
     */
    private int smallRadius;
    private int bigRadius;

    /**
     * One label card per message code, so rebinding the same message reuses its labels instead of
     * building and rendering them again. Filled in renderShareGoodsData, updated in onReceive and
     * destroyed in componentWillUnmount.
     */
    private Map<MsgCode, GoodsLabelCardView> goodsLabelCardViewCache = new HashMap<>(20);

    private IAccount account;
    /**
     * Runs the action URLs of clicked cards. onClick only dispatches a click event when this is
     * non-null.
     */
    private IWXActionService dynamicCardService;

    private String pageName;
    private int bizType;

    /**
     * Share-goods cards use the same width as C1 cards. Their height is WRAP_CONTENT so the card
     * grows with the optional label rows.
     */
    private int goodsCardWidth;
    private int goodsCardHeight;

    /**
     * Pixel size passed to PriceUtil for share-goods prices: 4.8% of the screen width, so 51 px on
     * a 1080 px screen.
     */
    private int priceTextSize;

    /**
     * Keeps pre-inflated share-goods layouts so createViewHolderForShareGoods can skip inflation.
     */
    private MessageViewRenderPool renderPool = new MessageViewRenderPool();

    /**
     * When this provider is present, every image view gets its URL stored under monitor_url_tag
     * before loading.
     */
    private IStableProbeProvider spProvider;

    /**
     * Registers the share-goods layout with the render pool and asks for two views to be
     * pre-rendered at construction, before any holder is requested.
     */
    public SepcificationC1MessageView() {
        renderPool.register(SepcificationC1MessageView.NAME, MessageViewRenderType.NONE, R.layout.mp_chat_item_msg_share_goods);
        renderPool.preRender(SepcificationC1MessageView.NAME, MessageViewRenderType.NONE, 2);
        spProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
    }

    /**
     * holder布局
     */
    static final class SepcificationCViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder shared by both layouts. Each factory fills only the fields its layout has; for
         * example spBtn and spSeal are set only for C1 cards and spLabelLayout only for
         * share-goods cards. The other fields stay null.
         */
        TUrlImageView spLogo;
        TextView spTitle;
        LinearLayout spPriceLayout;//价格layout
        TextView spPrice;
        TextView spPriceEnd;
        TextView spPriceRightText;
        TUrlImageView spPriceRightImage;
        TextView spBtn;
        TUrlImageView spIcon;
        TextView spTipLeft;
        TextView spTipRight;
        TUrlImageView spSeal;
        LinearLayout spLabelLayout;

        SepcificationCViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建C1卡片的holder
     */
    private SepcificationCViewHolder createViewHolderForC1Card(Context context, ViewGroup parent) {
        // Inflates the C1 layout directly, without the render pool. Both the whole item and its
        // button use this component as click listener, so onClick tells them apart only by the tag
        // each one carries.
        View itemView = LayoutInflater.from(context).inflate(R.layout.mp_chat_item_msg_specification_c1, parent, false);
        SepcificationCViewHolder holder = new SepcificationCViewHolder(itemView);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spLogo = itemView.findViewById(R.id.sp_logo);
        holder.spLogo.enableSizeInLayoutParams(true);
        // Square logo at 0.21333334 of the screen width: 230.4, stored as 230 px, on a 1080 px
        // screen.
        holder.spLogo.getLayoutParams().width = (int)(0.21333334f * LAYOUT_FULLSCREEN_WIDTH);
        holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;
        holder.spTitle = itemView.findViewById(R.id.sp_title);
        holder.spPriceLayout = itemView.findViewById(R.id.sp_price_layout);
        holder.spPrice = itemView.findViewById(R.id.sp_price);
        holder.spPriceEnd = itemView.findViewById(R.id.sp_price_end);
        holder.spPriceRightText = itemView.findViewById(R.id.sp_price_right_text);
        holder.spPriceRightImage = itemView.findViewById(R.id.sp_price_right_image);
        holder.spBtn = itemView.findViewById(R.id.sp_btn);
        holder.spBtn.setOnClickListener(this);
        holder.spIcon = itemView.findViewById(R.id.sp_icon);
        holder.spTipLeft = itemView.findViewById(R.id.sp_tip_left);
        holder.spTipRight = itemView.findViewById(R.id.sp_tip_right);
        holder.spSeal = itemView.findViewById(R.id.sp_seal);
        return holder;
    }

    private SepcificationCViewHolder createViewHolderForShareGoods(Context context, ViewGroup parent) {
        // Takes a pre-rendered view when the pool has one. Otherwise it inflates, and the
        // inflation is logged in debug builds.
        View itemView = renderPool.acquire(SepcificationC1MessageView.NAME, MessageViewRenderType.NONE);
        if (itemView == null) {
            if (Env.isDebug()) {
                MessageLog.e("messageUILoad", " SepcificationCViewHolder LayoutInflater ");
            }
            itemView = LayoutInflater.from(context).inflate(R.layout.mp_chat_item_msg_share_goods, parent, false);
        }

        SepcificationCViewHolder holder = new SepcificationCViewHolder(itemView);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spLogo = itemView.findViewById(R.id.sp_logo);
        holder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square as wide as the card itself: 702 px on a 1080 px screen.
        holder.spLogo.getLayoutParams().width = (int)(0.65066665f * LAYOUT_FULLSCREEN_WIDTH);
        holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;
        holder.spTitle = itemView.findViewById(R.id.sp_title);
        holder.spPriceLayout = itemView.findViewById(R.id.sp_price_layout);
        holder.spPrice = itemView.findViewById(R.id.sp_price);
        holder.spLabelLayout = itemView.findViewById(R.id.sp_label_layout);
        holder.spIcon = itemView.findViewById(R.id.sp_icon);
        holder.spTipLeft = itemView.findViewById(R.id.sp_tip_left);
        // In this layout the right-hand tip text has the id sp_right_text, not sp_tip_right as in
        // the C1 layout.
        holder.spTipRight = itemView.findViewById(R.id.sp_right_text);
        return holder;
    }

    /**
     * Three consecutive view-type ids above a fixed base value. getItemViewType returns them for
     * share-goods messages, and onCreateContentHolder recognises them to pick the share-goods
     * layout.
     */
    public static final class GoodsViewType {
        private static int viewType = 7274496;
        public static int LEFT = viewType + 1;
        public static int RIGHT = viewType + 2;
        public static int CENTER = viewType + 3;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The base class sees every event first. This override then consumes only the C1 click
        // event, returning true, and reports everything else as unhandled.
        super.handleEvent(event);
        if(event == null) {
            return false;
        }

        if (TextUtils.equals(event.name, EVENT_BUBBLE_C1_CLICK)) {
            // Wraps the single action URL set by onClick in a one-element list for callActions,
            // scoped to this runtime's identifier. The callback is empty, so success and error
            // results are dropped.
            List<String> actions = new ArrayList<>();
            actions.add((String)event.strArg0);
            dynamicCardService.callActions(mContext, actions, getRuntimeContext().getIdentifier(), null, null, new IWXActionService.IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> extResult) {
                }

                @Override
                public void onSuccessResultIntent(int actionType, Intent data) {

                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
            return true;
        }

        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1: 左侧气泡, 2: 右侧气泡, 0: 其他
        int type = 0;
        if (GoodsViewType.LEFT == viewType) {
            type = 1;
        } else if (GoodsViewType.RIGHT == viewType) {
            type = 2;
        }

        // The wrapper holder is built first. The content holder is then created inside its content
        // view, using the original viewType so the matching layout is chosen.
        final BaseMessageViewHolder holder =
                wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, type);
        holder.setInnerContentVH(onCreateContentHolder(holder.getContentView(), viewType));
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is the action URL: extActionUrl on the item view, or btnAction on the C1 button.
        // An empty string means no action, so nothing is dispatched. The R.id.msg tag is set only
        // on the C1 button, so for item taps the event object is null.
        final String actionUrl = (String)v.getTag();
        if (!TextUtils.isEmpty(actionUrl) && dynamicCardService != null) {
            Message msg = (Message)v.getTag(R.id.msg);
            BubbleEvent event = new BubbleEvent(EVENT_BUBBLE_C1_CLICK);
            event.object = msg;
            event.strArg0 = actionUrl;
            dispatch(event);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Bubbles a long-press event carrying the bound MessageVO, the pressed view and, when
        // tagged, its list position. Returning true consumes the press so no click follows.
        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
        event.data = new HashMap(4);
        event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        Object message_position_tag = v.getTag(R.id.message_vo_position_tag);
        if(message_position_tag != null){
            event.data.put("MPMMLMessagePosition", message_position_tag);
        }
        event.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        return true;
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // A container notification with intArg0 0 passes its view-state string to every cached
        // label card.
        if("WeexContainerModuleEvent".equals(event.name) && event.intArg0 == 0) {
            String viewState = (String)event.strArg0;
            List<MessageVO> list = getParentComponent().getMessageVOList();
            for(Map.Entry<MsgCode, GoodsLabelCardView> entry : goodsLabelCardViewCache.entrySet()) {
                GoodsLabelCardView goodsLabelCardView = entry.getValue();
                if (goodsLabelCardView != null) {
                    goodsLabelCardView.setViewShow(viewState);
                    if(goodsLabelCardView.isTagNeedShow() || goodsLabelCardView.isPriceNeedShow()) {// 更新界面
                        // Cards whose price or tag should now show get only their own row rebound.
                        // The row is found by the card's MessageVO; indexOf returns -1 when the
                        // message is no longer in the list, and that card is skipped.
                        if(list.indexOf(goodsLabelCardView.getMessageVO()) >= 0) {
                            messageFlow.notifyItemRangeChanged(list.indexOf(goodsLabelCardView.getMessageVO()), 1, null);
                        }
                    }
                }
            }
        }
        // The base class receives every event, including the one handled above.
        super.onReceive(event);
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        bizType = props.getBizType();
        // The page name comes from the activity intent's "mpm_page_name" extra and stays null when
        // the activity or intent is missing. It is later handed to new label cards.
        mContext = getRuntimeContext().getContext();
        if (mContext != null && mContext.getIntent() != null) {
            pageName = mContext.getIntent().getStringExtra("mpm_page_name");
        }
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(),ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        account = AccountContainer.getInstance().getAccount(getRuntimeContext().getIdentifier());

        // Everything from here down is derived from the screen width. It must run before holders
        // are created, because the holder factories read LAYOUT_FULLSCREEN_WIDTH.
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;

        b2Width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        priceTextSize = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.048f);
        b2Height = (int)(b2Width * 1.0f / 244f * 115);
        // Converts the round-radius dimension from pixels back to dp. It is then scaled by b2Width
        // / 244, so the corner radius grows in proportion to the card width.
        float radiusDp = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius) / mContext.getResources().getDisplayMetrics().density;
        bigRadius = (int)(b2Width * 1.0f / 244f * radiusDp);
        smallRadius = (int)(b2Width * 1.0f / 244f * 3);
        goodsCardWidth = b2Width;
        goodsCardHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Reuses the item's existing layout params when there are any and only overwrites their size.
     * Otherwise it creates RelativeLayout params. Share-goods cards get goodsCardWidth with
     * WRAP_CONTENT height; C1 cards get the fixed b2Width × b2Height.
     */
    private ViewGroup.LayoutParams generateItemLayoutParams(SepcificationCViewHolder holder, MessageVO vo) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            if (isShareGoodsMessage(vo)) {
                layoutParams = new RelativeLayout.LayoutParams(goodsCardWidth, goodsCardHeight);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(b2Width, b2Height);
            }
        } else if (isShareGoodsMessage(vo)) {
            layoutParams.width = goodsCardWidth;
            layoutParams.height = goodsCardHeight;
        } else {
            layoutParams.width = b2Width;
            layoutParams.height = b2Height;
        }
        return layoutParams;
    }

    @Override
    protected void onBindContentHolder(SepcificationCViewHolder holder, MessageVO<Object> vo, int position) {
        // The size is applied on every bind, because a recycled item view may last have held the
        // other card kind.
        ViewGroup.LayoutParams itemLayoutParam = generateItemLayoutParams(holder, vo);
        holder.itemView.setLayoutParams(itemLayoutParam);
        ((RoundRectRelativeLayout)holder.itemView).setRadius(bigRadius);
        ImageShapeFeature imageShapeFeature = (ImageShapeFeature) holder.spLogo.findFeature(ImageShapeFeature.class);
        if (imageShapeFeature != null) {
            imageShapeFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }
        // The original data is serialised on every bind, but only the C1 path reads this string;
        // the share-goods path reads vo.content instead.
        String body = JSON.toJSONString(((Message)vo.originMessage).getOriginalData());
        if (isShareGoodsMessage(vo)) {
            renderShareGoodsData(holder, vo, position);
        } else {
            renderC1Data(holder, body, vo, position);
        }
    }

    private void renderShareGoodsData(SepcificationCViewHolder holder, MessageVO<Object> vo, int position) {
        // Every failure in this method is caught and logged. Debug builds rethrow it as a
        // RuntimeException so it surfaces immediately.
        try {
            holder.spLogo.setPlaceHoldForeground(mContext.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            ShareGoodsMsgVO goods = (ShareGoodsMsgVO)vo.content;

            if (Env.isDebug()) {
                MessageLog.e("AbMessageResProcessor", "UI--消息上屏图片开始加载 " + goods.picUrl);
            }

            // The logo loads with an image strategy at quality q75. In debug builds the success
            // listener logs the URL, whether the image came from the memory cache, and the bitmap
            // size.
            ImageStrategyConfig.Builder strategyBuilder = ImageStrategyConfig.a("default", 72);
            strategyBuilder.a(TaobaoImageUrlStrategy.ImageQuality.q75);
            holder.spLogo.setStrategyConfig(strategyBuilder.a());
            holder.spLogo.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (Env.isDebug()) {
                        MessageLog.e("AbMessageResProcessor", "UI--消息上屏图片！" + ("url=" + succPhenixEvent.b()) + ", 是否从内存缓存加载=" + succPhenixEvent.e() + ", 宽=" + succPhenixEvent.c().getBitmap().getWidth() + ", 高=" + succPhenixEvent.c().getBitmap().getHeight());
                    }
                    return false;
                }
            });
            if(spProvider != null) {
                holder.spLogo.setTag(R.id.monitor_url_tag, goods.picUrl);
            }
            holder.spLogo.setImageUrl(goods.picUrl);
            if(!TextUtils.isEmpty(goods.price)) {

                // Example: "19.9-29.9" is reduced by format to "19.90", which
                // PriceUtil.processPrice styles at priceTextSize. When the price is empty, spPrice
                // is not touched.
                String price = format(goods.price);
                holder.spPrice.setText(PriceUtil.processPrice(price, priceTextSize));
            }


            try {
                // On a cache miss the label card is created and cached immediately, but render()
                // runs 100 ms later on the UI handler. A render failure is only logged. Until the
                // card renders, a bind may see no price or tag to show; a later onReceive
                // notification is what rebinds the row.
                GoodsLabelCardView finalGoodsLabelCardView = goodsLabelCardViewCache.get(getCacheKey(vo));
                if (finalGoodsLabelCardView == null) {
                    String dataSourceType = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
                    finalGoodsLabelCardView = new GoodsLabelCardView(mContext, vo, goods, pageName, bizType, dataSourceType);
                    final GoodsLabelCardView finalGoodsLabelCardView1 = finalGoodsLabelCardView;
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                finalGoodsLabelCardView1.render();
                            }catch (Throwable e) {
                                MessageLog.e("AbsComponent", e.toString());
                            }
                        }
                    }, 100);
                    goodsLabelCardViewCache.put(getCacheKey(vo), finalGoodsLabelCardView);
                }

                // A label view can have only one parent, and the same cached label may still sit
                // in another recycled holder. So it is detached from its old parent before being
                // added here, or addView would throw.
                if (finalGoodsLabelCardView.isPriceNeedShow()) {
                    holder.spPrice.setVisibility(View.GONE);
                    holder.spPriceLayout.removeAllViews();
                    if (finalGoodsLabelCardView.getPriceLabel().getParent() != null) {
                        ((ViewGroup) finalGoodsLabelCardView.getPriceLabel().getParent()).removeView(finalGoodsLabelCardView.getPriceLabel());
                    }
                    holder.spPriceLayout.addView(finalGoodsLabelCardView.getPriceLabel());
                    holder.spPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.spPrice.setVisibility(View.VISIBLE);
                    holder.spPriceLayout.setVisibility(View.GONE);
                }

                if (finalGoodsLabelCardView.isTagNeedShow()) {//当没有数据展示的时候，让整个view不占高度
                    holder.spLabelLayout.removeAllViews();
                    if (finalGoodsLabelCardView.getTagLabel().getParent() != null) {
                        if(finalGoodsLabelCardView.getTagLabel().getParent() != null) {
                            ((ViewGroup)finalGoodsLabelCardView.getTagLabel().getParent()).removeView(finalGoodsLabelCardView.getTagLabel());
                        }
                    }
                    holder.spLabelLayout.addView(finalGoodsLabelCardView.getTagLabel());
                    // The tag row fades in only the first time this layout shows a tag. When the
                    // animation ends it sets the tag to true, and later binds then just make the
                    // row visible without animating again.
                    if (holder.spLabelLayout.getTag() == null || (!(holder.spLabelLayout.getTag() instanceof Boolean))) {
                        showWithAlphaAnimation(holder.spLabelLayout);
                    } else {
                        if ((boolean)holder.spLabelLayout.getTag()) {
                            holder.spLabelLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // With no tag label the row is emptied, so it takes no height, but left
                    // visible.
                    holder.spLabelLayout.removeAllViews();
                    holder.spLabelLayout.setVisibility(View.VISIBLE);
                }

            } catch (Throwable t) {
                MessageLog.e("AbsComponent", t.toString());
            }

            holder.spTitle.setText(goods.title);

            String icon = goods.footerIcon;
            // The footer icon is reloaded only when its URL differs from the one already set.
            // Rebinding the same message therefore does not restart the image load.
            if (!TextUtils.equals(holder.spIcon.getImageUrl(), icon)) {
                if(spProvider != null) {
                    holder.spIcon.setTag(R.id.monitor_url_tag, icon);
                }
                holder.spIcon.setImageUrl(icon);
            }

            String footerText = goods.footerText;
            holder.spTipLeft.setText(footerText);//左侧文本可能为空

            String footerRightText = goods.footerRightText;
            // The right-hand tip shows footerRightText first, then subDesc, and is hidden when
            // both are empty.
            if (TextUtils.isEmpty(footerRightText)) {
                if (!TextUtils.isEmpty(goods.subDesc)) {
                    holder.spTipRight.setVisibility(View.VISIBLE);
                    holder.spTipRight.setText(goods.subDesc);
                } else {
                    holder.spTipRight.setVisibility(View.GONE);
                }
            } else {
                holder.spTipRight.setVisibility(View.VISIBLE);
                holder.spTipRight.setText(footerRightText);
            }

            String actionUrl = goods.extActionUrl;
            if (!TextUtils.isEmpty(actionUrl)) {
                // Always set, including to "" when there is no action. This overwrites a URL left
                // by an earlier binding of a recycled view, and onClick ignores empty tags.
                holder.itemView.setTag(actionUrl);
            } else {
                holder.itemView.setTag("");
            }

            // onLongClick reads these two tags to build its long-press event.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, vo);
            holder.itemView.setTag(R.id.message_vo_position_tag, position);

        }catch (Throwable e) {
            MessageLog.e("AbsComponent", Log.getStackTraceString(e));
            if(Env.isDebug()) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String format(String price) {
        // Keeps only the text before the first "-", so a price range shows its lower bound:
        // "19.9-29.9" becomes "19.9", then "19.90".
        String p = price.split("-")[0];
        return formatSimplePrice(p);
    }

    private static String formatSimplePrice(String price) {
        // Truncates rather than rounds the decimals to two digits and appends ".00" when there are
        // none. For example "12.345" gives "12.34" and "12" gives "12.00", while "12.5" stays
        // "12.5" because only decimals longer than two digits are changed.
        String[] priceArray = price.split("\\.");
        StringBuilder priceStringBuilder = new StringBuilder();
        if (priceArray.length > 0) {
            priceStringBuilder.append(priceArray[0]);
        }

        if (priceArray.length > 1) {
            String decimal = priceArray[1];
            if (decimal.length() > 2) {
                decimal = priceArray[1].substring(0, 2);
            }
            priceStringBuilder.append(".");
            priceStringBuilder.append(decimal);
        } else {
            priceStringBuilder.append(".");
            priceStringBuilder.append("00");
        }
        return priceStringBuilder.toString();
    }

    //动画逐渐显示出来
    private void showWithAlphaAnimation(final View view) {
        // Fades the view from alpha 0 to 1 over 300 ms. Visibility is set to VISIBLE and the tag
        // to true only when the animation ends; renderShareGoodsData reads that tag to skip the
        // fade on later binds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setTag(true);
            }
        });
        animator.start();
    }

    /**
     * 创建内容holder
     */
    @Override
    protected SepcificationCViewHolder onCreateContentHolder(RelativeLayout mContentLayout, int viewType) {
        // The three share-goods ids use the pooled share-goods layout. Any other view type gets
        // the C1 layout.
        if(viewType == GoodsViewType.LEFT || viewType == GoodsViewType.RIGHT || viewType == GoodsViewType.CENTER) {
            return createViewHolderForShareGoods(mContentLayout.getContext(), mContentLayout);
        }
        return createViewHolderForC1Card(mContentLayout.getContext(), mContentLayout);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // This component has no presenter or view implementation; both getters return null.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void componentWillUnmount() {
        // Destroys every cached label card after the base class unmounts.
        super.componentWillUnmount();
        for(GoodsLabelCardView goodsLabelCardView : goodsLabelCardViewCache.values()) {
            if(goodsLabelCardView != null) {
                goodsLabelCardView.destroy();
            }
        }
    }

    @Override
    public int getItemViewType(MessageVO<Object> vo, @NonNull IComponentizedListItem.ItemViewTypeHelper helper) {
        // Share-goods messages get a type from headType: 1 gives LEFT, 2 gives RIGHT, and any
        // other value gives CENTER. Other messages keep the base class's type.
        if (isShareGoodsMessage(vo)) {
            if(vo.headType == 1) {
                return GoodsViewType.LEFT;
            } else if(vo.headType == 2) {
                return GoodsViewType.RIGHT;
            } else {
                return GoodsViewType.CENTER;
            }
        }
        return super.getItemViewType(vo, helper);
    }

    private MsgCode getCacheKey(MessageVO vo) {
        // Keyed by message code, so every binding of one message shares one label card.
        return ((Message)vo.originMessage).getCode();
    }

    private boolean isShareGoodsMessage(final MessageVO vo) {
        // 111: 分享商品消息类型
        return ((Message)vo.originMessage).getMsgType() == 111
                || vo.content instanceof ShareGoodsMsgVO;
    }

    private void renderC1Data(SepcificationCViewHolder holder, String body, MessageVO vo, int position) {
        try {
            // Fields missing from the JSON come back from optString as "". That hides the matching
            // view or clears its text, so a recycled holder shows nothing left over from an
            // earlier message.
            JSONObject msgJson = new JSONObject(body);

            String logoUrl = msgJson.optString("picUrl");
            holder.spLogo.setImageUrl(logoUrl);
            if(spProvider != null) {
                holder.spLogo.setTag(R.id.monitor_url_tag, logoUrl);
            }

            String title = msgJson.optString("title");
            holder.spTitle.setText(title);

            String p = msgJson.optString("price");
            if (TextUtils.isEmpty(p)) {
                holder.spPriceLayout.setVisibility(View.GONE);
            } else {
                holder.spPriceLayout.setVisibility(View.VISIBLE);
                // Whole and decimal parts go to separate views. "12.345" shows "12" and ".34", and
                // "8" shows "8" and ".00". Unlike format, no "-" range is removed here.
                String[] priceArray = p.split("\\.");
                if (priceArray.length > 0) {
                    holder.spPrice.setText(priceArray[0]);
                }

                if (priceArray.length > 1) {
                    String decimal = priceArray[1];
                    if (decimal.length() > 2) {
                        decimal = priceArray[1].substring(0, 2);
                    }
                    holder.spPriceEnd.setText("." + decimal);
                } else {
                    holder.spPriceEnd.setText(".00");
                }
            }

            String subDesc = msgJson.optString("subDesc");
            if (TextUtils.isEmpty(subDesc)) {
                holder.spPriceRightText.setVisibility(View.GONE);
            } else {
                holder.spPriceRightText.setVisibility(View.VISIBLE);
                holder.spPriceRightText.setText(subDesc);
            }

            String tagImgUrl = msgJson.optString("tagImgUrl");
            if (TextUtils.isEmpty(tagImgUrl)) {
                holder.spPriceRightImage.setVisibility(View.GONE);
            } else {
                holder.spPriceRightImage.setVisibility(View.VISIBLE);
                holder.spPriceRightImage.setImageUrl(tagImgUrl);
                if(spProvider != null) {
                    holder.spPriceRightImage.setTag(R.id.monitor_url_tag, tagImgUrl);
                }
            }

            String footerIcon = msgJson.optString("footerIcon");
            // The footer icon and left footer text are always set, even when empty. Only the right
            // tip, button and stamp are hidden when empty.
            holder.spIcon.setImageUrl(footerIcon);
            if(spProvider != null) {
                holder.spIcon.setTag(R.id.monitor_url_tag, footerIcon);
            }

            String footerText = msgJson.optString("footerText");
            holder.spTipLeft.setText(footerText);

            String footerTip = msgJson.optString("footerTip");
            if (TextUtils.isEmpty(footerTip)) {
                holder.spTipRight.setVisibility(View.GONE);
            } else {
                holder.spTipRight.setVisibility(View.VISIBLE);
                holder.spTipRight.setText(footerTip);
            }

            String btn = msgJson.optString("btn");
            if (TextUtils.isEmpty(btn)) {
                holder.spBtn.setVisibility(View.GONE);
            } else {
                holder.spBtn.setVisibility(View.VISIBLE);
                holder.spBtn.setText(btn);
            }
            String stamp = msgJson.optString("stamp");
            if (TextUtils.isEmpty(stamp)) {
                holder.spSeal.setVisibility(View.GONE);
            } else {
                holder.spSeal.setVisibility(View.VISIBLE);
                holder.spSeal.setImageUrl(stamp);
                if(spProvider != null) {
                    holder.spSeal.setTag(R.id.monitor_url_tag, stamp);
                }
            }

            String extActionUrl = msgJson.optString("extActionUrl");
            if (!TextUtils.isEmpty(extActionUrl)) {
                holder.itemView.setTag(extActionUrl);
            } else {
                holder.itemView.setTag("");
            }

            String btnAction = msgJson.optString("btnAction");
            if (!TextUtils.isEmpty(btnAction)) {
                // The button carries its own action URL, plus the original message under R.id.msg,
                // which onClick puts on the event. The item view carries extActionUrl, so the
                // button and the card body can trigger different actions.
                holder.spBtn.setTag(btnAction);
            } else {
                holder.spBtn.setTag("");
            }
            holder.spBtn.setTag(R.id.msg, vo.originMessage);

            holder.itemView.setTag(R.id.message_flow_vo_tag_id, vo);
            holder.itemView.setTag(R.id.message_vo_position_tag, position);
        }catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        }catch (Throwable t) {
            MessageLog.e("AbsComponent", t);
        }
    }

    /**
     * Event name dispatched by onClick and consumed by handleEvent.
     */
    public static final String EVENT_BUBBLE_C1_CLICK = "EVENT_BUBBLE_C1_CLICK";
}
