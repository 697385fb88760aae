/*
 * Turns a text message that contains product links into a goods card, filled from cached or
 * fetched Goods. getView splits the text around the checked links (parseContent) and finds the
 * item URLs by their position (parseTaoBaoItems). It then either reuses the container view cached
 * for that message and refreshes it (refreshGoodInfoIfNeed), or builds a new one
 * (generateViewPlaceholder, then renderChildViews). Several LruCaches keyed by item id, message
 * code or URL are shared by every message this instance handles, and messageFlow is kept from the
 * latest getView for later row refreshes. Fetch callbacks post view work through UIHandler, and
 * onReceive reacts to label data and unmount events.
 */
package com.taobao.message.uibiz.goods.msgcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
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
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSaveGoodsOpenProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.text.ITextMessageViewHandler;
import com.taobao.message.ui.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.goods.GoodsOpenProviderImpl;
import com.taobao.message.uibiz.goods.GoodsService;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description :处理文本消息流扩展
 */

public class TextMessageViewHandler implements ITextMessageViewHandler {

    private static final String TAG = "TextMessageViewHandler";
    /**
     * Pool keys for the three layouts registered in preInflate: NAME is the large single-goods
     * card, CONTAINER_NAME the outer card, and MULTI_ITEM_NAME one row in a list of several goods.
     */
    private static final String NAME = "component.message.flowItem.linkGoods";
    private static final String CONTAINER_NAME = "component.message.flowItem.linkGoodsContainer";
    private static final String MULTI_ITEM_NAME = "component.message.flowItem.multi.linkGoods";
    private Context context;
    /**
     * Goods by item id, holding at most 20 entries. Entries come from fetches, from a message's
     * "goodsExt" ext info, or from the expired marker stored after error 1001.
     */
    private LruCache<String, Goods> cache = new LruCache<>(20);
    /**
     * First goods known for each message code. It is written by getGoodsFromMessage and by each
     * successful fetch in renderChildViews, where the last success wins.
     */
    private LruCache<MsgCode, Goods> goodsInMsgCache = new LruCache<>(20);
    /**
     * Built container view per message code, so a later getView for the same message can return
     * the same view instead of inflating again.
     */
    private LruCache<MsgCode, View> goodsViewCache = new LruCache<>(20);
    /**
     * Label card per message code. It is a plain HashMap, so entries are never evicted, and
     * onReceive walks all of them.
     */
    private Map<MsgCode, GoodsLabelCardView> goodsLabelViewCache = new HashMap<>(20);
    /**
     * Marks message codes whose one-time row refresh has already been posted by processResult, so
     * each message triggers that refresh only once while its entry lasts.
     */
    private LruCache<MsgCode, Boolean> updateCache = new LruCache<>(20);
    /**
     * Per URL: true once goods data for it is known, false after a failed fetch.
     * needReRequestGoodsInfo and refreshGoodInfoIfNeed read and write it.
     */
    private LruCache<String, Boolean> goodsRequestResult = new LruCache<>(20);
    private GoodsService goodsService;
    private MessageViewRenderPool renderPool;
    private int cardWidth;
    private int cardHeight;
    private int priceTextSize;
    private int screenWidth;
    private int singleGoodsCardHeight;
    /**
     * Replaced on every getView call. Fetch callbacks, processResult and onReceive use whichever
     * flow was set last.
     */
    private MessageFlowViewContract.Interface messageFlow;


    public TextMessageViewHandler(Context context) {
        this.context = context;
        goodsService = new GoodsService();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Worked example for a 1080-pixel-wide screen: (int) (1080 * 0.65066665f) truncates 702.72
        // to 702.
        cardWidth = (int) (screenWidth * 0.65066665f);
        cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Keeps a 244:332 width-to-height ratio for the single-goods card. For example, 702 / 244
        // * 332 ≈ 955.18, which truncates to 955 px.
        singleGoodsCardHeight = (int) ((float) cardWidth * 1f / 244f * 332f);
        // Pixel size handed to PriceUtil.processPrice in formatPrice. For example, 1080 * 0.048 =
        // 51.84, which truncates to 51.
        priceTextSize = (int) (screenWidth * 0.048f);
        preInflate();
    }

