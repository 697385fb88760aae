/*
 * Renders a card with a title, a small icon, a left tip text and a list of item rows, each with a
 * subtitle, an image, an optional price and an optional button image. componentWillMount derives
 * the card width, a title-column width and two corner radii from the screen width, and it also
 * looks up the dynamic-card service. onBindContentHolder sizes the card and hands the parsing to
 * SpecificationCViewHolder.bindData. That method builds a SpecificationItemDO for each itemList
 * entry and binds it through SpecificationCItemViewHolder. The inner classes are non-static and
 * read the outer fields and setLayoutParams, so componentWillMount must run first. Action strings
 * sit as plain tags for onClick, and message and position sit under id tags for onLongClick.
 */
package com.taobao.message.ui.messageflow.view.extend.specification;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.R;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.message.uikit.widget.percent.PercentLinearLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  样式：C2
 */
@ExportComponent(name = SpecificationC2MessageView.NAME, preload = true, register = true)
public class SpecificationC2MessageView extends BizMessageView<Object, SpecificationC2MessageView.SpecificationCViewHolder>
        implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Registered component name, used both by the ExportComponent annotation and by getName.
     */
    public static final String NAME = "component.message.flowItem.sepC2";

    private Activity mContext;
    private int LAYOUT_FULLSCREEN_WIDTH;
    private int b2Width;
    /**
     * Fixed width of a row's text column when the row shows a button image.
     */
    private int titleWidth;

    private int smallRadius;
    private int bigRadius;

    private IDynamicCardService dynamicCardService;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        // The service may come back null, so onClick checks it before forwarding any action.
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen b2Width is (int) 702.72 = 702 and titleWidth is 360.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665F);
        titleWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.33333334F);


        //这里是用了1.0 f而不是1.0是因为1是int类型，这里需要float类型
        //此处使用了有损耗的计算，为了简便，可以接受，如有其他场景或微小损耗被放大，重新保留其他值，进行相应替换
        bigRadius = (int) (1.0f * b2Width / 244 * 12);
        // With b2Width 702, bigRadius is (int) 34.52 = 34 and smallRadius is (int) 8.63 = 8.
        smallRadius = (int) (1.0f * b2Width / 244 * 3);
    }

    @Override
    protected SpecificationCViewHolder onCreateContentHolder(RelativeLayout parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mp_chat_item_msg_specification_c2, parent, false);
        SpecificationCViewHolder viewHolder = new SpecificationCViewHolder(view);
        viewHolder.spIcon.enableSizeInLayoutParams(true);
        // The icon is square, e.g. (int) 28.8 = 28 px on each side for a 1080 px screen.
        viewHolder.spIcon.getLayoutParams().width = (int) (0.026666667F * LAYOUT_FULLSCREEN_WIDTH);
        viewHolder.spIcon.getLayoutParams().height = viewHolder.spIcon.getLayoutParams().width;
        return viewHolder;
    }

    @Override
    protected void onBindContentHolder(final SpecificationCViewHolder holder, MessageVO<Object> data, int position) {
        // Sizing is redone on every bind because holders are recycled; the false flag makes the
        // helper create RelativeLayout params if the view has none.
        setLayoutParams(holder.itemView, b2Width, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);

        holder.bindData(data, position);
        // These card-level tags let a long press on the card itself, registered in the holder's
        // constructor, build the same event as a long press on a row.
        holder.itemView.setTag(R.id.message_flow_vo_tag_id, data);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
    }
    /**
     * 设置布局参数
     */
    private void setLayoutParams(View view, int width, int height, boolean isLinear) {
        if (null == view) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            if (isLinear) {
                layoutParams = new LinearLayout.LayoutParams(width, height);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(width, height);
            }
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }


    @Override
    public boolean onLongClick(View v) {
        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
        event.data = new HashMap(4);
        event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        Object object = v.getTag(R.id.message_vo_position_tag);
        if(object != null) {
            event.data.put("MPMMLMessagePosition", object);
        }
        event.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Both a row and its button image come here. A row's tag is the item's action and a
        // button's tag is its btnAction, so each can trigger a different action.
        if(viewId == R.id.c2_item_container || viewId == R.id.sp_btn){
            String action = (String) view.getTag();
            if (!TextUtils.isEmpty(action) && null != dynamicCardService) {
                List<String> actions = new ArrayList<>();
                actions.add(action);
                // The single action is wrapped in a list for callActions; all three callbacks are
                // empty, so results and errors are dropped.
                dynamicCardService.callActions(mContext, actions, mProps.getIdentify(), view, null, new IDynamicCardService.IActionCallback() {
                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent resultIntent) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(Map<String, Object> newData) {

                    }
                });
            }
        }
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

    /**
     * Holder for the card. It registers the outer view as the card's long-press listener, and
     * bindData fills the header and rebuilds the row list on each bind.
     */
    class SpecificationCViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView spIcon;
        TextView spTipLeft;
        TextView spTitle;
        private PercentLinearLayout spContentLayout;

        SpecificationCViewHolder(View view) {
            super(view);

            spTitle = view.findViewById(R.id.sp_title);
            spContentLayout = view.findViewById(R.id.sp_content_layout);
            spIcon = view.findViewById(R.id.sp_icon);
            spTipLeft = view.findViewById(R.id.sp_tip_left);

            view.setOnLongClickListener(SpecificationC2MessageView.this);
        }

        void bindData(MessageVO<Object> data, int position) {
            // Returns before touching any view, so a recycled holder keeps the previous message's
            // content in this case.
            if(data == null || data.originMessage == null) {
                return;
            }

            Message msgItem = (Message) data.originMessage;
            String msgDataStr = msgItem.getMsgData();

            try {
                JSONObject msgData = new JSONObject(msgDataStr);

                String title = msgData.optString("title");
                if (TextUtils.isEmpty(title)) {
                    spTitle.setVisibility(View.GONE);
                } else {
                    spTitle.setVisibility(View.VISIBLE);
                    spTitle.setText(title);
                }

                String icon = msgData.optString("fromimg");
                // The icon URL and tip text are applied even when empty, since optString gives an
                // empty string for a missing key.
                spIcon.setImageUrl(icon);

                String tipLeft = msgData.optString("tipLeft");
                spTipLeft.setText(tipLeft);

                // Rows are cleared before the itemList check, so a message without itemList shows
                // no rows rather than stale ones.
                spContentLayout.removeAllViews();
                JSONArray array = msgData.optJSONArray("itemList");
                if (null == array) {
                    return;
                }

                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry gives a null JSONObject, which leaves every field of the
                    // item null; its price and button are then hidden by bindData.
                    SpecificationItemDO itemDO = new SpecificationItemDO(array.optJSONObject(i));
                    View view = LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_specification_c2_item, spContentLayout, false);
                    spContentLayout.addView(view);
                    SpecificationCItemViewHolder itemViewHolder = new SpecificationCItemViewHolder(view);
                    itemViewHolder.bindData(itemDO);
                    // The plain tag is read by onClick, and the two keyed tags are read by
                    // onLongClick, because each row also registers the long-press listener.
                    view.setTag(itemDO.action);
                    view.setTag(R.id.message_flow_vo_tag_id, data);
                    view.setTag(R.id.message_vo_position_tag, position);
                }
            } catch (JSONException e) {
                MessageLog.e("AbsComponent", e);
            }catch (Throwable e) {
                MessageLog.e("AbsComponent", e);
            }
        }
    }

    /**
     * Wraps one inflated row. The constructor finds its views and wires click and long-press on
     * the row and click on the button image; bindData fills them from a SpecificationItemDO.
     */
    class SpecificationCItemViewHolder {
        TextView spItemSubTitle;
        TextView spItemPrice;
        TUrlImageView spItemSubImg;
        TUrlImageView spItemBtnImg;
        LinearLayout spTextInfoLayout;
        LinearLayout spPriceLayout;
        TextView spItemPriceEnd;

        SpecificationCItemViewHolder(View parent){
            if(null == parent){
                return;
            }
            spItemSubTitle = parent.findViewById(R.id.sp_title);
            spTextInfoLayout = parent.findViewById(R.id.sp_info_container);
            spPriceLayout = parent.findViewById(R.id.sp_price_layout);
            spItemPrice = parent.findViewById(R.id.sp_price);
            spItemPriceEnd = parent.findViewById(R.id.sp_price_end);
            spItemSubImg = parent.findViewById(R.id.sp_logo);
            spItemBtnImg = parent.findViewById(R.id.sp_btn);
            ImageShapeFeature shapeFeature = (ImageShapeFeature) spItemSubImg.findFeature(ImageShapeFeature.class);
            if (shapeFeature != null) {
                // Item images use the small radius on all four corners, if an ImageShapeFeature is
                // attached.
                shapeFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
            }
            parent.setOnClickListener(SpecificationC2MessageView.this);
            parent.setOnLongClickListener(SpecificationC2MessageView.this);

            spItemBtnImg.setOnClickListener(SpecificationC2MessageView.this);
        }

        void bindData(SpecificationItemDO data){
            if(null == data){
                return;
            }
            spItemSubTitle.setText(data.subTitle);
            spItemSubImg.setImageUrl(data.subImg);
            String price = data.price;
            // An empty or null price hides the whole price block.
            if(TextUtils.isEmpty(price)){
                spPriceLayout.setVisibility(View.GONE);
            }else{
                spPriceLayout.setVisibility(View.VISIBLE);
                // The price is split at the dot into an integer part and a decimal part. "12.345"
                // shows 12 and .34, "12" shows 12 and .00, and ".5" shows 0 and .5.
                String[] priceArr = price.split("\\.");
                String dotStartStr = "0";
                if(priceArr.length > 0) {
                    dotStartStr = TextUtils.isEmpty(priceArr[0]) ? "0" : priceArr[0];
                    spItemPrice.setText(dotStartStr);
                }
                if(priceArr.length > 1) {
                    String dotEndStr = priceArr[1];
                    // Decimals are cut to two digits, not rounded, so "9.999" shows .99.
                    if(dotEndStr.length() > 2){
                        dotEndStr = priceArr[1].substring(0, 2);
                    }
                    spItemPriceEnd.setText("." + dotEndStr);
                }else{
                    spItemPriceEnd.setText(".00");
                }
            }
            // Without a button URL the text column fills the row; with one it is fixed to
            // titleWidth, which leaves room for the button image.
            if(TextUtils.isEmpty(data.btnUrl)){
                setLayoutParams(spTextInfoLayout,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                spItemBtnImg.setVisibility(View.GONE);
            }else{
                setLayoutParams(spTextInfoLayout,  titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                spItemBtnImg.setVisibility(View.VISIBLE);
                spItemBtnImg.setImageUrl(data.btnUrl);
                // The button carries its own action, which onClick reads instead of the row's.
                spItemBtnImg.setTag(data.btnAction);
            }
        }
    }

    /**
     * Item fields parsed from one itemList entry. With a null JSON object every field stays null;
     * otherwise missing keys become empty strings.
     */
    class SpecificationItemDO {
        public String subTitle;
        public String price;
        public String priceEnd;
        public String btnUrl;
        public String subImg;
        public String btnAction;
        public String action;

        public SpecificationItemDO(JSONObject data){
            if(null == data){
                return;
            }
            subTitle = data.optString("subTitle");
            price = data.optString("price");
            priceEnd = data.optString("priceEnd");
            btnUrl = data.optString("btnUrl");
            subImg = data.optString("subImg");
            btnAction = data.optString("btnAction");
            action = data.optString("action");
        }
    }
}
