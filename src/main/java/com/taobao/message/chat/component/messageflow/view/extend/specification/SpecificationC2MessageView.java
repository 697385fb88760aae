/*
 * Shows a chat card with a title, a source icon, a left tip text and a list of item rows, all read
 * from the message's original data as JSON. Each row shows a subtitle, an image, a price split
 * into its integer part and at most two decimals, and an optional button image.
 * onBindContentHolder sizes the card and calls SpecificationCViewHolder.bindData. For each
 * "itemList" entry, bindData inflates a fresh row, wraps the entry in SpecificationItemDO and
 * fills the row through SpecificationCItemViewHolder. Row views carry an action tag plus the
 * message and position tags, so taps reach the action service and long presses dispatch the same
 * bubble event as the card. componentWillMount must run first, because the widths, radii and icon
 * size are all derived there.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.message.uikit.widget.percent.PercentLinearLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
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
 * Registered under the same string as NAME, which getName also returns.
 */
@ExportComponent(name = "component.message.flowItem.sepC2", preload = true, register = true)
public class SpecificationC2MessageView extends BizMessageView<Object, SpecificationC2MessageView.SpecificationCViewHolder>
        implements View.OnClickListener,View.OnLongClickListener {

    public static final String NAME = "component.message.flowItem.sepC2";

    private Activity mContext;
    private int LAYOUT_FULLSCREEN_WIDTH;
    private IWXActionService dynamicCardService;
    private int b2Width; //设置b2卡片宽度
    private int titleWidth; //设置文字信息区域宽度
    private int bigRadius,smallRadius;//设置b2图片圆角

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // Throws ClassCastException if the runtime context is not an Activity.
        mContext = (Activity)getRuntimeContext().getContext();

        // May be null. onClick checks for that before calling actions.
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        LAYOUT_FULLSCREEN_WIDTH = dm.widthPixels;
        // On a 1080 px screen, b2Width = (int) 702.72 = 702.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        // On a 1080 px screen, 1080 * 0.33333334 ≈ 360.0, so titleWidth = 360. This width is used
        // only when a row shows a button image.
        titleWidth = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.33333334f);
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        // Converts the radius dimen back to dp and scales it by b2Width / 244. For example, 36 px
        // at density 3 is 12 dp, and 702 / 244 * 12 ≈ 34.5, giving 34.
        bigRadius  = (int) (b2Width * 1f/ 244 * (radius/mContext.getResources().getDisplayMetrics().density));
        // smallRadius is 702 / 244 * 3 ≈ 8.6, giving 8 on a 1080 px screen. It is read when each
        // row holder is built.
        smallRadius = (int)(b2Width * 1f / 244 *3);
    }
    @Override
    protected void onBindContentHolder(SpecificationCViewHolder holder, MessageVO<Object> messageVO, int position) {

        // false selects RelativeLayout params when the item view has none yet.
        setLayoutParams(holder.itemView, b2Width, ViewGroup.LayoutParams.WRAP_CONTENT,false);

        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);

        // bindData returns early on a null VO or message, but the tags below are still set.
        holder.bindData(messageVO, position);

        holder.itemView.setTag(R.id.message_flow_vo_tag_id,messageVO);
        holder.itemView.setTag(R.id.message_vo_position_tag,position);
    }

    /**
     * Holds one "itemList" entry. A null object leaves every field null. A missing key gives an
     * empty string.
     */
    class SpecificationItemDO {
        public String subTitle;
        public String price;
        public String priceEnd;
        public String btnUrl;
        public String subImg;
        public String btnAction;
        public String action;

        public SpecificationItemDO(JSONObject jsonObj){
            if(jsonObj == null){
                return;
            }
            subTitle = jsonObj.optString("subTitle");
            price = jsonObj.optString("price");
            priceEnd = jsonObj.optString("priceEnd");
            btnUrl = jsonObj.optString("btnUrl");
            subImg = jsonObj.optString("subImg");
            btnAction = jsonObj.optString("btnAction");
            action = jsonObj.optString("action");
        }
    }

    /**
     * A plain helper rather than a RecyclerView holder: a new one is built for each row on every
     * bind and is not kept.
     */
    class SpecificationCItemViewHolder{

        TextView spItemSubTitle;
        LinearLayout spTextInfoLayout, spPriceLayout;
        TextView spItemPrice,spItemPriceEnd;
        TUrlImageView spItemSubImg, spItemBtnImg;

        SpecificationCItemViewHolder(View itemView) {
            if(itemView == null){
                return;
            }

            spItemSubTitle = (TextView)itemView.findViewById(R.id.sp_title);
            spTextInfoLayout = (LinearLayout)itemView.findViewById(R.id.sp_info_container);
            spPriceLayout = (LinearLayout)itemView.findViewById(R.id.sp_price_layout);
            spItemPrice = (TextView) itemView.findViewById(R.id.sp_price);
            spItemPriceEnd = (TextView) itemView.findViewById(R.id.sp_price_end);
            spItemSubImg = (TUrlImageView) itemView.findViewById(R.id.sp_logo);
            spItemBtnImg = (TUrlImageView) itemView.findViewById(R.id.sp_btn);
            ImageShapeFeature feature = (ImageShapeFeature)spItemSubImg.findFeature(ImageShapeFeature.class);
            if (feature != null) {
                feature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
            }

            // Taps on the row and on its button both go to onClick, which tells them apart by view
            // id. The row also forwards long presses.
            itemView.setOnClickListener(SpecificationC2MessageView.this);
            itemView.setOnLongClickListener(SpecificationC2MessageView.this);
            spItemBtnImg.setOnClickListener(SpecificationC2MessageView.this);
        }

        void bindData(SpecificationItemDO itemDO){
            if(itemDO == null){
                return;
            }

            spItemSubTitle.setText(itemDO.subTitle);
            spItemSubImg.setImageUrl(itemDO.subImg);

            String priceStr = itemDO.price;
            if (TextUtils.isEmpty(priceStr)) {
                spPriceLayout.setVisibility(View.GONE);
            } else {
                spPriceLayout.setVisibility(View.VISIBLE);
                // Splits the price at the dot. "12.5" shows "12" and ".5", "12" shows "12" and
                // ".00", and ".5" shows "0" and ".5".
                String[] priceArr = priceStr.split("\\.");
                if (priceArr.length > 0) {
                    spItemPrice.setText(TextUtils.isEmpty(priceArr[0]) ? "0" : priceArr[0]);
                }

                if (priceArr.length > 1) {
                    String firstPrice = priceArr[1];
                    // Decimals are cut, not rounded: "12.345" shows ".34".
                    if(firstPrice.length() > 2) {
                        firstPrice = priceArr[1].substring(0, 2);
                    }
                    spItemPriceEnd.setText("." + firstPrice);
                } else {
                    spItemPriceEnd.setText(".00");
                }
            }

            String imgUrl = itemDO.btnUrl;
            // Without a button image, the text area takes the full width. With one, the text area
            // is fixed to titleWidth and the button's tag holds btnAction for onClick. Each row is
            // freshly inflated, so no tag from an earlier bind remains.
            if (TextUtils.isEmpty(imgUrl)) {
                setLayoutParams(spTextInfoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                spItemBtnImg.setVisibility(View.GONE);
            } else {
                setLayoutParams(spTextInfoLayout, titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                spItemBtnImg.setVisibility(View.VISIBLE);
                spItemBtnImg.setImageUrl(imgUrl);
                spItemBtnImg.setTag(itemDO.btnAction);
            }
        }
    }

    /**
     * Holds the card's header views and the container that bindData refills with rows.
     */
    class SpecificationCViewHolder extends RecyclerView.ViewHolder {

        TextView spTitle;
        TUrlImageView spIcon;
        TextView spTipLeft;
        private PercentLinearLayout spContentLayout;

        SpecificationCViewHolder(View itemView) {
            super(itemView);

            spTitle = (TextView)itemView.findViewById(R.id.sp_title);
            spContentLayout = (PercentLinearLayout)itemView.findViewById(R.id.sp_content_layout);
            spIcon = (TUrlImageView) itemView.findViewById(R.id.sp_icon);
            spTipLeft = (TextView)itemView.findViewById(R.id.sp_tip_left);

            // Long presses on the card itself read the tags set in onBindContentHolder.
            itemView.setOnLongClickListener(SpecificationC2MessageView.this);
        }

        void bindData(MessageVO<Object> messageVO, int position){
            if(messageVO == null || messageVO.originMessage == null){
                return;
            }

            Message message = ((Message)messageVO.originMessage);
            JSONObject  contentJsonObj = null;
            try{
                // Serializes the original data with fastjson and re-parses it with org.json for
                // the opt* getters.
                contentJsonObj = new JSONObject(JSON.toJSONString(message.getOriginalData()));

                String mainTitle = contentJsonObj.optString("title");
                if (TextUtils.isEmpty(mainTitle)) {
                    spTitle.setVisibility(View.GONE);
                } else {
                    spTitle.setVisibility(View.VISIBLE);
                    spTitle.setText(mainTitle);
                }

                // The icon URL and the tip are applied even when empty, since optString gives an
                // empty string for a missing key.
                String fromImg = contentJsonObj.optString("fromimg");
                spIcon.setImageUrl(fromImg);
                String tipLeft = contentJsonObj.optString("tipLeft");

                spTipLeft.setText(tipLeft);

                // Clearing before the "itemList" check means a message without a list shows no
                // stale rows from a recycled holder.
                spContentLayout.removeAllViews();
                JSONArray itemJsonArr = contentJsonObj.optJSONArray("itemList");
                if(itemJsonArr == null){
                    return;
                }
                for(int index=0;index<itemJsonArr.length();index++){
                    JSONObject itemJsonObj = itemJsonArr.optJSONObject(index);
                    // An entry that is not an object still yields a row, with every field null.
                    SpecificationItemDO itemDO = new SpecificationItemDO(itemJsonObj);

                    View v = LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_specification_c2_item, spContentLayout, false);
                    spContentLayout.addView(v);

                    SpecificationCItemViewHolder itemViewHolder = new SpecificationCItemViewHolder(v);
                    itemViewHolder.bindData(itemDO);

                    // The plain tag is the row's action, used by onClick. The other two tags let a
                    // long press on a row report the same message and position as the card.
                    v.setTag(itemDO.action);
                    v.setTag(R.id.message_flow_vo_tag_id,messageVO);
                    v.setTag(R.id.message_vo_position_tag, position);
                }
            }catch(JSONException e){
                MessageLog.e("AbsComponent",e);
            }catch(Throwable e){
                MessageLog.e("AbsComponent",e);
            }
        }
    }

    /**
     * Existing params are reused, so their type is kept. The flag picks LinearLayout or
     * RelativeLayout params only when the view has none yet. A null view is ignored.
     */
    private void setLayoutParams(View view,int width, int height, boolean useLinearLayoutParams) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            if(useLinearLayoutParams){
                params = new LinearLayout.LayoutParams(width, height);
            }else {
                params = new RelativeLayout.LayoutParams(width, height);
            }
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the row container and the button are handled, each reading its own action tag. The
        // action service's callbacks are empty, so results and errors are ignored.
        if(id == R.id.c2_item_container || id == R.id.sp_btn){
            String action = ((String)v.getTag());
            if (TextUtils.isEmpty(action)){
                return;
            }
            if (dynamicCardService != null){
                List<String> actions = new ArrayList<String>();
                actions.add(action);
                dynamicCardService.callActions(mContext, actions, getRuntimeContext().getIdentifier(), v, null, new IWXActionService.IActionCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(Map<String, Object> resultMap) {

                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {

                    }
                });
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The event carries the message VO, the pressed view and, if tagged, the position. Its
        // object is the same VO. Returning true consumes the press.
        BubbleEvent bubbleEvent = new BubbleEvent("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap(4);
        bubbleEvent.data.put("MPMMLMessageVO",  v.getTag(R.id.message_flow_vo_tag_id));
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
    protected SpecificationCViewHolder onCreateContentHolder(RelativeLayout parent, int layoutId) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_c2, parent, false);
        SpecificationCViewHolder holder = new SpecificationCViewHolder(itemView);
        holder.spIcon.enableSizeInLayoutParams(true);
        // The icon is square, with a side that is a fixed share of the screen width: on a 1080 px
        // screen, 1080 * 0.026666667 ≈ 28.8, so 28 px.
        holder.spIcon.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.026666667f);
        holder.spIcon.getLayoutParams().height = holder.spIcon.getLayoutParams().width;

        return holder;
    }

}
