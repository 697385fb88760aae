/*
 * Renders goods card messages with action buttons for any MessageVO whose content is a
 * GoodsWithBtn. onCreateContentHolder inflates the card layout and creates a GoodsMessagePresenter
 * bound to this view, and onBindContentHolder fills the holder from the goods data. A card with no
 * picture URL shows a hint and placeholder, and asks the presenter to fetch the full goods; on
 * success the goods are swapped in and the row is refreshed on the UI thread, so the next bind
 * takes the full branch. Button exposure and clicks are reported to the container as BubbleEvents
 * carrying the button info.
 */
package com.taobao.message.uibiz.goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.taobao.util.StringEscapeUtil;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.goods.GoodsWithBtn;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结构化消息 - 商品卡片，带按钮
 */
@ExportComponent(
        name = GoodsMessageView.NAME,
        preload = true,
        register = true
)
public class GoodsMessageView extends BizMessageView<GoodsWithBtn,GoodsMessageView.GoodsMessageViewHolder> implements IMessageView {

    private static final String TAG = "GoodsMessageView";
    /**
     * Used both as the exported component name and as the log tag in the fetch callbacks.
     */
    public static final String NAME = "component.message.flowItem.goods";
    /**
     * Replaced each time a content holder is created, so every bound holder uses the most recently
     * created presenter.
     */
    private GoodsMessagePresenter mGoodsPresent ;


    public GoodsMessageView() {
        setMarkReadAuto(false);
    }

    @Override
    protected GoodsMessageViewHolder onCreateContentHolder(RelativeLayout bubbleLayout, int viewType) {
        // Inflated with attachToRoot false; the holder owns the view and the base class places it
        // in the bubble.
        View view = LayoutInflater.from(bubbleLayout.getContext()).inflate(R.layout.goods_focus_item_msg_detail,bubbleLayout, false);
        mGoodsPresent = new GoodsMessagePresenter(this);
        return new GoodsMessageViewHolder(view);
    }

