/*
 * Turns a chat text message that contains product links into a card view. getView stores the
 * message flow, splits the text into plain and link segments, and records which segments are item
 * URLs. It then either refreshes a view cached for the message code, or builds a new root with
 * placeholder or cached cards and asks for goods data per link. Those callbacks run on UIHandler,
 * fill the cards, cache the goods and ask the message flow to rebind the row. The caches are
 * per-handler fields keyed by item id, item URL or message code, and getView must run first
 * because the other paths read messageFlow.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.chat.message.text.ITextMessageViewHandler;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TextMessageViewHandler implements ITextMessageViewHandler {
    /**
     * Render-pool keys, each registered in preInflate with its own layout: CONTAINER_NAME for the
     * root card, NAME for a lone goods card, MULTI_ITEM_NAME for one row in a list of goods.
     */
    public static final String CONTAINER_NAME = "component.message.flowItem.linkGoodsContainer";
    public static final String NAME = "component.message.flowItem.linkGoods";
    public static final String MULTI_ITEM_NAME = "component.message.flowItem.multi.linkGoods";
    private static final String TAG = "TextMessageViewHandler";
    protected Context context;
    protected IGoodService goodsService;
    /**
     * Goods keyed by the item id taken from the URL, holding at most 20 entries; filled from
     * message extensions, request results and expired markers.
     */
    protected LruCache<String, Goods> cache = new LruCache<>(20);

    /**
     * Goods per message code: the first complete entry from the message's goodsExt, or the last
     * goods fetched for that message.
     */
    protected LruCache<MsgCode, Goods> goodsInMsgCache = new LruCache<>(20);
    /**
     * Root views returned by getView, keyed by message code, so a rebind of the same message can
     * reuse the built view.
     */
    protected LruCache<MsgCode, View> goodsViewCache = new LruCache<>(20);
    /**
     * Label views per message code; a plain HashMap, so unlike the LruCache fields nothing is
     * evicted here.
     */
    protected Map<MsgCode, GoodsLabelCardView> goodsLabelViewCache = new HashMap<>(20);
    protected MessageViewRenderPool renderPool;
    /**
     * Marks message codes whose row processResult already rebound, so that rebind is posted once
     * per message.
     */
    protected LruCache<MsgCode, Boolean> updateCache = new LruCache<>(20);
    /**
     * Per item URL: true once goods were found, false after a request error; read by
     * needReRequestGoodsInfo.
     */
    protected LruCache<String, Boolean> goodsRequestResult = new LruCache<>(20);
    protected int screenWidth;
    protected int cardWidth;
    protected int singleGoodsCardHeight;
    protected int cardHeight;
    protected int priceTextSize;
    protected int priceTextSize2;
    /**
     * Null until getView runs; onReceive checks for that.
     */
    protected MessageFlowContract.Interface messageFlow;

    /**
     * Derives sizes from the screen width. For a 1080 px screen, cardWidth = (int)(1080 ×
     * 0.65066665) = 702, singleGoodsCardHeight = (int)(702 / 244 × 332) = 955, priceTextSize = 51
     * and priceTextSize2 = 47. The pool is filled here, so pooled views exist before the first
     * getView.
     */
    public TextMessageViewHandler(Context context) {
        this.context = context;
        this.goodsService = GlobalContainer.getInstance().get(IGoodService.class);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        cardWidth = (int)(screenWidth * 0.65066665f);
        cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        singleGoodsCardHeight = (int)(1.f * cardWidth / 244.f * 332.f);
        priceTextSize = (int)(screenWidth * 0.048f);
        priceTextSize2 = (int)(screenWidth * 0.044f);
        preInflate();
    }

    /**
     * Prices without a decimal point get ".00" appended before PriceUtil styles them: "12" becomes
     * "12.00", while "12.5" is passed as is. Null or empty prices skip PriceUtil and yield an
     * empty span.
     */
    private SpannableString formatPrice(String price, int textSize) {
        String actPrice = price;
        boolean isFloat = false;
        if (!TextUtils.isEmpty(price)) {
            if (price.contains(".")) {
                isFloat = true;
            }
            if (!isFloat) {
                actPrice = price + ".00";
            }

            return PriceUtil.processPrice(actPrice, textSize);
        }

        return new SpannableString(price == null ? "" : price);
    }

    /**
     * Registers one layout per pool key and asks the pool to prepare three views of each for
     * acquire to hand out later. When the pool has none, callers inflate the same layout
     * themselves.
     */
    private void preInflate() {
        renderPool = new MessageViewRenderPool();
        renderPool.register(NAME, MessageViewRenderType.NONE, R.layout.mp_chat_item_msg_share_link_goods);
        renderPool.register(CONTAINER_NAME, MessageViewRenderType.NONE, R.layout.mp_goods_card_layout);
        renderPool.register(MULTI_ITEM_NAME, MessageViewRenderType.NONE, R.layout.mp_goods_card_item_layout);
        renderPool.preRender(NAME, MessageViewRenderType.NONE, 3);
        renderPool.preRender(MULTI_ITEM_NAME, MessageViewRenderType.NONE, 3);
        renderPool.preRender(CONTAINER_NAME, MessageViewRenderType.NONE, 3);
    }

    /**
     * Handles a message whose text is exactly one segment. It fills the card from cached goods, or
     * from a Goods holding only the id so the card shows placeholders, and replaces child 0 of the
     * container. Returns false for any other segment count, so the list path runs.
     */
    private boolean preRenderSingleGoodsView(final LinearLayout rootView, final LinearLayout container,
                                                List<CharSequence> splitResults,
                                                SparseArray<String> taobaoItems,
                                                View.OnLongClickListener onLongClickListener,
                                                final MessageVO messageVO) {
        if(splitResults.size() == 1) {
            //pre render
            Goods goods = getGoodsFromCache(splitResults.get(0).toString());
            // With no cached goods only the id is set; every other field stays empty, which makes
            // renderSingleGoodsCard show its placeholders.
            if(goods == null) {
                goods = new Goods();
                goods.id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(splitResults.get(0).toString());
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(splitResults.get(0).toString());
                }
            });
            View itemView = renderPool.acquire(NAME, MessageViewRenderType.NONE);
            if (itemView == null) {
                itemView = LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_chat_item_msg_share_link_goods, container, false);
            }
            // Padding is cleared so the single card fills the container.
            container.setPadding(0, 0, 0, 0);
            renderSingleGoodsCard(messageVO, itemView, goods);
            //可能缓存池，重新定义自身container的点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(splitResults.get(0).toString());
                }
            });
            itemView.setOnLongClickListener(onLongClickListener);
            // Removing the old child 0 keeps a reused container from stacking a second card above
            // the first.
            if (container.getChildAt(0) != null) {
                container.removeViewAt(0);
            }

            container.addView(itemView, 0);
            return true;
        }
        return false;
    }

    /**
     * Binds goods to a single-card view; the placeholder path, the success callback and
     * refreshGoodInfoIfNeed all use it. The label view for the message decides whether a styled
     * price and a tag replace the plain price text.
     */
    final void renderSingleGoodsCard(
            MessageVO messageVO, View itemView, Goods goods) {
        // Runs first, so an expired item hides the logo and content before they are filled.
        showHideGoodsExpiredView(itemView, goods);
        TUrlImageView logoImageView = (TUrlImageView) itemView.findViewById(R.id.sp_logo);
        TextView titleTextView = (TextView) itemView.findViewById(R.id.sp_title);
        LinearLayout priceLayout = (LinearLayout) itemView.findViewById(R.id.sp_price_layout);
        TextView priceTextView = (TextView) itemView.findViewById(R.id.sp_price);
        LinearLayout tagLayout = (LinearLayout) itemView.findViewById(R.id.sp_label_layout);
        TImageView tip_icon = (TUrlImageView) itemView.findViewById(R.id.sp_icon);
        TextView tip_left = (TextView) itemView.findViewById(R.id.sp_tip_left);
        TextView tip_right = (TextView) itemView.findViewById(R.id.sp_right_text);
        logoImageView.setPlaceHoldForeground(context.getResources().getDrawable(
                R.drawable.mp_chat_default_image_placeholder));

        logoImageView.enableSizeInLayoutParams(true);
        logoImageView.setImageUrl(goods.pic_url);

        // An empty title becomes " \n", which trims to empty, so showHideGoodsPlaceHolder below
        // still shows the title placeholder.
        titleTextView.setText(TextUtils.isEmpty(goods.title)?" \n":goods.title);

        priceTextView.setText(formatPrice(goods.price, priceTextSize));
        tip_left.setText(goods.shopName);
        tip_icon.setImageResource(R.drawable.mp_goods_card_label_icon);

        // A sell count that isn't an integer is logged and ignored. Zero or negative counts leave
        // tip_right untouched, so it keeps its current text.
        try {
            int sellCount = 0;
            if (!TextUtils.isEmpty(goods.sellCount)) {
                sellCount = Integer.parseInt(goods.sellCount);
                if(sellCount > 0) {
                    tip_right.setText("月销 "+sellCount);
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "解析销量失败！" + goods.sellCount);
        }

        // The label view is made and rendered once per message code; later renders only hand it
        // new goods. Building it reads the datasourceType param through messageFlow, so getView
        // must have set messageFlow.
        GoodsLabelCardView labelCardView = goodsLabelViewCache.get(getCacheKey(messageVO));
        if(labelCardView == null) {
            labelCardView = new GoodsLabelCardView(context, messageVO, goods,
                    ((MessageFlowComponent) messageFlow).getRuntimeContext().getParam().getString
                            ("datasourceType"));
            goodsLabelViewCache.put(getCacheKey(messageVO), labelCardView);
            labelCardView.render();
        } else {
            labelCardView.setGoods(goods);
        }
        if(labelCardView.isPriceNeedShow()) {
            priceTextView.setVisibility(View.GONE);
            priceLayout.removeAllViews();
            // A View can have only one parent, so the shared price label is detached from a
            // previous card before it is added here; addView would throw otherwise.
            if (labelCardView.getPriceLabel().getParent() != null) {
                ((ViewGroup) labelCardView.getPriceLabel().getParent())
                        .removeView(labelCardView.getPriceLabel());
            }
            priceLayout.addView(labelCardView.getPriceLabel());
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceTextView.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.GONE);
        }

        // Runs after the price and title text are set, since it picks placeholders from the
        // current text.
        showHideGoodsPlaceHolder(itemView, priceTextView , titleTextView, tip_left, tip_right);

        if(labelCardView.isTagNeedShow()) {
            tagLayout.removeAllViews();
            if (labelCardView.getTagLabel().getParent() != null) {
                ((ViewGroup)labelCardView.getTagLabel().getParent()).removeView(labelCardView.getTagLabel());
            }
            tagLayout.addView(labelCardView.getTagLabel());

            // The tag layout carries Boolean true after its fade-in ends, so later renders show it
            // at once instead of fading again; without that tag it is animated.
            if (tagLayout.getTag() != null && tagLayout.getTag() instanceof Boolean) {
                Boolean showed = (Boolean) tagLayout.getTag();
                if (showed) {
                    tagLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // animate show tag labelView
                showWithAlphaAnimation(tagLayout);
            }
        } else {
            // With no tag to show, the layout is emptied but left VISIBLE.
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the card between the expired view and the normal logo and content. The expired layout
     * sits in a ViewStub that is inflated the first time. After that the stub is gone from the
     * hierarchy, so the lookup goes by share_goods_expired_layout. INVISIBLE keeps the space of
     * the logo and content, so the card size does not change.
     */
    private void showHideGoodsExpiredView(View itemView, Goods goods) {
        if(goods.isExpired) {
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.share_goods_expired_stub);
            View expiredView = null;
            if (viewStub != null){
                expiredView = viewStub.inflate();
            }
            else{
                expiredView = itemView.findViewById(R.id.share_goods_expired_layout);
            }
            if(expiredView != null){
                expiredView.setVisibility(View.VISIBLE);
            }
            View logoView = itemView.findViewById(R.id.sp_logo_view);
            View contentLayout = itemView.findViewById(R.id.sp_content_layout);
            if(logoView != null){
                logoView.setVisibility(View.INVISIBLE);
            }
            if(contentLayout != null){
                contentLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // This branch never inflates the stub; if it was never inflated, the lookup returns
            // null and nothing needs hiding.
            View expiredView = itemView.findViewById(R.id.share_goods_expired_layout);
            if(expiredView != null){
                expiredView.setVisibility(View.GONE);
            }
            View logoView = itemView.findViewById(R.id.sp_logo_view);
            View contentLayout = itemView.findViewById(R.id.sp_content_layout);
            if(logoView != null){
                logoView.setVisibility(View.VISIBLE);
            }
            if(contentLayout != null){
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows skeleton placeholders based on the text already set: the price placeholder when the
     * trimmed price is empty, the title placeholder when the trimmed title is empty. With an empty
     * title and shop name, tip_left gets 18 spaces on the fill color, and tip_right, if also
     * empty, gets 26. A non-empty title hides both placeholders, even when the price is empty.
     */
    private void showHideGoodsPlaceHolder(View itemView, TextView priceTextView, TextView titleTextView, TextView tip_left, TextView tip_right) {
        int color = Color.parseColor("#f4f4f4");
        View priceViewPlaceholder = itemView.findViewById(R.id.sp_price_placeholder);
        if(TextUtils.isEmpty(priceTextView.getText().toString().trim())) {
            priceViewPlaceholder.setVisibility(View.VISIBLE);
        } else {
            priceViewPlaceholder.setVisibility(View.GONE);
        }

        View titleViewPlaceholder = itemView.findViewById(R.id.sp_title_placeholder);
        if(TextUtils.isEmpty(titleTextView.getText().toString().trim())) {
            titleViewPlaceholder.setVisibility(View.VISIBLE);
            // The spaces give the TextView a width, so its background shows as a bar.
            if(TextUtils.isEmpty(tip_left.getText().toString().trim())) {
                tip_left.setText("                  ");
                tip_left.setBackgroundColor(color);
                if(TextUtils.isEmpty(tip_right.getText().toString().trim())) {
                    tip_right.setText("                          ");
                    tip_right.setBackgroundColor(color);
                } else {
                    tip_right.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                tip_left.setBackgroundColor(Color.TRANSPARENT);
                tip_right.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            priceViewPlaceholder.setVisibility(View.GONE);
            titleViewPlaceholder.setVisibility(View.GONE);
            tip_left.setBackgroundColor(Color.TRANSPARENT);
            tip_right.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Fades the view from alpha 0 to 1 over 300 ms. At the end it is made VISIBLE and tagged true,
     * the mark renderSingleGoodsCard checks to skip the fade next time.
     */
    private void showWithAlphaAnimation(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setTag(true);
            }
        });
        objectAnimator.start();
    }

    /**
     * Fills the container before any goods arrive. A lone segment goes through
     * preRenderSingleGoodsView and the method returns true. Otherwise each non-blank segment
     * becomes either a goods row (from cache, or with its placeholder shown) or a TextView, and
     * the method returns false.
     */
    protected boolean generateViewPlaceholder(final LinearLayout rootView, LinearLayout container, List<CharSequence>
            splitResults, SparseArray<String> taobaoItems,
                                              View.OnLongClickListener onLongClickListener,
                                              final MessageVO messageVO, boolean isLeft) {
        if(preRenderSingleGoodsView(rootView, container, splitResults, taobaoItems, onLongClickListener,
                messageVO)) {
            return true;
        }

        int i = 0;
        for (CharSequence content : splitResults) {
            String itemUrl = content.toString().trim();
            // Blank segments are skipped without counting, the same way parseTaoBaoItems counts,
            // so the keys in taobaoItems line up with the child indexes built here.
            if (TextUtils.isEmpty(itemUrl)) {
                continue;
            }
            View itemView;
            // indexOfValue yields -1 when the segment is not among the recognized item URLs; such
            // a segment is shown as text.
            int index = taobaoItems.indexOfValue(itemUrl);
            if (index != -1) {
                Goods goods = getGoodsFromCache(itemUrl);
                itemView = renderPool.acquire(MULTI_ITEM_NAME, MessageViewRenderType.NONE);
                if (itemView == null) {
                    itemView = LayoutInflater.from(Env.getApplication())
                            .inflate(R.layout.mp_goods_card_item_layout, container, false);
                }
                if (goods != null) {
                    renderMultiGoodsCard(itemView, goods);
                } else {
                    TUrlImageView logoImageView = (TUrlImageView) itemView.findViewById(R.id.sp_logo_view);
                    logoImageView.setPlaceHoldForeground(context.getResources()
                            .getDrawable(R.drawable.mp_chat_default_image_placeholder));
                    itemView.findViewById(R.id.goods_item_info_placeholder).setVisibility(View.VISIBLE);
                }
            } else {
                // setLinkTextColor colors any link spans the text segment carries, with a
                // different color resource for each bubble side.
                TextView textView = new TextView(Env.getApplication());
                if(isLeft) {
                    // todo 文字消息合并之后，颜色合理处理
                    textView.setTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_goods_title));
                    textView.setLinkTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_link_left));
                } else {
                    textView.setTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_goods_title));
                    textView.setLinkTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_link_right));

                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Env.getApplication()
                        .getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_text));
                textView.setText(content);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                itemView = (View)textView;
            }
            // Spacing between rows is 10 dp when this row or the one above is text, and 20 dp
            // between two goods rows; the first row gets no margin. For example goods, text, goods
            // gives margins 0, 10, 10.
            if (i > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if((itemView instanceof TextView)
                        || (container.getChildAt(i-1) instanceof TextView)) {
                    //text < -- > text
                    params.topMargin = DensityUtil.dip2px(context, 10);
                } else {
                    params.topMargin = DensityUtil.dip2px(context, 20);
                }
                container.addView(itemView, params);
            } else {
                container.addView(itemView);
            }
            // Layout params are read after addView, which assigns params to a child that had none.
            // Goods rows get a fixed height: singleGoodsCardHeight for a lone segment, otherwise
            // the mp_a_1_card_content_height dimension.
            if(index != -1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                if(splitResults.size() == 1) {
                    layoutParams.height = singleGoodsCardHeight;
                } else {
                    layoutParams.height = Env.getApplication().getResources()
                            .getDimensionPixelSize(R.dimen.mp_a_1_card_content_height);
                }
            }
            i++;
        }
        return false;
    }

    /**
     * Message code of the MessageVO's origin message; originMessage must be a Message or the cast
     * throws. This is the key of every per-message cache.
     */
    protected MsgCode getCacheKey(MessageVO messageVO) {
        Message message = (Message)messageVO.originMessage;
        return message.getCode();
    }

    /**
     * Returns null when no view was saved for the code or it was evicted from the 20-entry cache.
     */
    protected View getCachedGoodsView(MessageVO messageVO) {
        Message message = (Message)messageVO.originMessage;
        View goodsView = goodsViewCache.get(message.getCode());
        return goodsView;
    }

    /**
     * Looks up goods by the item id in the URL: first the local cache, then goodsService's own
     * cache, whose result is not put into the local one. Any hit marks the URL as found in
     * goodsRequestResult. A URL with no item id returns null.
     */
    protected Goods getGoodsFromCache(String itemUrl) {
        String itemID = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemUrl);
        if(TextUtils.isEmpty(itemID)) {
            return null;
        }
        Goods goods = cache.get(itemID);
        if(goods == null) {
            goods = goodsService.listGoodsFromCache(itemID);
        }
        if(goods != null) {
            goodsRequestResult.put(itemUrl, true);
        }
        return goods;
    }

    /**
     * Rebuilds goods from the message's goodsExt entries. Each complete entry (id, title, picUrl,
     * price and shopName non-empty; sellCount optional) goes into cache by id, and the first one
     * into goodsInMsgCache. The first incomplete entry returns null at once, with earlier entries
     * already cached. Example: [A complete, B without price] caches A and returns null. A message
     * already in goodsInMsgCache skips all of this.
     */
    protected Goods getGoodsFromMessage(MessageVO messageVO) {
        Message message = (Message)messageVO.originMessage;
        Goods goods = null;
        if (goodsInMsgCache.get(message.getCode()) != null) {
            goods = goodsInMsgCache.get(message.getCode());
        } else {
            if (message.getLocalExt() != null && message.getLocalExt().get("goodsExt") != null) {
                List<Map<String, String>> list = NewMessageExtUtil.getGoodsExt(message.getLocalExt());
                if (list != null) {
                    for (int m = 0; m < list.size(); m++) {
                        Map<String, String> map = list.get(m);
                        if (map == null) {
                            continue;
                        }
                        goods = new Goods();
                        goods.id = map.get("goodsId");
                        goods.title = map.get("title");
                        goods.price = map.get("price");
                        goods.pic_url = map.get("picUrl");
                        goods.shopName = map.get("shopName");
                        goods.sellCount = map.get("sellCount");
                        if (!TextUtils.isEmpty(goods.id) && !TextUtils.isEmpty(goods.title)
                                && !TextUtils.isEmpty(goods.pic_url)
                                && !TextUtils.isEmpty(goods.price) && !TextUtils.isEmpty(goods.shopName)) {
                            if(goodsInMsgCache.get(message.getCode()) == null) {
                                goodsInMsgCache.put(message.getCode(), goods);
                            }
                            cache.put(goods.id, goods);
                        } else {
                            return null;
                        }
                    }
                }
            }
            // Read back from the cache, so the result is the first complete entry, not the last
            // one built.
            goods = goodsInMsgCache.get(message.getCode());
        }
        return goods;
    }

    /**
     * Entry point for each bind. getGoodsFromMessage runs only to fill the caches, so goods stored
     * in the message reach the lookups below. A view cached for the message code is reused and
     * refreshed unless needReRequestGoodsInfo reports a link that needs new data. Otherwise a root
     * is taken from the pool or inflated, sized cardWidth by WRAP_CONTENT, filled, and saved under
     * the message code.
     */
    @Override
    public View getView(final EventProcessor eventProcessor, SpannableString spannableString, List<String> itemLinks, final MessageVO messageVO, MessageFlowContract.Interface messageFlow, boolean isLeft) {
        // Stored on each call because the callbacks, onReceive and renderSingleGoodsCard read it
        // later.
        this.messageFlow = messageFlow;
        final ArrayList<CharSequence> splitResults = new ArrayList<>(itemLinks.size());
        final SparseArray<String> taobaoItems = new SparseArray<>(itemLinks.size());
        parseContent(spannableString, itemLinks, splitResults);
        parseTaoBaoItems(splitResults, taobaoItems);

        getGoodsFromMessage(messageVO);

        View view = getCachedGoodsView(messageVO);
        if(view!=null && !needReRequestGoodsInfo(taobaoItems)) {
            LinearLayout rootView = (LinearLayout) view;
            //refresh goods info
            refreshGoodInfoIfNeed(messageVO, rootView, splitResults, taobaoItems);
            return view;
        }

        LinearLayout rootView = (LinearLayout)renderPool.acquire(CONTAINER_NAME, MessageViewRenderType.NONE);
        if(rootView == null) {
            rootView = (LinearLayout)LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_goods_card_layout, null, false);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        rootView.setLayoutParams(layoutParams);
        final LinearLayout container = (LinearLayout) rootView.findViewById(R.id.goods_content_container);
        // A long press on the root or any card raises a bubble event with the message, the pressed
        // view and its list position (-1 if absent). Returning true consumes the press, so no
        // click follows.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
                event.data = new HashMap(4);
                event.data.put("MPMMLMessageVO", messageVO);
                event.data.put("MPMMLSourceBubble", v);
                event.data.put("MPMMLMessagePosition",
                        messageFlow.getMessageVOList().indexOf(messageVO));
                event.object = messageVO;
                eventProcessor.dispatch(event);
                return true;
            }
        };
        rootView.setOnLongClickListener(onLongClickListener);
        // The flag tells renderChildViews whether the single card is already in place, which
        // changes what its success callback does.
        boolean isPreRenderedSingleGoods = generateViewPlaceholder(rootView, container, splitResults,
                taobaoItems, onLongClickListener, messageVO, isLeft);
        renderChildViews(rootView, container, splitResults, taobaoItems, onLongClickListener, messageVO,
                isPreRenderedSingleGoods);

        //save cache
        saveCachedGoodsView(messageVO, rootView);
        return rootView;
    }

    /**
     * Answers from the local cache at once, calling onSuccess on the current thread. Otherwise it
     * asks goodsService.listGoods with the item id, which reports through the same callback.
     */
    protected void inflateGoodsItemView(final String itemUrl, RequestCallback callback) {
        String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemUrl);
        if(cache.get(itemId) != null) {
            callback.onSuccess(cache.get(itemId));
        } else {
            goodsService.listGoods(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemUrl), callback);
        }
    }

    /**
     * 是否是卡片发生了变化e.g.氛围消息
     */
    protected boolean needReRequestGoodsInfo(SparseArray<String> taobaoItems) {
        // Returns true when the cached view must be rebuilt. URLs already marked true are skipped,
        // and the first other URL decides: cached goods mark it true and return true unless
        // expired, while missing goods return true. Example: links A (marked) and B (unmarked,
        // cached, not expired) mark B and return true. If B were expired the result is false, and
        // getView refreshes the cached view instead. No links gives false.
        for(int i = 0; i < taobaoItems.size(); i++) {
            String itemLink = taobaoItems.valueAt(i);
            if(TextUtils.isEmpty(itemLink)) {
                continue;
            }
            if(goodsRequestResult.get(itemLink) == null || !goodsRequestResult.get(itemLink)) {
                Goods goods = cache.get(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemLink));
                if (goods != null) {
                    goodsRequestResult.put(itemLink, true);
                    if (goods.isExpired) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否需要组件进行识别，内部判断是否淘宝商品链接
     */
    @Override
    public boolean needRecognize(List<String> links) {
        // Null or empty lists need nothing; otherwise one matching URL is enough.
        if(links == null || links.size() == 0) {
            return false;
        }
        for(String url : links) {
            if(TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(url, Env.getApplication())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // On this event with intArg0 0, each label view gets strArg0 through setViewShow. Every
        // message whose label now shows a tag or price and is still in the list gets its row
        // rebound.
        if ("WeexContainerModuleEvent".equals(event.name)) {
            if (event.intArg0 == 0) {
                if(messageFlow != null) {
                    final String type = event.strArg0;
                    List<MessageVO> list = messageFlow.getMessageVOList();
                    for(Map.Entry<MsgCode, GoodsLabelCardView> item : goodsLabelViewCache.entrySet()) {
                        GoodsLabelCardView labelCardView = item.getValue();
                        if(labelCardView != null) {
                            labelCardView.setViewShow(type);
                            if(labelCardView.isTagNeedShow() || labelCardView.isPriceNeedShow()) {
                                if(list.indexOf(labelCardView.getMessageVO()) >= 0) {
                                    messageFlow.notifyItemRangeChanged(list.indexOf(labelCardView.getMessageVO()), 1, null);
                                }
                            }
                        }
                    }
                }
            }
        } else if ("event.chat.textview.unmount".equals(event.name)) {
            // On unmount every label view is destroyed; the entries stay in goodsLabelViewCache.
            for(GoodsLabelCardView labelCardView : goodsLabelViewCache.values()) {
                if(labelCardView != null) {
                    labelCardView.destroy();
                }
            }
        }
    }


    /**
     * Opens the item URL through a registered PageHandler, or through Nav when none is registered.
     */
    protected void openPage(String itemUrl) {
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        if(pageHandler == null) {
            Nav.a(context).b(itemUrl);
        } else {
            pageHandler.open(new PageInfo(Uri.parse(itemUrl), null), null);
        }
    }

    protected void parseContent(SpannableString content, List<String> itemLinks, List<CharSequence> splitResults) {
        int nextStartIndex = 0;
        int endIndex = 0;
        for (String url : itemLinks) {
            int index = content.toString().indexOf(url, nextStartIndex);
            String itemUrl = url;
            endIndex = index + itemUrl.length();
            String[] splitMultiLinkResults = itemUrl.split("http");
            if (nextStartIndex != index) {
                splitResults.add(content.subSequence(nextStartIndex, index));
            }
            if (splitMultiLinkResults.length > 1) {
                for (String splitResult : splitMultiLinkResults) {
                    if (!TextUtils.isEmpty(splitResult.trim())) {
                        splitResults.add("http" + splitResult);
                    }
                }
            } else {
                // Only a link without "http" in it keeps its spans from the text.
                splitResults.add(content.subSequence(index, endIndex));
            }
            nextStartIndex = endIndex;
        }
        // Adds the text after the last link. With no links endIndex is 0, so a non-empty text
        // becomes one whole segment.
        if (endIndex != content.length()) {
            splitResults.add(content.subSequence(endIndex, content.length()));
        }
    }

    /**
     * Keys each item URL by its position among non-blank segments, matching the child index
     * generateViewPlaceholder gives it in the list layout. Example: ["hi ", "  ", url] gives key 1
     * for url. Values keep the untrimmed text.
     */
    protected void parseTaoBaoItems(List<CharSequence> splitResults, SparseArray<String> taobaoItems) {
        int i = 0;
        for (CharSequence content : splitResults) {
            if (TextUtils.isEmpty(content.toString().trim())) {
                continue;
            }
            if (TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(content.toString(), Env.getApplication())) {
                taobaoItems.put(i, content.toString());
            }
            i++;
        }
    }

    /**
     * Counts finished requests in the shared AtomicInteger. When the count equals the number of
     * item URLs, the container background is cleared and the row is rebound on UIHandler, once per
     * message code. Example: with three links, the third call does it.
     */
    protected void processResult(final AtomicInteger success, final SparseArray<String> taobaoItems, final LinearLayout container, final MessageVO messageVO) {
        int result = success.incrementAndGet();
        if (result == taobaoItems.size()) {
            //隐藏背景
            container.setBackgroundColor(Color.TRANSPARENT);
            if(updateCache
                    .get(getCacheKey(messageVO)) == null) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        messageFlow.notifyItemRangeChanged(
                                messageFlow.getMessageVOList().indexOf(messageVO), 1, null);
                    }
                });
                updateCache.put(getCacheKey(messageVO), true);
            }
        }
    }

    /**
     * Re-binds a cached view from cached goods. With a label view for the message, the card is
     * child 0 of the root's first child. It is re-rendered only when a label shows or the goods
     * are expired, using newer cached goods if they differ by equals. Otherwise one link
     * re-renders the single card and several links re-render each row by its taobaoItems key, each
     * only when its goods are cached. Each URL rendered is marked found.
     */
    protected void refreshGoodInfoIfNeed(MessageVO messageVO, LinearLayout rootView,
                                         List<CharSequence> splitResults,
                                         SparseArray<String> taobaoItems){
        View itemView;
        Goods goods;
        GoodsLabelCardView labelCardView = goodsLabelViewCache.get(getCacheKey(messageVO));
        if(labelCardView != null) {
            itemView = ((LinearLayout) rootView.getChildAt(0)).getChildAt(0);
            Goods openGoods = labelCardView.getGoods();
            goods = openGoods;
            if(cache.get(openGoods.id) != null) {
                if(!openGoods.equals(cache.get(openGoods.id))) {
                    goods = cache.get(openGoods.id);
                }
            }
            if(labelCardView.isPriceNeedShow() || labelCardView.isTagNeedShow() || goods
                                .isExpired) {
                renderSingleGoodsCard(messageVO, itemView, goods);
            }
        } else {
            if(splitResults.size() == taobaoItems.size() && splitResults.size() == 1) {
                itemView = ((LinearLayout) rootView.getChildAt(0)).getChildAt(0);
                String itemLink = taobaoItems.valueAt(0);
                String itemID = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemLink);
                goods = cache.get(itemID);
                if(itemView != null && goods != null) {
                    goodsRequestResult.put(itemLink, true);
                    renderSingleGoodsCard(messageVO, itemView, goods);
                }
            } else {
                LinearLayout container = (LinearLayout) rootView.getChildAt(0);
                for (int i = 0; i < taobaoItems.size(); i++) {
                    int index = taobaoItems.keyAt(i);
                    itemView = container.getChildAt(index);
                    String itemLink = taobaoItems.get(index);
                    String itemID = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemLink);
                    goods = cache.get(itemID);
                    if (itemView != null && goods != null) {
                        goodsRequestResult.put(itemLink, true);
                        renderMultiGoodsCard(itemView, goods);
                    }
                }
            }
        }
    }

    /**
     * Requests goods for every item URL and fills the cards as results come in, with all callbacks
     * sharing one AtomicInteger for processResult. Work that touches views is posted to UIHandler,
     * since onSuccess may run at once from the cache or later from goodsService.
     */
    protected void renderChildViews(final LinearLayout rootView, final LinearLayout container, List<CharSequence> splitResults, final SparseArray<String> taobaoItems, final View.OnLongClickListener onLongClickListener, final MessageVO messageVO, final boolean isPreRenderedSingleGoods) {
        final AtomicInteger success = new AtomicInteger();
        int count = container.getChildCount();
        for (int i = 0; i < taobaoItems.size(); i++) {
            final int index = taobaoItems.keyAt(i);
            final String itemLink = taobaoItems.get(index);
            inflateGoodsItemView(itemLink, new RequestCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(final int code, String info) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 1001: the goods no longer exists, cache it as expired
                            if (code == 1001) {
                                Goods expiredGoods = new Goods();
                                expiredGoods.id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemLink);
                                expiredGoods.isExpired = true;
                                cache.put(expiredGoods.id, expiredGoods);
                            }
                            // A failure is recorded as false, so needReRequestGoodsInfo asks again
                            // on a later bind; the failed request still counts toward
                            // processResult.
                            goodsRequestResult.put(itemLink, false);
                            processResult(success, taobaoItems, container, messageVO);
                        }
                    });
                }

                @Override
                public void onSuccess(Object... results) {
                    final Goods goods = (Goods) results[0];

                    // Expired results stop here: nothing is cached or rendered from this result.
                    if(goods.isExpired) {
                        return;
                    }

                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            View itemView = null;
                            // The goods are cached by id and by message code before rendering, so
                            // later binds and refreshGoodInfoIfNeed find them.
                            cache.put(goods.id, goods);
                            goodsInMsgCache.put(getCacheKey(messageVO), goods);
                            if (splitResults.size() == 1) {
                                // The single card is already in the view, so the row is only
                                // rebound; that bind goes back through getView, where the goods
                                // now sit in cache.
                                if(isPreRenderedSingleGoods) {
                                    List<MessageVO> list = messageFlow.getMessageVOList();
                                    messageFlow.notifyItemRangeChanged(list.indexOf(messageVO), 1,
                                            null);
                                } else {
                                    rootView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openPage(itemLink);
                                        }
                                    });
                                    itemView = container.getChildAt(0);
                                    container.setPadding(0, 0, 0, 0);
                                    renderSingleGoodsCard(messageVO, itemView, goods);
                                }
                            } else {
                                // taobaoItems keys are child indexes in the list layout, so the
                                // row for this link is found directly.
                                itemView = container.getChildAt(index);
                                renderMultiGoodsCard(itemView, goods);
                            }

                            // Listeners and counting are skipped for a pre-rendered single card,
                            // which preRenderSingleGoodsView already wired.
                            if(!isPreRenderedSingleGoods) {
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openPage(itemLink);
                                    }
                                });
                                itemView.setOnLongClickListener(onLongClickListener);
                                processResult(success, taobaoItems, container, messageVO);
                            }
                        }
                    });

                    // Runs on the callback's thread, outside the posted runnable, and only for
                    // single-link messages.
                    if (splitResults.size() == 1) {
                        updateGoodsInfo(messageVO, goods, itemLink);
                    }
                }
            });
        }

    }

    /**
     * Fills one row of a goods list with image, title and price (at priceTextSize2), and hides the
     * row placeholder that generateViewPlaceholder showed. Any exception is logged and counted
     * with MsgMonitor, and the row keeps whatever was already set.
     */
    protected void renderMultiGoodsCard(View itemView, Goods goods) {
        try {
            showHideGoodsExpiredView(itemView, goods);
            TUrlImageView logoTUrlImageView = (TUrlImageView) itemView.findViewById(R.id.sp_logo_view);
            logoTUrlImageView.enableSizeInLayoutParams(true);
            logoTUrlImageView.setImageUrl(goods.pic_url);
            TextView titleTextView = (TextView) itemView.findViewById(R.id.goods_item_info);
            titleTextView.setText(goods.title);
            itemView.findViewById(R.id.goods_item_info_placeholder).setVisibility(View.GONE);
            TextView priceTextView = (TextView) itemView.findViewById(R.id.goods_item_price);
            priceTextView.setText(formatPrice(goods.price, priceTextSize2));
        } catch (Exception e){
            MessageLog.e(TAG, "renderMultiGoodsCard exception");
            MsgMonitor.commitCount("MessagePlatform", "renderMultiGoodsCard", 1.0);
        }
    }

    /**
     * Keyed by message code in a 20-entry LRU cache, so views of older messages get evicted and
     * are rebuilt on their next bind.
     */
    protected void saveCachedGoodsView(MessageVO messageVO, View view) {
        Message message = (Message)messageVO.originMessage;
        goodsViewCache.put(message.getCode(), view);
    }

    /**
     * Writes fetched goods back into the message's goodsExt and saves them through the open point
     * registered for this runtime's identifier and datasourceType; with none registered it does
     * nothing. The list is reduced to one map: a lone existing map is reused, otherwise the list
     * is cleared and gets a new one. Only non-empty fields that differ are copied, and saving
     * happens only if one did. Example: stored price "9.9" and fetched "10" update the price and
     * save.
     */
    protected void updateGoodsInfo(MessageVO messageVO, Goods goods, String url) {
        Message message = (Message)messageVO.originMessage;
        String identifier = ((MessageFlowComponent) messageFlow).getRuntimeContext()
                .getIdentifier();
        String dataSourceType = ((MessageFlowComponent) messageFlow).getRuntimeContext().getParam().getString
                ("datasourceType");
        NewMessageSaveGoodsOpenPoint saveGoodsOpenPoint = GlobalContainer.getInstance().get
                (NewMessageSaveGoodsOpenPoint.class, identifier, dataSourceType);
        if(saveGoodsOpenPoint == null) {
            return;
        }
        boolean needToUpdateGoodsExt = false;

        // With no local ext the new list is not attached to the message, but the comparison still
        // runs against its empty map.
        List<Map<String, String>> list = message.getLocalExt() == null ? null
                : NewMessageExtUtil.getGoodsExt(message.getLocalExt());
        if(list == null) {
            list = new ArrayList<>();
            if (message.getLocalExt() != null) {
                message.getLocalExt().put("goodsExt", list);
            }
        }
        Map<String, String> map;
        if(list.size() == 1) {
            map = list.get(0);
        } else {
            map = new HashMap<>();
            list.clear();
            list.add(map);
        }

        if(!TextUtils.isEmpty(goods.id)) {
            if(!TextUtils.equals(goods.id, map.get("goodsId"))) {
                needToUpdateGoodsExt = true;
                map.put("goodsId", goods.id);
            }
        }

        if(!TextUtils.isEmpty(goods.title)) {
            if(!TextUtils.equals(goods.title, map.get("title"))) {
                needToUpdateGoodsExt = true;
                map.put("title", goods.title);
            }
        }

        if(!TextUtils.isEmpty(goods.pic_url)) {
            if(!TextUtils.equals(goods.pic_url, map.get("picUrl"))) {
                needToUpdateGoodsExt = true;
                map.put("picUrl", goods.pic_url);
            }
        }

        if(!TextUtils.isEmpty(goods.price)) {
            if(!TextUtils.equals(goods.price, map.get("price"))) {
                needToUpdateGoodsExt = true;
                map.put("price", goods.price);
            }
        }

        if(!TextUtils.isEmpty(goods.sellCount)) {
            if(!TextUtils.equals(goods.sellCount, map.get("sellCount"))) {
                needToUpdateGoodsExt = true;
                map.put("sellCount", goods.sellCount);
            }
        }


        if(!TextUtils.isEmpty(goods.shopName)) {
            if(!TextUtils.equals(goods.shopName, map.get("shopName"))) {
                needToUpdateGoodsExt = true;
                map.put("shopName", goods.shopName);
            }
        }

        // Both lists hold one element, pairing the goods with the URL they came from.
        if(needToUpdateGoodsExt) {
            saveGoodsOpenPoint.updateMessageGoodsInfo(message, Arrays.asList(goods),
                    Arrays.asList(url));
        }
    }
}
