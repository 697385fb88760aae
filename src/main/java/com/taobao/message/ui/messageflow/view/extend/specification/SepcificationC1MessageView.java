/*
 * Renders two kinds of chat message bubble inside the message flow list: shared-goods cards, and
 * generic "C1" cards whose fields are parsed from a JSON message body. A message counts as shared
 * goods when its message type is 111 or its content is a ShareGoodsMsgVO, and that test picks the
 * view type, the layout, the item size and the bind routine. Shared-goods cards also get price and
 * tag labels from a GoodsLabelCardView, cached per MsgCode for the component's lifetime and
 * refreshed when a "WeexContainerModuleEvent" arrives. Taps turn into an EVENT_BUBBLE_C1_CLICK
 * bubble event that is handled by passing the action URL to the dynamic card service. Long presses
 * turn into a long-press bubble event for the parent flow.
 */
package com.taobao.message.ui.messageflow.view.extend.specification;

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

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.ui.messageflow.R;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageViewHolder;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.sharegoods.ShareGoodsMsgVO;
import com.taobao.message.ui.messageflow.view.helper.WrapViewHolderHelper;
import com.taobao.message.ui.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered and preloaded under the same string as NAME, so the render pool key and the exported
 * component name match.
 */
@ExportComponent(name = "component.message.flowItem.sepC1", preload = true, register = true)
public class SepcificationC1MessageView extends BizMessageView<Object, SepcificationC1MessageView.SepcificationCViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public static final String NAME = "component.message.flowItem.sepC1";

    /**
     * Bubble event name shared by onClick, which dispatches it, and handleEvent, which consumes
     * it.
     */
    public static final String EVENT_BUBBLE_C1_CLICK = "EVENT_BUBBLE_C1_CLICK"; 

    private Activity mContext;

    private IDynamicCardService dynamicCardService;

    //屏幕宽度
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * Bubble sizes derived from the screen width in componentWillMount; they stay 0 until that
     * call, so holders built earlier get zero-size logos.
     */
    private int b2Width;
    private int b2Height;
    private int bigRadius;
    private int smallRadius;

    /**
     * Pixel size passed to PriceUtil.processPrice for shared-goods prices, 4.8% of the screen
     * width.
     */
    private int priceTextSize;

    /**
     * Label views keyed by message code, so each message builds and renders its labels once even
     * when its row is rebound many times; entries are destroyed only in componentWillUnmount.
     */
    private Map<MsgCode,GoodsLabelCardView> goodsLabelCardViewCache = new HashMap<>(20);

    private IAccount account;

    /**
     * Pool of pre-inflated shared-goods layouts; createViewHolderForShareGoods falls back to
     * inflating when the pool returns null.
     */
    private MessageViewRenderPool renderPool = new MessageViewRenderPool();

    /**
     * Shared-goods cards use the full bubble width but let their height wrap the content, unlike
     * C1 cards, which use the fixed b2Height.
     */
    private int goodsCardWidth;
    private int goodsCardHeight;

    /**
     * Asks the pool to pre-render two shared-goods layouts ahead of the first bind, under the NAME
     * key and NONE render type.
     */
    public SepcificationC1MessageView(){
        super();
        renderPool.register(NAME, MessageViewRenderType.NONE, R.layout.mp_chat_item_msg_share_goods);
        renderPool.preRender(NAME, MessageViewRenderType.NONE, 2);
    }

    /**
     * Must run before any holder is created, because the holder factories and
     * generateItemLayoutParams read the sizes computed here.
     */
    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
        account = AccountContainer.getInstance().getAccount(props.getIdentify());
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // Worked example for a 1080 px wide screen: b2Width = (int)(0.65066665 × 1080) = 702,
        // priceTextSize = 51, b2Height = (int)(702 / 244 × 115) = 330, bigRadius = 34 and
        // smallRadius = 8, so height and radii keep fixed ratios to the width.
        b2Width = (int) (0.65066665f * LAYOUT_FULLSCREEN_WIDTH);
        priceTextSize = (int) (0.048f * LAYOUT_FULLSCREEN_WIDTH);
        b2Height = (int) (b2Width * 1f / 244 * 115);
        bigRadius = (int) (b2Width * 1f / 244 * 12);
        smallRadius = (int) (b2Width * 1f / 244 * 3);
        goodsCardWidth = b2Width;
        goodsCardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Shared-goods messages get one of three view types in the GoodsViewType range, so left, right
     * and centred bubbles are recycled separately; every other message uses the parent's type.
     */
    @Override
    public int getItemViewType(MessageVO<Object> messageVO,  @NonNull IComponentizedListItem.ItemViewTypeHelper helper) {
        if(isShareGoodsMessage(messageVO)){
            // 气泡分左右，所以需要各自的viewType
            return messageVO.headType == 1
                    ? GoodsViewType.LEFT
                    : messageVO.headType == 2
                    ? GoodsViewType.RIGHT
                    // 其余情况使用居中的type
                    : GoodsViewType.CENTER;
        }else {
            return super.getItemViewType(messageVO, helper);
        }
    }

    /**
     * Maps the view type back to the wrapper mode the helper expects (1 left, 2 right, 0 centre);
     * non-goods types also fall to mode 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1：左侧，2：右侧，0：居中
        int mode = viewType == GoodsViewType.LEFT
                ? 1
                : viewType == GoodsViewType.RIGHT
                ? 2
                : 0;
        MessageViewHolder holder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(),parent, mode);
        holder.setContent(onCreateContentHolder(holder.tvContent, viewType));
        return holder;
    }

    /**
     * Builds a holder ahead of time without a parent view; the same mode mapping as
     * onCreateViewHolder applies.
     */
    public RecyclerView.ViewHolder onPreCreateViewHolder(Context context, int viewType) {
        // 1：左侧，2：右侧，0：居中
        int mode = viewType == GoodsViewType.LEFT
                ? 1
                : viewType == GoodsViewType.RIGHT
                ? 2
                : 0;
        // Pre-creation can happen before the helper has been set, so one is created on demand with
        // a null argument.
        if(wrapViewHolderHelper==null){
            wrapViewHolderHelper = new WrapViewHolderHelper(null);
        }
        MessageViewHolder holder = wrapViewHolderHelper.onCreateViewHolder(context,null, mode);
        holder.setContent(onCreateContentHolder(holder.tvContent, viewType));
        return holder;
    }

    /**
     * Only the three GoodsViewType values get the shared-goods layout; any other view type gets
     * the C1 layout.
     */
    @Override
    protected SepcificationCViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        if(viewType == GoodsViewType.LEFT || viewType == GoodsViewType.RIGHT || viewType == GoodsViewType.CENTER){
            return createViewHolderForShareGoods(parent.getContext(),parent);
        }else {
            return createViewHolderForC1Card(parent.getContext(),parent);
        }
    }

    /**
     * 创建分享商品样式
     */
    private SepcificationCViewHolder createViewHolderForShareGoods(Context context, ViewGroup contentParent) {
        // acquire yields a pre-rendered view while the pool has one; otherwise the layout is
        // inflated here and logged in debug builds.
        View viewRoot = renderPool.acquire(NAME, MessageViewRenderType.NONE);
        if(viewRoot == null){
            if(Env.isDebug()){
                MessageLog.e("messageUILoad"," SepcificationCViewHolder LayoutInflater ");
            }
            viewRoot = LayoutInflater.from(context).inflate(R.layout.mp_chat_item_msg_share_goods, contentParent, false);
        }
        SepcificationCViewHolder holder = new SepcificationCViewHolder(viewRoot);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spLogo = (TUrlImageView) viewRoot.findViewById(R.id.sp_logo);
        //强制使用布局参数中的尺寸
        holder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square whose side equals the bubble width, b2Width.
        holder.spLogo.getLayoutParams().width = (int) (0.65066665f * LAYOUT_FULLSCREEN_WIDTH);
        holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;
        holder.spTitle = (TextView) viewRoot.findViewById(R.id.sp_title);
        holder.spPriceLayout = (LinearLayout) viewRoot.findViewById(R.id.sp_price_layout);
        holder.spPrice = (TextView) viewRoot.findViewById(R.id.sp_price);
        holder.spLabelLayout = (LinearLayout) viewRoot.findViewById(R.id.sp_label_layout);
        holder.spIcon = (TUrlImageView) viewRoot.findViewById(R.id.sp_icon);
        holder.spTipLeft = (TextView) viewRoot.findViewById(R.id.sp_tip_left);
        holder.spTipRight = (TextView) viewRoot.findViewById(R.id.sp_right_text);
        return holder;
    }

    /**
     * 创建C1Card样式
     */
    private SepcificationCViewHolder createViewHolderForC1Card(Context context, ViewGroup contentParent) {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.mp_chat_item_msg_specification_c1, contentParent, false);
        SepcificationCViewHolder holder = new SepcificationCViewHolder(viewRoot);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spLogo = (TUrlImageView) viewRoot.findViewById(R.id.sp_logo);
        //强制使用布局参数中的尺寸
        holder.spLogo.enableSizeInLayoutParams(true);
        // C1 logos are smaller squares, about 21% of the screen width (230 px on a 1080 px
        // screen).
        holder.spLogo.getLayoutParams().width = (int) (0.21333334f * LAYOUT_FULLSCREEN_WIDTH);
        holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;
        holder.spTitle = (TextView) viewRoot.findViewById(R.id.sp_title);
        holder.spPriceLayout = (LinearLayout) viewRoot.findViewById(R.id.sp_price_layout);
        holder.spPrice = (TextView) viewRoot.findViewById(R.id.sp_price);
        holder.spPriceEnd = (TextView) viewRoot.findViewById(R.id.sp_price_end);
        holder.spPriceRightText = (TextView) viewRoot.findViewById(R.id.sp_price_right_text);
        holder.spPriceRightImage = (TUrlImageView) viewRoot.findViewById(R.id.sp_price_right_image);
        holder.spBtn = (TextView) viewRoot.findViewById(R.id.sp_btn);
        holder.spBtn.setOnClickListener(this);
        holder.spIcon = (TUrlImageView) viewRoot.findViewById(R.id.sp_icon);
        holder.spTipLeft = (TextView) viewRoot.findViewById(R.id.sp_tip_left);
        holder.spTipRight = (TextView) viewRoot.findViewById(R.id.sp_tip_right);
        holder.spSeal = (TUrlImageView) viewRoot.findViewById(R.id.sp_seal);
        return holder;
    }

    /**
     * Sizes and rounds the card first, then fills it by message kind; the holder was built for the
     * same kind because getItemViewType and this method use the same isShareGoodsMessage test.
     */
    @Override
    protected void onBindContentHolder(final SepcificationCViewHolder holder, final MessageVO<Object> messageVO, final int position) {
        ViewGroup.LayoutParams lp = generateItemLayoutParams(holder, messageVO);
        /************** 设置容器的宽和高 ***************/
        //重用并设置当前布局params
        holder.itemView.setLayoutParams(lp);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);
        // The logo's corners use the small radius only when the image view carries a shape
        // feature.
        ImageShapeFeature imageShapeFeature = (ImageShapeFeature) holder.spLogo.findFeature(ImageShapeFeature.class);
        if (imageShapeFeature != null) {
            imageShapeFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }

        // Both render paths expect originMessage to be a Message; the C1 path parses its msgData
        // as JSON.
        final Message originMessage = (Message) messageVO.originMessage;
        String msgData = originMessage.getMsgData();
        if(isShareGoodsMessage(messageVO)){
            renderShareGoodsData(holder, msgData, messageVO, position);
        }
        else{
            renderC1Data(holder,msgData,messageVO, position);
        }
    }

    /**
     * Fills a shared-goods card from the ShareGoodsMsgVO in messageVO.content; msgData is not read
     * here. Any failure is logged and rethrown only in debug builds.
     */
    private void renderShareGoodsData(final SepcificationCViewHolder holder, final String msgData, final MessageVO messageVO, final int position){
        try {
            holder.spLogo.setPlaceHoldForeground(mContext.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            ShareGoodsMsgVO shareGoodsMsgVO = (ShareGoodsMsgVO) messageVO.content;
            if (Env.isDebug()) {
                MessageLog.e("AbMessageResProcessor", "UI--消息上屏图片开始加载 " + shareGoodsMsgVO.picUrl);
            }
            // Loads a reduced size at quality 75; the success listener only logs URL and bitmap
            // size in debug builds and returns false.
            holder.spLogo.setStrategyConfig(ImageStrategyConfig.a("default", 72).a(TaobaoImageUrlStrategy.ImageQuality.q75).a());
            holder.spLogo.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (Env.isDebug()) {
                        MessageLog.e("AbMessageResProcessor", "UI--消息上屏图片！url=" + succPhenixEvent.e() + ", 是否从内存缓存加载=" + succPhenixEvent.b() + ", 宽="
                                + succPhenixEvent.a().getBitmap().getWidth() + ", 高=" + succPhenixEvent.a().getBitmap().getHeight());
                    }
                    return false;
                }
            });
            holder.spLogo.setImageUrl(shareGoodsMsgVO.picUrl);
            //设置当前价格
            if(!TextUtils.isEmpty(shareGoodsMsgVO.price)){
                // Normalises the price to at most two decimals: "12.345" becomes "12.34", "12"
                // becomes "12.00" and "12.5" stays "12.5". An empty price leaves the previous
                // row's text in place.
                final String[] split = shareGoodsMsgVO.price.split("\\.");
                StringBuilder sb = new StringBuilder();
                if (split.length > 0) {
                    sb.append(split[0]);
                }
                if (split.length > 1) {
                    String endString = split[1].length() > 2 ? split[1].substring(0, 2) : split[1];
                    sb.append(".");
                    sb.append(endString);
                } else {
                    sb.append(".");
                    sb.append("00");
                }
                holder.spPrice.setText(PriceUtil.processPrice(sb.toString(),priceTextSize));
            }

            //商品标签
            GoodsLabelCardView goodsLabelCardView = goodsLabelCardViewCache.get(getCacheKey(messageVO));
            if(goodsLabelCardView==null){
                goodsLabelCardView = new GoodsLabelCardView(mContext,messageVO,shareGoodsMsgVO,getProps().getDataSource());
                final GoodsLabelCardView finalGoodsLabelCardView = goodsLabelCardView;
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalGoodsLabelCardView.render();
                    }
                }, 100);
                goodsLabelCardViewCache.put(getCacheKey(messageVO),goodsLabelCardView);
            }

            // When the label view supplies a price, it replaces the plain price text; the label is
            // detached from any earlier parent first, because a View can have only one parent and
            // the cached label may still sit in another recycled row.
            if(goodsLabelCardView.isPriceNeedShow()){
                holder.spPrice.setVisibility(View.GONE);
                holder.spPriceLayout.removeAllViews();
                if(goodsLabelCardView.getPriceLabel().getParent()!=null){
                    ((ViewGroup)goodsLabelCardView.getPriceLabel().getParent()).removeView(goodsLabelCardView.getPriceLabel());
                }
                holder.spPriceLayout.addView(goodsLabelCardView.getPriceLabel());
                holder.spPriceLayout.setVisibility(View.VISIBLE);
            }else {
                holder.spPrice.setVisibility(View.VISIBLE);
                holder.spPriceLayout.setVisibility(View.GONE);
            }

            // The tag label is moved into this row the same way; the layout's tag records whether
            // the fade-in has already run.
            if(goodsLabelCardView.isTagNeedShow()){
                holder.spLabelLayout.removeAllViews();
                if(goodsLabelCardView.getTagLabel().getParent()!=null){
                    ((ViewGroup)goodsLabelCardView.getTagLabel().getParent()).removeView(goodsLabelCardView.getTagLabel());
                }
                holder.spLabelLayout.addView(goodsLabelCardView.getTagLabel());
                // A Boolean tag is present only after showWithAlphaAnimation finished, so later
                // binds show the layout at once instead of fading it in again.
                if(holder.spLabelLayout.getTag()!=null
                        && holder.spLabelLayout.getTag() instanceof Boolean){
                    if((Boolean)holder.spLabelLayout.getTag()){
                        holder.spLabelLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    showWithAlphaAnimation(holder.spLabelLayout);
                }
            }else {
                // With no tag to show, the layout is emptied but left visible.
                holder.spLabelLayout.removeAllViews();
                holder.spLabelLayout.setVisibility(View.VISIBLE);
            }

            //设置标题
            holder.spTitle.setText(shareGoodsMsgVO.title);

            //底部图标
            String spIconUrl = shareGoodsMsgVO.footerIcon;
            // The footer icon URL is set only when it differs, so a rebind with the same URL does
            // not restart the image load.
            if (!TextUtils.equals(holder.spIcon.getImageUrl(), spIconUrl)) {
                holder.spIcon.setImageUrl(spIconUrl);
            }
            //提示文字
            String leftTipStr = shareGoodsMsgVO.footerText;
            holder.spTipLeft.setText(leftTipStr);
            //提示信息
            String rightTipStr = shareGoodsMsgVO.footerRightText;
            //如果服务端的数据没有下发
            if (TextUtils.isEmpty(rightTipStr)) {
                //取 文本描述
                if (!TextUtils.isEmpty(shareGoodsMsgVO.subDesc)) {
                    // The right tip prefers footerRightText and falls back to subDesc; it is
                    // hidden only when both are empty.
                    holder.spTipRight.setVisibility(View.VISIBLE);
                    holder.spTipRight.setText(shareGoodsMsgVO.subDesc);
                } else {
                    //没有文本描述则隐藏
                    holder.spTipRight.setVisibility(View.GONE);
                }
            } else {
                //否则展示远程下发的footerRightText
                holder.spTipRight.setVisibility(View.VISIBLE);
                holder.spTipRight.setText(rightTipStr);
            }

            //根据extAction进行分发
            String spExtAction = shareGoodsMsgVO.extActionUrl;
            // The item's plain tag holds the action URL that onClick reads; an empty string makes
            // taps do nothing.
            if (!TextUtils.isEmpty(spExtAction)) {
                holder.itemView.setTag(spExtAction);
            } else {
                holder.itemView.setTag("");
            }

            // These keyed tags feed onLongClick, which reports the message and its adapter
            // position.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            holder.itemView.setTag(R.id.message_vo_position_tag,position);
        }catch (Throwable e){
            MessageLog.e("AbsComponent", Log.getStackTraceString(e));
            if(Env.isDebug()){
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Fills a C1 card from JSON fields; optString yields an empty string for absent keys, so each
     * optional part is hidden when its key is missing. Parse failures are only logged and leave
     * the holder's previous content.
     */
    private void renderC1Data(final SepcificationCViewHolder holder, final String msgData, final MessageVO messageVO, final int position){
        // 消息数据解析
        try {
            JSONObject c1CardInfo = new JSONObject(msgData);

            holder.spLogo.setImageUrl(c1CardInfo.optString("picUrl"));


            holder.spTitle.setText(c1CardInfo.optString("title"));
            String price = c1CardInfo.optString("price");
            if(TextUtils.isEmpty(price)){
                holder.spPriceLayout.setVisibility(View.GONE);
            }else {
                holder.spPriceLayout.setVisibility(View.VISIBLE);
                // Splits the price into an integer part and a decimal part of at most two digits:
                // "99.999" shows "99" and ".99", and "99" shows "99" and ".00".
                String[] split = price.split("\\.");
                if (split.length > 0) {
                    holder.spPrice.setText(split[0]);
                }
                if (split.length > 1) {
                    String endString = split[1].length() > 2 ? split[1].substring(0, 2) : split[1];
                    holder.spPriceEnd.setText("."+endString);
                } else {
                    holder.spPriceEnd.setText(".00");
                }
            }
            String rightText = c1CardInfo.optString("subDesc");
            if(TextUtils.isEmpty(rightText)){
                holder.spPriceRightText.setVisibility(View.GONE);
            }else {
                holder.spPriceRightText.setVisibility(View.VISIBLE);
                holder.spPriceRightText.setText(rightText);
            }

            String rightImage = c1CardInfo.optString("tagImgUrl");
            if(TextUtils.isEmpty(rightImage)){
                holder.spPriceRightImage.setVisibility(View.GONE);
            }else {
                holder.spPriceRightImage.setVisibility(View.VISIBLE);
                holder.spPriceRightImage.setImageUrl(rightImage);
            }

            holder.spIcon.setImageUrl(c1CardInfo.optString("footerIcon"));
            holder.spTipLeft.setText(c1CardInfo.optString("footerText"));
            String footerTip = c1CardInfo.optString("footerTip");
            if(TextUtils.isEmpty(footerTip)){
                holder.spTipRight.setVisibility(View.GONE);
            }else {
                holder.spTipRight.setVisibility(View.VISIBLE);
                holder.spTipRight.setText(footerTip);
            }

            String button = c1CardInfo.optString("btn");
            if(TextUtils.isEmpty(button)){
                holder.spBtn.setVisibility(View.GONE);
            }else {
                holder.spBtn.setVisibility(View.VISIBLE);
                holder.spBtn.setText(button);
            }
            String stamp = c1CardInfo.optString("stamp");
            if(TextUtils.isEmpty(stamp)){
                holder.spSeal.setVisibility(View.GONE);
            }else {
                holder.spSeal.setVisibility(View.VISIBLE);
                holder.spSeal.setImageUrl(stamp);
            }

            //根据extAction进行分发
            String spExtAction = c1CardInfo.optString("extActionUrl");
            // Tap on the card uses extActionUrl; tap on the button uses btnAction; both go through
            // onClick.
            if(!TextUtils.isEmpty(spExtAction)) {
                holder.itemView.setTag(spExtAction);
            }else {
                holder.itemView.setTag("");
            }
            //根据btnAction进行分发
            String spBtnAction = c1CardInfo.optString("btnAction");
            if(!TextUtils.isEmpty(spBtnAction)) {
                holder.spBtn.setTag(spBtnAction);
            }else {
                holder.spBtn.setTag("");
            }

            // The original message is attached only to the button, under R.id.msg, for onClick to
            // send with the event.
            holder.spBtn.setTag(R.id.msg,messageVO.originMessage);
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            holder.itemView.setTag(R.id.message_vo_position_tag,position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        } catch (Throwable e){
            MessageLog.e("AbsComponent", e);
        }
    }

    /**
     * Reuses the row's existing params when present and only overwrites width and height: shared
     * goods get bubble width and wrap-content height, C1 cards get the fixed b2Width by b2Height.
     */
    private ViewGroup.LayoutParams generateItemLayoutParams(SepcificationCViewHolder holder, MessageVO messageVO){
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp == null) {
            if(isShareGoodsMessage(messageVO)){
                lp = new RelativeLayout.LayoutParams(goodsCardWidth, goodsCardHeight);
            }
            else{
                lp = new RelativeLayout.LayoutParams(b2Width, b2Height);
            }
        } else {
            if(isShareGoodsMessage(messageVO)){
                lp.width = goodsCardWidth;
                lp.height = goodsCardHeight;
            }
            else{
                lp.width = b2Width;
                lp.height = b2Height;
            }
        }
        return lp;
    }

    /**
     * Serves both the card and its button, since each holds its action URL as its plain tag.
     */
    @Override
    public void onClick(View v) {
        // Stops when the tag is empty or the dynamic card service was not found during mount.
        String extAction = (String) v.getTag();
        if (TextUtils.isEmpty(extAction) || dynamicCardService == null) {
            return;
        }
        // Only the C1 button carries this tag; the event object is whatever it holds.
        Message message = (Message)v.getTag(R.id.msg);
        BubbleEvent<Message> bubbleEvent = new BubbleEvent<>(EVENT_BUBBLE_C1_CLICK);
        bubbleEvent.object = message;
        bubbleEvent.strArg0 = extAction;
        dispatch(bubbleEvent);
    }

    /**
     * Consumes only the C1 click event; every event is first passed to the parent implementation.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        super.handleEvent(event);
        if(event == null)
            return false;
        if(!TextUtils.equals(event.name, EVENT_BUBBLE_C1_CLICK))
            return false;
        // The action URL is sent as a one-item list; the callback ignores success, result intents
        // and errors.
        List<String> delegateList = new ArrayList<String>();
        delegateList.add(event.strArg0);
        dynamicCardService.callActions(mContext, delegateList, mProps.getIdentify(), null, null, new IDynamicCardService.IActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
            }

            @Override
            public void onSuccessResultIntent(int resultCode, Intent data) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        return true;
    }

    /**
     * Always consumes the long press and sends the clicked view, its message VO and, when tagged,
     * its position in a long-press bubble event.
     */
    @Override
    public boolean onLongClick(View v) {
        BubbleEvent bubbleEvent = new BubbleEvent(
                "MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<>(4);
        bubbleEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", v);
        Object tag = v.getTag(R.id.message_vo_position_tag);
        if (tag != null) {
            bubbleEvent.data.put("MPMMLMessagePosition", tag);
        }
        bubbleEvent.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(bubbleEvent);
        return true;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return messageFlow;
    }

    /**
     * Destroys every cached label view; the cache itself is not cleared.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        for(GoodsLabelCardView goodsLabelCardView:goodsLabelCardViewCache.values()){
            if(goodsLabelCardView!=null){
                goodsLabelCardView.destroy();
            }
        }
    }

    /**
     * On a "WeexContainerModuleEvent" whose intArg0 is 0, every cached label view receives the
     * card prefix, and each one that now shows a tag or price triggers a refresh of its message's
     * row, but only if that message is still in the list. The event is passed to the parent in
     * every case.
     */
    @Override
    public void onReceive(NotifyEvent<?> event){
        if("WeexContainerModuleEvent".equals(event.name)){
            if(event.intArg0 == 0){
                String cardPrefix = event.strArg0;
                List<MessageVO> messageVOList = getParentComponent().getMessageVOList();
                Set<Map.Entry<MsgCode, GoodsLabelCardView>> set = goodsLabelCardViewCache.entrySet();
                for(Map.Entry<MsgCode, GoodsLabelCardView> entry:set){
                    GoodsLabelCardView goodsLabelCardView = entry.getValue();
                    if(goodsLabelCardView!=null){
                        goodsLabelCardView.setViewShow(cardPrefix);
                        if(goodsLabelCardView.isTagNeedShow() || goodsLabelCardView.isPriceNeedShow()){
                            // notifyItemRangeChanged with count 1 makes the adapter rebind that
                            // single row, so the new label state is picked up in
                            // renderShareGoodsData.
                            if(messageVOList.indexOf(goodsLabelCardView.getMessageVO())>=0){
                                messageFlow.notifyItemRangeChanged(messageVOList.indexOf(goodsLabelCardView.getMessageVO()),1,null);
                            }
                        }
                    }
                }
            }
        }
        super.onReceive(event);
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

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    /**
     * Holds both layouts' views; fields not found in the chosen layout stay null, for example
     * spBtn and spSeal in shared-goods holders.
     */
    static final class SepcificationCViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView spLogo;
        TextView spTitle;
        LinearLayout spPriceLayout;
        TextView spPrice;
        TextView spPriceEnd;
        TextView spPriceRightText;
        TUrlImageView spPriceRightImage;
        TextView spBtn;
        LinearLayout spLabelLayout;
        TUrlImageView spIcon;
        TextView spTipLeft;
        TextView spTipRight;
        TUrlImageView spSeal;

        SepcificationCViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Fades the view in over 300 ms; visibility and the true tag are set only when the animation
     * ends, which is what renderShareGoodsData checks on later binds.
     */
    private void showWithAlphaAnimation(final View view) {
        ObjectAnimator obj = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        obj.setInterpolator(new AccelerateDecelerateInterpolator());
        obj.setDuration(300);
        obj.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setTag(true);
            }
        });
        obj.start();
    }

    /**
     * Three consecutive view type values above a fixed base, used only for shared-goods bubbles
     * and told apart by headType.
     */
    public static final class GoodsViewType {
        private static int viewType = 7274496;
        public static int LEFT = viewType + 1;
        public static int RIGHT = viewType + 2;
        public static int CENTER = viewType + 3;
    }

    /**
     * Cache key for label views; two messages with equal MsgCode share one label view.
     */
    private MsgCode getCacheKey(MessageVO messageVO){
        Message message = (Message)messageVO.originMessage;
        return message.getMsgCode();
    }

    /**
     * Either condition is enough, so a message of type 111 takes the shared-goods path even if its
     * content is another type; renderShareGoodsData's cast failure is then caught and logged.
     */
    private boolean isShareGoodsMessage(MessageVO messageVO){
       boolean shareGoodsMessage =  ((Message)messageVO.originMessage).getMsgType() == 111 || messageVO.content instanceof ShareGoodsMsgVO;
       return shareGoodsMessage;
    }
}