    protected void onBindContentHolder(final GoodsMessageViewHolder holder, final MessageVO<GoodsWithBtn> messageVO, int position) {
        final GoodsWithBtn goodsWithBtn = messageVO.content;
        final Goods goods = goodsWithBtn.goods;

        // An empty pic_url is treated as incomplete goods data: a hint stands in for the title,
        // the raw price is shown and the image gets a white background until the fetch completes.
        if (TextUtils.isEmpty(goods.pic_url)) {
            holder.tvTittle.setText(R.string.chat_item_order_click_hint);
            holder.price.setText(goods.price);
            holder.img.setBackgroundResource(R.color.C_white);
            // isRequested is set only in onSuccess, so after an error the next bind of this card
            // issues the request again.
            if (!goods.isRequested){
                mGoodsPresent.listGoods(goods.id, new RequestCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        goods.isRequested = true;
                        // A null result still marks the goods as requested, so no further fetch is
                        // made for this object and the hint stays.
                        if(result != null) {
                            MessageLog.i(NAME, "onBindContentHolder listGoods onSuccess");
                            // Replaces the goods on the message content; the goods captured by
                            // this bind are the old object, which is why the row must be rebound
                            // to show the new data.
                            goodsWithBtn.goods = (Goods) result[0];
                            // Posted to the UI handler so the RecyclerView notification runs on
                            // the main thread whatever thread the callback arrives on.
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageLog.i(NAME, "onBindContentHolder listGoods onSuccess refresh " + messageFlow.getMessageVOList().indexOf(messageVO));
                                    // The position is looked up when the runnable runs, not taken
                                    // from the bind position, because the list may have changed in
                                    // the meantime.
                                    mGoodsPresent.notifyItemRangeChanged(messageFlow.getMessageVOList().indexOf(messageVO), 1, null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        MessageLog.e(NAME, "onBindContentHolder listGoods onError");
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        } else {
            // The title goes into both the multi-line and single-line views; the tag branch below
            // decides which one is visible.
            holder.tvTittle.setText(StringEscapeUtil.unescapeHtml(goods.title));
            holder.titleSingleLine.setText(StringEscapeUtil.unescapeHtml(goods.title));
            holder.img.setImageUrl(goods.pic_url);

            final String priceContent = goods.price;
            // An empty price hides the price view. Otherwise the view is made visible again, which
            // matters for a recycled holder that hid it, and the text is formatted by PriceUtil.
            if (TextUtils.isEmpty(priceContent)) {
                holder.price.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(PriceUtil.processPrice(priceContent));
            }

            // Buttons are filled only when the list is non-empty. With no buttons, views from a
            // recycled holder are cleared.
            if(goodsWithBtn.buttons != null && goodsWithBtn.buttons.size()>0){
                fillButtons(holder, messageVO, goodsWithBtn.buttons);
            } else {
                holder.btnsContainer.removeAllViews();
            }
            //上：商品卡片原有展示
            //下：引导购物信息 标签展示 (没有标签的卡片不需要展示)
            if (goods.noWorryTags != null && !goods.noWorryTags.isEmpty()) {
                holder.titleSingleLine.setVisibility(View.VISIBLE);
                holder.tvTittle.setVisibility(View.GONE);
                holder.tagsContainer.setVisibility(View.VISIBLE);
                holder.tagsContainer.removeAllViews();
                int tagChildCount = 0;
                for (String tag : goods.noWorryTags) {
                    if (tagChildCount >= 3) {
                        break;
                    }
                    // Tag views are inflated with the application context rather than the
                    // container's context.
                    TextView tagView = (TextView) LayoutInflater.from(Env.getApplication()).inflate(R.layout.chatting_item_msg_detail_tags_item, holder.tagsContainer, false);
                    tagView.setText(tag);
                    holder.tagsContainer.addView(tagView);
                    tagChildCount++;
                }
            } else {
                holder.titleSingleLine.setVisibility(View.GONE);
                holder.tvTittle.setVisibility(View.VISIBLE);
                holder.tagsContainer.setVisibility(View.GONE);
            }
        }
        // Set in both branches. The click opens the item whose id was captured at bind time; for a
        // card still waiting on its fetch, that is the old goods object's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoodsPresent.doGoodsViewItemClickAction(goods.id);
            }
        });
    }

    /**
     * Rebuilds the button row from scratch on every bind. It walks the list from last to first, so
     * the buttons appear in reverse order: [A, B, C] is added as C, B, A. Only the entry at
     * original index 0 gets the primary style and the fade-then-send click; the others dispatch a
     * generic click event. Entries missing actionUrl or text are skipped without an exposure
     * event. If entry 0 is skipped, no button has the primary style.
     */
    private void fillButtons(final GoodsMessageViewHolder viewHolder,final MessageVO messageVO, List<GoodsWithBtn.ButtonInfo> buttonInfoList){
        LinearLayout btnsContainer = viewHolder.btnsContainer;
        btnsContainer.removeAllViews();
        for (int i = buttonInfoList.size()-1; i >=0; i--) {
            final GoodsWithBtn.ButtonInfo buttonInfo = buttonInfoList.get(i);
            if(TextUtils.isEmpty(buttonInfo.actionUrl) || TextUtils.isEmpty(buttonInfo.text)){
                continue;
            }
            // Dispatched on every bind, so a card that is rebound or recycled reports the same
            // button again.
            buttonExpose(messageVO,buttonInfo);
            TextView btn = new TextView(btnsContainer.getContext());
            if(i==0){
                btn.setBackgroundResource(R.drawable.send_item_info_btn_bg);
                btn.setTextColor(Color.parseColor("#ffffff"));
            }else{
                btn.setBackgroundResource(R.drawable.send_item_info_ext_btn_bg);
                btn.setTextColor(Color.parseColor("#999999"));
            }
            btn.setGravity(Gravity.CENTER);
            // 12dp of horizontal padding; the text size is read in pixels from TS_5, so the unit
            // is COMPLEX_UNIT_PX.
            btn.setPadding(DensityUtil.dip2px(btnsContainer.getContext(), 12.0f), 0, DensityUtil.dip2px(btnsContainer.getContext(), 12.0f), 0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnsContainer.getContext().getResources().getDimensionPixelSize(R.dimen.TS_5));
            btn.setText(buttonInfo.text);
            if(i==0){
                // 淡出后再发送
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss(viewHolder,messageVO,buttonInfo);

                    }
                });
            }else{
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 透传给容器
                        BubbleEvent<MessageVO> event = new BubbleEvent<MessageVO>("MPMMIEventGoodsBtnClicked");
                        event.object = messageVO;
                        Map<String,Object> data = new HashMap<String, Object>(1);
                        data.put("MPMMIGoodsBtn", buttonInfo);
                        event.data = data;
                        dispatch(event);
                    }
                });
            }
            // Fixed 25dp height, width fitted to the text.
            btnsContainer.addView(btn,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(btnsContainer.getContext(), 25.0f)));
        }
    }

    private void buttonExpose(final MessageVO messageVO, final GoodsWithBtn.ButtonInfo buttonInfo){
        BubbleEvent<MessageVO> event = new BubbleEvent<MessageVO>("MPMMIEventGoodsBtnExposed");
        event.object = messageVO;
        Map<String,Object> data = new HashMap<String, Object>(1);
        data.put("MPMMIGoodsBtn", buttonInfo);
        event.data = data;
        dispatch(event);
    }

    /**
     * Fades the whole card from alpha 1 to 0 over 100 ms with an accelerating curve. The send
     * event is dispatched only in onAnimationEnd, so the container receives it after the card has
     * visibly disappeared.
     */
    private void dismiss(final GoodsMessageViewHolder holder, final MessageVO messageVO, final GoodsWithBtn.ButtonInfo buttonInfo){
        final ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 1, 0);
        animator.setDuration(100).setTarget(holder.itemView);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 透传给容器
                BubbleEvent<MessageVO> event = new BubbleEvent<MessageVO>("MPMMIEventGoodsSendClicked");
                event.object = messageVO;
                Map<String,Object> data = new HashMap<String, Object>(1);
                data.put("MPMMIGoodsBtn", buttonInfo);
                event.data = data;
                dispatch(event);
            }
        });
        animator.start();
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        // Support depends only on the runtime type of the content, not on any message type code.
        if (messageVO.content instanceof GoodsWithBtn){
            return true;
        }
        return false;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // No react presenter or view is supplied; this component does its work in the
        // content-holder callbacks and through the GoodsMessagePresenter created there.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        // Returns the hosting message flow; GoodsMessagePresenter forwards its item range
        // notifications here.
        return messageFlow;
    }


    /**
     * Caches the card's child views so that binding does not repeat findViewById.
     */
    static class GoodsMessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvTittle;
        TextView titleSingleLine;
        TextView price;
        TextView count;
        TUrlImageView img;
        LinearLayout btnsContainer;
        LinearLayout tagsContainer;
        View itemView;
        public GoodsMessageViewHolder(View itemView) {
            super(itemView);
            tvTittle = (TextView) itemView.findViewById(R.id.tv_title);
            titleSingleLine = (TextView) itemView.findViewById(R.id.tv_title_singleline);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            img = (TUrlImageView) itemView.findViewById(R.id.iv_icon);
            // The placeholder is set once per holder and shows until the image URL loads.
            img.setPlaceHoldImageResId(R.drawable.wx_detail_cover);
            btnsContainer = (LinearLayout) itemView.findViewById(R.id.goods_btns_container);
            tagsContainer = (LinearLayout) itemView.findViewById(R.id.tags_container);
            this.itemView = itemView;
        }
    }

}