    /**
     * Registers the three layouts and pre-renders three views of each, so later acquire calls can
     * return ready views. Every caller still inflates its own view when acquire returns null.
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

    @Override
    public boolean needRecognize(List<String> checkedList) {
        // A null or empty list means there is nothing to render as goods. Otherwise the method
        // returns true as soon as one URL matches an item URL.
        if (checkedList == null || checkedList.size() == 0) {
            return false;
        }
        for (String url : checkedList) {
            if (TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(url, Env.getApplication())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds or reuses the card for one message. A cached view is reused only when
     * needReRequestGoodsInfo returns false. Otherwise a pooled or freshly inflated container gets
     * placeholders and then child views filled by fetches. getGoodsFromMessage is called only for
     * its cache side effects; its return value is ignored.
     */
    @Override
    public View getView(EventProcessor eventProcessor, SpannableString spannable, final List<String> checkedList,
                        MessageVO messageVO, MessageFlowViewContract.Interface messageFlow, boolean isLeft) {
        this.messageFlow = messageFlow;
        // checkedList must be non-null here, because its size sizes both collections.
        List<CharSequence> splitResults = new ArrayList<>(checkedList.size());
        SparseArray<String> taobaoItems = new SparseArray<>(checkedList.size());
        // splitResults receives the text fragments and link strings in order. taobaoItems then
        // maps each item URL to its position among the non-empty fragments.
        parseContent(spannable, checkedList, splitResults);
        parseTaoBaoItems(splitResults, taobaoItems);

        // 首先看是否有本地缓存的商品
        getGoodsFromMessage(messageVO);

        LinearLayout messageContainerLayout = null;
        // 有缓存的OK View，不用管商品有没有变化，先使用着
        if (getCachedGoodsView(messageVO) != null && !needReRequestGoodsInfo(taobaoItems)) {
            // 商品信息可能变化,但是和cache应该是一样的对象
            messageContainerLayout = (LinearLayout) getCachedGoodsView(messageVO);
            // Updates the reused view in place from the current caches before returning it, so
            // goods fetched since the last bind appear without rebuilding.
            refreshGoodInfoIfNeed(messageVO, messageContainerLayout, splitResults, taobaoItems);
            return messageContainerLayout;
        } else {
            // 首先从对象池里面请求
            messageContainerLayout = (LinearLayout) renderPool.acquire(CONTAINER_NAME, MessageViewRenderType.NONE);
            if (messageContainerLayout == null) {
                // Inflated without a parent. The LayoutParams set just below give it the card
                // size: cardWidth wide, WRAP_CONTENT high.
                messageContainerLayout = (LinearLayout) LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_goods_card_layout, null, false);
            }
            // 复用的时候不能用render的LayoutParam
            messageContainerLayout.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // Final copies so the anonymous listener and the fetch callbacks can capture the
            // container.
            final LinearLayout finalLayout = messageContainerLayout;
            final LinearLayout contentLayout = (LinearLayout) messageContainerLayout.findViewById(R.id.goods_content_container);
            // The long press dispatches a bubble event carrying the message, the pressed view and
            // the message's list position, then returns true so the press is consumed. The same
            // listener is also put on each goods child view.
            final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleLongPress");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", v);
                    // indexOf yields -1 when the message is no longer in the flow's list.
                    event.data.put("MPMMLMessagePosition", messageFlow.getMessageVOList().indexOf(messageVO));
                    event.object = messageVO;
                    eventProcessor.dispatch(event);
                    return true;
                }
            };
            messageContainerLayout.setOnLongClickListener(onLongClickListener);
            // Returns true when preRenderSingleGoodsView has already put the large single card in
            // place. renderChildViews then treats fetch results differently.
            boolean singleGoods = generateViewPlaceholder(finalLayout, contentLayout, splitResults, taobaoItems, onLongClickListener, messageVO, isLeft);
            // Starts one lookup or fetch per item URL. Results fill the children asynchronously,
            // or synchronously on a cache hit.
            renderChildViews(finalLayout, contentLayout, splitResults, taobaoItems, onLongClickListener, messageVO, singleGoods);

            // Saved before the fetches finish, so a rebind of this message reuses this same view
            // while the callbacks are still filling it.
            saveCachedGoodsView(messageVO, finalLayout);
        }
        return messageContainerLayout;
    }

    /**
     * 需要请求
     */
    private boolean needReRequestGoodsInfo(SparseArray<String> taobaoItems) {
        // Only the first item URL that is not already marked true decides the result. If it is
        // cached and expired, no request is needed and the method returns false. If it is cached
        // and valid, or not cached at all, it returns true. Example: with URLs A (marked true) and
        // B (not cached), A is skipped and B gives true. If every URL is marked true, or there are
        // no items, the result is false.
        for (int i = 0; i < taobaoItems.size(); i++) {
            String url = taobaoItems.valueAt(i);
            if (!TextUtils.isEmpty(url)) {
                if (goodsRequestResult.get(url) != null && goodsRequestResult.get(url)) {
                    continue;
                }
                Goods goods = cache.get(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url));
                // 有缓存的对象，标记请求过了
                if (goods != null) {
                    // A cache hit marks the URL as known even when true is returned, so the next
                    // check skips it.
                    goodsRequestResult.put(url, true);
                    if (goods.isExpired) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // Label data arrives in strArg0 and is given to every cached label card. Only rows whose
        // card now shows a tag or price are refreshed. Nothing happens until getView has set
        // messageFlow.
        if ("WeexContainerModuleEvent".equals(event.name)) {
            if (event.intArg0 == 0) {
                if (messageFlow == null) {
                    return;
                }
                String dataJson = event.strArg0;
                List<MessageVO> datas = messageFlow.getMessageVOList();
                for (Map.Entry<MsgCode, GoodsLabelCardView> entry : goodsLabelViewCache.entrySet()) {
                    GoodsLabelCardView card = entry.getValue();
                    if (card != null) {
                        card.setViewShow(dataJson);
                        if (!card.isTagNeedShow() && !card.isPriceNeedShow()) {
                            continue;
                        }
                        // Skips cards whose message is not in the current list, where indexOf
                        // would give -1.
                        if (datas.indexOf(card.getMessageVO()) >= 0) {
                            messageFlow.notifyItemRangeChanged(datas.indexOf(card.getMessageVO()), 1, null);
                        }
                    }
                }
            }
        } else if ("event.chat.textview.unmount".equals(event.name)) {
            // Calls destroy on every cached label card but leaves them in the map.
            // renderSingleGoodsCard later finds them there and only calls setGoods.
            for (GoodsLabelCardView view : goodsLabelViewCache.values()) {
                if (view != null) {
                    view.destroy();
                }
            }
        }
    }

    /**
     * Refreshes a reused container in one of three ways. If a label card exists for the message,
     * the single card is re-rendered when a price or tag label shows or the goods are expired,
     * preferring a differing cached Goods. If the only fragment is an item URL, the single card is
     * re-rendered from the cache. Otherwise each item's row, found at its taobaoItems key, is
     * re-rendered with multi-goods data.
     */
    private void refreshGoodInfoIfNeed(MessageVO messageVO, LinearLayout messageContainerLayout, List<CharSequence> splitResults, SparseArray<String> taobaoItems) {
        GoodsLabelCardView labelCard;
        Goods newGoods;
        View singleGoodsView;
        // 优先看有没有标签
        if ((labelCard = goodsLabelViewCache.get(getCacheKey(messageVO))) != null) {
            // 如果新的商品信息有变化，需要重新更新。并且设置过期标签
            singleGoodsView = ((LinearLayout) messageContainerLayout.getChildAt(0)).getChildAt(0);
            newGoods = labelCard.getGoods();
            // A newer, non-equal cached Goods for the same id replaces the one held by the label
            // card.
            if (cache.get(newGoods.id) != null && !newGoods.equals(cache.get(newGoods.id))) {
                newGoods = cache.get(newGoods.id);
            }
            // 单品卡片
            if ((labelCard.isPriceNeedShow() || labelCard.isTagNeedShow()) || newGoods.isExpired) {
                renderSingleGoodsCard(messageVO, singleGoodsView, newGoods);
            }
        } else if (splitResults.size() == taobaoItems.size() && splitResults.size() == 1) {
            singleGoodsView = ((LinearLayout) messageContainerLayout.getChildAt(0)).getChildAt(0);
            String itemUrl = taobaoItems.valueAt(0);
            newGoods = cache.get(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemUrl));
            if (singleGoodsView != null && newGoods != null) {
                goodsRequestResult.put(itemUrl, true);
                renderSingleGoodsCard(messageVO, singleGoodsView, newGoods);
            }
        } else {
            LinearLayout contentLayout = (LinearLayout) messageContainerLayout.getChildAt(0);
            int size = taobaoItems.size();
            int index;
            String itemUrl;
            // The taobaoItems keys count non-empty fragments. generateViewPlaceholder also skips
            // empty fragments when adding children, so a key is also the child index of that
            // item's row.
            for (int i = 0; i < size; i++) {
                index = taobaoItems.keyAt(i);
                singleGoodsView = contentLayout.getChildAt(index);
                itemUrl = taobaoItems.get(index);
                newGoods = cache.get(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemUrl));
                if (singleGoodsView != null && newGoods != null) {
                    goodsRequestResult.put(itemUrl, true);
                    renderMultiGoodsCard(singleGoodsView, newGoods);
                }
            }
        }
    }

    /**
     * Requests goods for every item URL. Each success posts view work to the UI thread, and only a
     * one-fragment message saves goods back into the message. Successes in non-single cards and
     * all failures feed processResult's counter.
     */
    private void renderChildViews(final LinearLayout messageContainerLayout, final LinearLayout contentLayout, final List<CharSequence> splitResults, final SparseArray<String> taobaoItems, final View.OnLongClickListener onLongClickListener, final MessageVO messageVO, final boolean singleGoods) {
        // One counter shared by every callback of this render. processResult compares it with the
        // number of items.
        final AtomicInteger atomicInteger = new AtomicInteger();
        final int childCount = contentLayout.getChildCount();
        int key = 0;
        for (int i = 0,len = taobaoItems.size(); i < len; i++) {
            key = taobaoItems.keyAt(i);
            final String itemUrl = taobaoItems.get(key);
            final int finalKey = key;
            final AtomicInteger finalAtomicInteger = atomicInteger;
            inflateGoodsItemView(itemUrl, new RequestCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    final Goods goods = (Goods) objects[0];
                    // Expired goods, including the marker cached after error 1001, are dropped
                    // here: nothing is rendered and the counter is not advanced.
                    if (goods.isExpired) {
                        return;
                    }
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Caches are written on the UI thread, inside the posted runnable.
                            cache.put(goods.id, goods);
                            goodsInMsgCache.put(getCacheKey(messageVO), goods);
                            // 单个商品的设置点击
                            View view = null;
                            if (splitResults.size() == 1) {
                                if (singleGoods) {
                                    // 单个商品可以刷新
                                    List<MessageVO> datas = messageFlow.getMessageVOList();
                                    // With the single card, the cached container is already in
                                    // place, so a row refresh rebinds it. getView then takes the
                                    // refresh path with the goods now cached.
                                    messageFlow.notifyItemRangeChanged(datas.indexOf(messageVO), 1, null);
                                } else {
                                    messageContainerLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Nav.a(context).b(itemUrl);
                                        }
                                    });
                                    view = contentLayout.getChildAt(0);
                                    contentLayout.setPadding(0, 0, 0, 0);
                                    renderSingleGoodsCard(messageVO, view, goods);
                                }
                            } else {
                                // 多个商品
                                view = contentLayout.getChildAt(finalKey);
                                renderMultiGoodsCard(view, goods);
                            }
                            // Single cards get their click and long-press handlers in
                            // preRenderSingleGoodsView and are not counted toward processResult.
                            if (!singleGoods) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Nav.a(context).b(itemUrl);
                                    }
                                });
                                view.setOnLongClickListener(onLongClickListener);
                                processResult(finalAtomicInteger, taobaoItems, messageContainerLayout, messageVO);
                            }
                        }
                    });
                    // Runs on the callback's own thread, not in the posted runnable. Only a
                    // one-fragment message copies the goods into its ext info.
                    if (splitResults.size() == 1) {
                        updateGoodsInfo(messageVO, goods, itemUrl);
                    }
                }

                @Override
                public void onError(final int code, String msg) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Error 1001 caches an expired Goods for the item id. Later lookups
                            // for that item hit the cache, and onSuccess ignores them. Every error
                            // marks the URL false and still advances the counter.
                            if (code == 1001) {
                                Goods invalidGoods = new Goods();
                                invalidGoods.id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(itemUrl);
                                invalidGoods.isExpired = true;
                                cache.put(invalidGoods.id, invalidGoods);
                            }
                            goodsRequestResult.put(itemUrl, false);
                            processResult(finalAtomicInteger, taobaoItems, messageContainerLayout, messageVO);
                        }
                    });
                }

                @Override
                public void onProgress(int i) {

                }
            });
        }
    }

    /**
     * Applies only when the text has exactly one fragment, which is taken as the item URL. It uses
     * cached goods if there are any, otherwise a Goods holding just the id, so the card shows
     * placeholders until a fetch returns. Both the container and the card handle clicks.
     */
    private boolean preRenderSingleGoodsView(final LinearLayout messageContainerLayout, final LinearLayout contentLayout, final List<CharSequence> splitResults, SparseArray<String> taobaoItems, View.OnLongClickListener onLongClickListener, MessageVO messageVO) {
        final AtomicInteger atomicInteger = new AtomicInteger();
        if (splitResults.size() == 1) {
            // A hit here also marks the URL true in goodsRequestResult.
            Goods goods = getGoodsFromCache(splitResults.get(0).toString());
            if (goods == null) {
                goods = new Goods();
                goods.id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(splitResults.get(0).toString());
            }
            // 单个商品的整张卡片可点击
            messageContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(context).b(splitResults.get(0).toString());
                }
            });
            View view = renderPool.acquire(NAME, MessageViewRenderType.NONE);
            if (view == null) {
                view = LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_chat_item_msg_share_link_goods, contentLayout, false);
            }
            contentLayout.setPadding(0, 0, 0, 0);
            renderSingleGoodsCard(messageVO, view, goods);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(context).b(splitResults.get(0).toString());
                }
            });
            view.setOnLongClickListener(onLongClickListener);
            // Any view already at position 0 is removed, so the single card is always the first
            // child. refreshGoodInfoIfNeed reads it from there.
            if (contentLayout.getChildAt(0) != null) {
                contentLayout.removeViewAt(0);
            }
            contentLayout.addView(view, 0);
            return true;
        }
        return false;
    }

    /**
     * Fills one single-goods card from the Goods, then swaps in the label card's price and tag
     * views when that card asks for them. The label card for a message is created and rendered
     * once, then only given new goods.
     */
    private void renderSingleGoodsCard(MessageVO messageVO, View view, Goods goods) {
        showHideGoodsExpiredView(view, goods);

        TUrlImageView spLogo = (TUrlImageView) view.findViewById(R.id.sp_logo);
        TextView spTitle = (TextView) view.findViewById(R.id.sp_title);
        LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.sp_price_layout);
        TextView spPrice = (TextView) view.findViewById(R.id.sp_price);
        LinearLayout spLabelLayout = (LinearLayout) view.findViewById(R.id.sp_label_layout);
        TUrlImageView spTipIcon = (TUrlImageView) view.findViewById(R.id.sp_icon);
        TextView spTipText = (TextView) view.findViewById(R.id.sp_tip_left);
        TextView rightTextShow = (TextView) view.findViewById(R.id.sp_right_text);

        spLogo.setPlaceHoldForeground(context.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        spLogo.enableSizeInLayoutParams(true);
        spLogo.setImageUrl(goods.pic_url);
        // An empty title becomes " \n". That trims to empty, so showHideGoodsPlaceHolder still
        // shows the title placeholder.
        spTitle.setText(TextUtils.isEmpty(goods.title) ? " \n" : goods.title);
        spPrice.setText(formatPrice(goods.price));
        spTipText.setText(goods.shopName);
        // 固定标签
        spTipIcon.setImageResource(R.drawable.mp_goods_card_label_icon);
        // A non-integer value such as "12.5" makes parseInt throw. This is logged, and the
        // right-hand text is left unchanged, as it is for an empty value or a count of 0 or less.
        try {
            // 销量不为''同时大于0
            if (!TextUtils.isEmpty(goods.sellCount)) {
                int sellCount = Integer.parseInt(goods.sellCount);
                if (sellCount > 0) {
                    rightTextShow.setText("月销 " + sellCount);
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "解析销量失败！" + goods.sellCount);
        }
        GoodsLabelCardView card = goodsLabelViewCache.get(getCacheKey(messageVO));
        if (card == null) {
            // Needs messageFlow to be a MessageFlowOpenComponent, whose data source is given to
            // the label card.
            card = new GoodsLabelCardView(context, messageVO, goods, ((MessageFlowOpenComponent)messageFlow).getProps().getDataSource());
            goodsLabelViewCache.put(getCacheKey(messageVO), card);
            card.render();
        } else {
            card.setGoods(goods);
        }
        // A view can have only one parent, so the shared price label is detached from any earlier
        // card before it is added here. The plain price text is hidden while it shows.
        if (card.isPriceNeedShow()) {
            spPrice.setVisibility(View.GONE);
            priceLayout.removeAllViews();
            if (card.getPriceLabel().getParent() != null) {
                ((ViewGroup) card.getPriceLabel().getParent()).removeView(card.getPriceLabel());
            }
            priceLayout.addView(card.getPriceLabel());
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            spPrice.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.GONE);
        }
        // Runs after the price text is set, so the placeholders reflect the text now shown.
        showHideGoodsPlaceHolder(view, spPrice, spTitle, spTipText, rightTextShow);

        if (card.isTagNeedShow()) {
            spLabelLayout.removeAllViews();
            if (card.getTagLabel().getParent() != null) {
                ((ViewGroup) card.getTagLabel().getParent()).removeView(card.getTagLabel());
            }
            spLabelLayout.addView(card.getTagLabel());
            // A Boolean tag on the label layout is set only when the fade-in ends. With a tag
            // present no new animation starts, and the layout is made visible only if the tag is
            // true; without a tag the layout fades in.
            if (spLabelLayout.getTag() != null && spLabelLayout.getTag() instanceof Boolean){
                // 动画完成已经显示了
                if ((Boolean) spLabelLayout.getTag()){
                    spLabelLayout.setVisibility(View.VISIBLE);
                }
            } else {
                showWithAlphaAnimation(spLabelLayout);
            }
        } else {
            spLabelLayout.removeAllViews();
            spLabelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For expired goods, the expired layout is shown and the logo and content are made INVISIBLE,
     * so they keep their space. The ViewStub is inflated on first use; after that the stub is gone
     * and the layout is found by its own id. Otherwise the expired layout, if it was ever
     * inflated, is hidden and the logo and content are shown.
     */
    private void showHideGoodsExpiredView(View view, Goods goods) {
        if (goods.isExpired) {
            View expiredLayout;
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.share_goods_expired_stub);
            if(viewStub != null){
                expiredLayout = viewStub.inflate();
            }else{
                expiredLayout = view.findViewById(R.id.share_goods_expired_layout);
            }
            if(expiredLayout != null){
                expiredLayout.setVisibility(View.VISIBLE);
            }

            View logoViewContainer = view.findViewById(R.id.sp_logo_view);
            View contentLayout = view.findViewById(R.id.sp_content_layout);

            if(logoViewContainer != null){
                logoViewContainer.setVisibility(View.INVISIBLE);
            }

            if(contentLayout != null){
                contentLayout.setVisibility(View.INVISIBLE);
            }

        } else {
            View expiredLayout = view.findViewById(R.id.share_goods_expired_layout);
            if(expiredLayout != null){
                expiredLayout.setVisibility(View.GONE);
            }

            View logoViewContainer = view.findViewById(R.id.sp_logo_view);
            View contentLayout = view.findViewById(R.id.sp_content_layout);

            if(logoViewContainer != null){
                logoViewContainer.setVisibility(View.VISIBLE);
            }
            if(contentLayout != null){
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decides placeholders from the trimmed text. An empty price shows the price placeholder. An
     * empty title shows the title placeholder and, if the shop name is also empty, fills it and
     * the right-hand text with spaces on the placeholder color so they appear as bars. Any text
     * that is present gets a transparent background (0x00000000).
     */
    private void showHideGoodsPlaceHolder(View view, TextView spPrice, TextView spTitle, TextView spTipText, TextView rightTextShow) {
        int phColor = Color.parseColor("#f4f4f4");

        View priceView = view.findViewById(R.id.sp_price_placeholder);
        if (TextUtils.isEmpty(spPrice.getText().toString().trim())) {
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }

        View infoView = view.findViewById(R.id.sp_title_placeholder);
        if (TextUtils.isEmpty(spTitle.getText().toString().trim())) {
            infoView.setVisibility(View.VISIBLE);
            // 标题为空时用占位背景填充店铺名和右侧文字
            if (TextUtils.isEmpty(spTipText.getText().toString().trim())){
                spTipText.setText("                  ");
                spTipText.setBackgroundColor(phColor);
                if (TextUtils.isEmpty(rightTextShow.getText().toString().trim())){
                    rightTextShow.setText("                          ");
                    rightTextShow.setBackgroundColor(phColor);
                } else {
                    rightTextShow.setBackgroundColor(0x00000000);
                }
            } else {
                spTipText.setBackgroundColor(0x00000000);
                rightTextShow.setBackgroundColor(0x00000000);
            }
        } else {
            // With a title present, the price placeholder is hidden whatever the price text is.
            priceView.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            // 下面两个控件去掉占位符背景
            spTipText.setBackgroundColor(0x00000000);
            rightTextShow.setBackgroundColor(0x00000000);
        }
    }

    /**
     * A 300 ms fade from 0 to 1. Only when it ends are the view made VISIBLE and its tag set to
     * true, which renderSingleGoodsCard checks on later binds.
     */
    private void showWithAlphaAnimation(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] {0.0F, 1.0F});
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setTag(Boolean.valueOf(true));
            }
        });
        animator.start();
    }

    private void renderMultiGoodsCard(View view, Goods goods) {
        showHideGoodsExpiredView(view, goods);

        // In the row layout, sp_logo_view is the image itself. showHideGoodsExpiredView therefore
        // hides the image directly for expired goods.
        TUrlImageView spLogo = (TUrlImageView) view.findViewById(R.id.sp_logo_view);
        spLogo.enableSizeInLayoutParams(true);
        spLogo.setImageUrl(goods.pic_url);
        ((TextView) view.findViewById(R.id.goods_item_info)).setText(goods.title);
        view.findViewById(R.id.goods_item_info_placeholder).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.goods_item_price)).setText(formatPrice(goods.price));
    }

    /**
     * Whole prices get two decimals before formatting. For example, "12" becomes "12.00", while
     * "12.5" is passed on unchanged. Null or empty input gives an empty, unstyled string.
     */
    private SpannableString formatPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            if (!price.contains(".")){
                price += ".00";
            }
            return PriceUtil.processPrice(price, priceTextSize);
        } else {
            return new SpannableString(price == null ? "" : price);
        }
    }

    private void processResult(AtomicInteger counter, SparseArray<String> taobaoItems, LinearLayout messageContainerLayout, final MessageVO messageVO) {
        // Counts both successes and failures. Only when the count reaches the number of items is
        // the placeholder background cleared and one row refresh posted. updateCache limits that
        // refresh to once per message code while the entry lasts.
        if (counter.incrementAndGet() == taobaoItems.size()) {
            //清空背景
            messageContainerLayout.setBackgroundColor(0);
            if (updateCache.get(getCacheKey(messageVO)) == null) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        messageFlow.notifyItemRangeChanged(messageFlow.getMessageVOList().indexOf(messageVO), 1, null);
                    }
                });
                updateCache.put(getCacheKey(messageVO), true);
            }
        }
    }

    private void parseContent(SpannableString spannable, List<String> checkedList, List<CharSequence> splitResults) {
        int lastPos = 0;
        for (String link : checkedList) {
            int startPos = spannable.toString().indexOf(link, lastPos);
            int endPos = link.length() + startPos;
            String[] splitedLink = link.split("http");

            // Text before this link is kept as a subsequence, so its spans survive.
            if (lastPos != startPos) {
                CharSequence seq = spannable.subSequence(lastPos, startPos);
                splitResults.add(seq);
            }

            if (splitedLink.length > 1) {
                for (String split : splitedLink) {
                    if (!TextUtils.isEmpty(split.trim())) {
                        split = "http" + split;
                        CharSequence seq = split;
                        splitResults.add(seq);
                    }
                }
            } else {
                CharSequence seq = spannable.subSequence(startPos, endPos);
                splitResults.add(seq);
            }
            lastPos = endPos;
        }
        if (lastPos != spannable.length()) {
            CharSequence seq = spannable.subSequence(lastPos, spannable.length());
            splitResults.add(seq);
        }
    }

    /**
     * 收集所有淘宝商品链接及其在非空片段中的位置
     */
    private void parseTaoBaoItems(List<CharSequence> splitResults, SparseArray<String> taobaoItems) {
        // The index advances only for non-empty fragments, so a key is the position among the
        // rendered children. Example: for ["see ", url1, " ", url2], url1 gets key 1 and url2 gets
        // key 2.
        int index = 0;
        for (CharSequence testCharSequence : splitResults) {
            if (TextUtils.isEmpty(testCharSequence.toString().trim())) {
                // none view
                continue;
            } else if (TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(testCharSequence.toString(), Env.getApplication())) {
                taobaoItems.put(index, testCharSequence.toString());
            }
            index += 1;
        }
    }

    /**
     * 填充卡片占位符，单个商品时预渲染单品卡片并返回true
     */
    private boolean generateViewPlaceholder(LinearLayout messageContainerLayout, LinearLayout contentLayout, List<CharSequence> splitResults, SparseArray<String> taobaoItems, View.OnLongClickListener onLongClickListener, MessageVO messageVO, boolean isLeft) {
        // The single-fragment case is handled entirely by preRenderSingleGoodsView. Otherwise each
        // non-empty fragment is added in order, as a styled TextView or a goods row, so child
        // indexes match the taobaoItems keys.
        boolean preCreateSingleGoods = preRenderSingleGoodsView(messageContainerLayout, contentLayout, splitResults, taobaoItems, onLongClickListener, messageVO);
        if (preCreateSingleGoods) {
            return true;
        }
        int index = 0;
        for (CharSequence testCharSequence : splitResults) {
            View view;
            String input = testCharSequence.toString().trim();
            if (TextUtils.isEmpty(input)) {
                continue;
            }
            int key = taobaoItems.indexOfValue(input);
            // Not an item URL: the fragment is shown as text, colored for the left or right side
            // and ellipsized at the end.
            if (key == -1) {
                view = new TextView(Env.getApplication());
                if (isLeft) {
                    ((TextView) view).setTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_text_left));
                    ((TextView) view).setLinkTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_link_left));
                } else {
                    ((TextView) view).setTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_text_right));
                    ((TextView) view).setLinkTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_link_right));
                }
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, Env.getApplication().getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_text));
                ((TextView) view).setText(testCharSequence);
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
            } else {
                Goods goods = getGoodsFromCache(input);
                view = renderPool.acquire(MULTI_ITEM_NAME, MessageViewRenderType.NONE);
                if (view == null) {
                    view = LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_goods_card_item_layout, contentLayout, false);
                }
                // Cached goods fill the row at once. Otherwise it shows image and info
                // placeholders until renderChildViews gets a result.
                if (goods != null) {
                    renderMultiGoodsCard(view, goods);
                } else {
                    // 占位背景，请求之后会清空背景
                    ((TUrlImageView) view.findViewById(R.id.sp_logo_view)).setPlaceHoldForeground(context.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
                    view.findViewById(R.id.goods_item_info_placeholder).setVisibility(View.VISIBLE);
                }
            }

            // Later children get a top margin: 10 dp when either this view or the previous child
            // is text, and 20 dp between two goods rows. The first child gets none.
            if (index > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (view instanceof TextView || contentLayout.getChildAt(index -1) instanceof TextView) {
                    params.topMargin = DensityUtil.dip2px(context, 10);
                } else {
                    params.topMargin = DensityUtil.dip2px(context, 20);
                }
                contentLayout.addView(view, params);
            } else {
                contentLayout.addView(view);
            }
            // Goods rows get a fixed height: singleGoodsCardHeight for a one-fragment message,
            // otherwise the card content height dimension. Changing the params after addView still
            // takes effect at the next layout.
            if (key != -1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (splitResults.size() == 1) {
                    params.height = singleGoodsCardHeight;
                } else {
                    int cardHeight = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.mp_a_1_card_content_height);
                    params.height = cardHeight;
                }
            }
            index += 1;
        }
        return false;
    }


    /**
     * 先查本地缓存，未命中再请求商品信息
     */
    private void inflateGoodsItemView(final String url, RequestCallback callback) {
        // A cache hit calls onSuccess synchronously on the caller's thread, even for an expired
        // marker, which onSuccess then ignores. A miss fetches by item id through goodsService,
        // which calls back later.
        String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
        if (cache.get(itemId) != null) {
            callback.onSuccess(cache.get(itemId));
        } else {
            goodsService.listGoods(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url), callback);
            return;
        }
    }

    private Goods getGoodsFromCache(String url) {
        // An item id that cannot be read means no goods. Otherwise the memory cache is checked
        // first, then goodsService's cache, and a hit marks the URL true.
        String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        Goods goods = cache.get(itemId);

        if (goods == null) {
            goods = goodsService.listGoodsFromCache(itemId);
        }
        if (goods != null) {
            goodsRequestResult.put(url, true);
        }
        return goods;
    }

    private boolean isOnlyGoods(List<CharSequence> splitResult, SparseArray<String> taobaoItems) {
        int count = 0;
        for (CharSequence sq : splitResult) {
            if (TextUtils.isEmpty(sq.toString().trim())) {
                continue;
            } else {
                count++;
            }
        }
        // True when every non-empty fragment is an item URL. For example, ["a", url1] gives 2
        // non-empty fragments against 1 item, so false.
        return count == taobaoItems.size();
    }

    private View getCachedGoodsView(MessageVO messageVO) {
        // Every cache keyed by message requires originMessage to be a Message and uses its
        // MsgCode.
        Message message = (Message) messageVO.originMessage;
        return goodsViewCache.get(message.getMsgCode());
    }

    private View saveCachedGoodsView(MessageVO messageVO, View view) {
        Message message = (Message) messageVO.originMessage;
        // Returns the view previously stored under this code, if there was one.
        return goodsViewCache.put(message.getMsgCode(), view);
    }

    private MsgCode getCacheKey(MessageVO messageVO) {
        Message message = (Message) messageVO.originMessage;
        return message.getMsgCode();
    }

    /**
     * 从消息扩展信息中读取本地缓存的商品
     */
    private Goods getGoodsFromMessage(MessageVO messageVO) {
        // Rebuilds Goods from the message's "goodsExt" list of maps. Id, title, picUrl, price and
        // shopName must all be non-empty, while sellCount is optional. The first incomplete entry
        // ends the loop with null, but earlier entries stay cached. Only the first complete entry
        // becomes the message's goods.
        Message message = (Message) messageVO.originMessage;
        // 命中缓存
        if (goodsInMsgCache.get(message.getMsgCode()) != null) {
            return goodsInMsgCache.get(message.getMsgCode());
        }
        if (message.getExtInfo() != null && message.getExtInfo().get("goodsExt") != null) {
            // 遍历
            List<Map<String, String>> goodsExt = (List<Map<String, String>>) message.getExtInfo().get("goodsExt");
            if (goodsExt != null) {
                for (Map<String, String> item : goodsExt) {
                    Goods goods = new Goods();
                    goods.id = item.get("goodsId");
                    goods.title = item.get("title");
                    goods.price = item.get("price");
                    goods.pic_url = item.get("picUrl");
                    goods.shopName = item.get("shopName");
                    goods.sellCount = item.get("sellCount");
                    if (TextUtils.isEmpty(goods.id) || TextUtils.isEmpty(goods.title) || TextUtils.isEmpty(goods.pic_url) || TextUtils.isEmpty(goods.price) || TextUtils.isEmpty(goods.shopName)) {
                        return null;
                    }
                    if (goodsInMsgCache.get(message.getMsgCode()) == null) {
                        goodsInMsgCache.put(message.getMsgCode(), goods);
                    }
                    cache.put(goods.id, goods);
                }
            }
        }

        return goodsInMsgCache.get(message.getMsgCode());
    }

    /**
     * Saves fetched goods into the message's "goodsExt" under the same keys getGoodsFromMessage
     * reads, and asks the provider to persist it only if a field changed. The list is kept to one
     * map: an existing single entry is reused, and any other size is cleared and replaced by a new
     * map. With no provider for this identify and data source, nothing happens.
     */
    private void updateGoodsInfo(MessageVO messageVO, Goods goods, String itemURL) {
        Message message = (Message) messageVO.originMessage;
        String identify = ((MessageFlowOpenComponent)messageFlow).getProps().getIdentify();
        String dataSource = ((MessageFlowOpenComponent)messageFlow).getProps().getDataSource();
        GoodsOpenProviderImpl messageGoodsOpenProvider = (GoodsOpenProviderImpl) GlobalContainer.getInstance().get(MessageSaveGoodsOpenProvider.class, identify, dataSource);
        if (messageGoodsOpenProvider == null) {
            return;
        }
        if (message.getExtInfo() == null) {
            message.setExtInfo(new HashMap<String, Object>());
        }
        List<Map<String, String>> goodsExt = (List<Map<String, String>>) message.getExtInfo().get("goodsExt");

        if (goodsExt == null) {
            goodsExt = new ArrayList<>();
            message.getExtInfo().put("goodsExt", goodsExt);
        }
        Map<String, String> updateMap = null;
        if (goodsExt.size() == 1) {
            updateMap = goodsExt.get(0);
        } else {
            updateMap = new HashMap<>();
            goodsExt.clear();
            goodsExt.add(updateMap);
        }
        boolean needUpdate = false;
        // Only non-empty fields that differ from the stored map are copied. For example, a stored
        // price "19.90" and a fetched price "18.00" update just "price" and set needUpdate.
        if (!TextUtils.isEmpty(goods.id) && !TextUtils.equals(goods.id, updateMap.get("goodsId"))) {
            updateMap.put("goodsId", goods.id);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(goods.title) && !TextUtils.equals(goods.title, updateMap.get("title"))) {
            updateMap.put("title", goods.title);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(goods.pic_url) && !TextUtils.equals(goods.pic_url, updateMap.get("picUrl"))) {
            updateMap.put("picUrl", goods.pic_url);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(goods.price) && !TextUtils.equals(goods.price, updateMap.get("price"))) {
            updateMap.put("price", goods.price);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(goods.sellCount) && !TextUtils.equals(goods.sellCount, updateMap.get("sellCount"))) {
            updateMap.put("sellCount", goods.sellCount);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(goods.shopName) && !TextUtils.equals(goods.shopName, updateMap.get("shopName"))) {
            updateMap.put("shopName", goods.shopName);
            needUpdate = true;
        }
        if (needUpdate) {
            messageGoodsOpenProvider.updateMessageGoodsInfo(message, Arrays.asList(goods), Arrays.asList(itemURL));
        }
    }
}
