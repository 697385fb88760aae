/*
 * Renders a fixed-size card bubble in a message flow from a message's JSON payload, and turns taps
 * into dynamic-card actions and long presses into a bubble event. componentWillMount must run
 * first: it reads the screen width and derives the card size and corner radii that the holder
 * factory and the binder later apply. onBindContentHolder parses the message data, fills the logo,
 * title, subtitle and footer, and stores the action URL, the message VO and its position as tags
 * on the item view. onClick and onLongClick read only those tags, so binding is what feeds both
 * handlers.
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
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under NAME with preload and register set; the holder type carries the logo, text and
 * footer views found in the inflated layout.
 */
@ExportComponent(name = SepcificationA2MessageView.NAME, preload = true, register = true)
public class SepcificationA2MessageView extends BizMessageView<Object, SepcificationA2MessageView.SepcificationAViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Screen width in pixels, read in componentWillMount; the card width and the logo size are
     * fractions of it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;

    public static final String NAME = "component.message.flowItem.sepA2";
    private Activity mContext;
    /**
     * Card width and height applied to the item view on every bind; the height keeps a ratio of 85
     * to 244 against the width.
     */
    private int b2Width;
    private int b2Height;
    private IDynamicCardService dynamicCardService;
    /**
     * Corner radii scaled from the card width at 12 and 3 units per 244: bigRadius rounds the
     * card, smallRadius rounds the logo.
     */
    private int bigRadius;
    private int smallRadius;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        // Looked up by identifier and data source; when it is null, taps do nothing.
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // Worked example for a 1080-pixel-wide screen: width (int)(1080 × 0.65066665) = 702,
        // height (int)(702 / 244 × 85) = 244, bigRadius (int)(702 / 244 × 12) = 34, smallRadius
        // (int)(702 / 244 × 3) = 8; each cast truncates toward zero.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665F);
        b2Height = (int) (b2Width * 1.0F / 244.0F * 85.0F);
        bigRadius = (int) (b2Width * 1.0F / 244.0F * 12.0F);
        smallRadius = (int) (b2Width * 1.0F / 244.0F * 3.0F);
    }

    @Override
    protected SepcificationAViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_a2, parent, false);
        SepcificationAViewHolder sepcificationAViewHolder = new SepcificationAViewHolder(view);
        // Every holder registers this component as both click and long-click listener, so all
        // cards share one handler pair that tells them apart only by the tags set on bind.
        sepcificationAViewHolder.itemView.setOnClickListener(this);
        sepcificationAViewHolder.itemView.setOnLongClickListener(this);
        sepcificationAViewHolder.spLogo = view.findViewById(R.id.sp_logo);
        sepcificationAViewHolder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square sized from the screen width; with 1080 pixels the float product
        // lands just under 144 and truncates to 143.
        sepcificationAViewHolder.spLogo.getLayoutParams().width = (int) (0.13333333F * LAYOUT_FULLSCREEN_WIDTH);
        sepcificationAViewHolder.spLogo.getLayoutParams().height = sepcificationAViewHolder.spLogo.getLayoutParams().width;
        sepcificationAViewHolder.spTitle = view.findViewById(R.id.sp_title);
        sepcificationAViewHolder.spContent = view.findViewById(R.id.sp_content);
        sepcificationAViewHolder.spIcon = view.findViewById(R.id.sp_icon);
        sepcificationAViewHolder.spTipLeft = view.findViewById(R.id.sp_tip_left);
        sepcificationAViewHolder.spTipRight = view.findViewById(R.id.sp_tip_right);
        return sepcificationAViewHolder;
    }

    @Override
    protected void onBindContentHolder(SepcificationAViewHolder holder, MessageVO<Object> vo, int position) {
        // The card size is forced on every bind because holders are recycled; when the view has no
        // layout params yet, RelativeLayout params are created to match the RelativeLayout parent,
        // and the item view is then cast to RoundRectRelativeLayout to round its corners.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(b2Width, b2Height);
        } else {
            lp.width = b2Width;
            lp.height = b2Height;
        }
        holder.itemView.setLayoutParams(lp);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);
        ImageShapeFeature logoFeature = (ImageShapeFeature) holder.spLogo.findFeature(ImageShapeFeature.class);
        if (logoFeature != null) {
            logoFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }
        // The origin message is cast to Message before the try block, and its msgData string is
        // the JSON source for every field below.
        String msgData = ((Message) (vo.originMessage)).getMsgData();
        try {
            JSONObject jsonObject = new JSONObject(msgData);
            // optString yields an empty string for a missing key, so an absent field clears the
            // view rather than keeping a value from an earlier bind.
            holder.spLogo.setImageUrl(jsonObject.optString("picUrl"));

            holder.spTitle.setText(jsonObject.optString("title"));
            holder.spContent.setText(jsonObject.optString("subTitle"));
            String footerIcon = jsonObject.optString("footerIcon");
            holder.spIcon.setImageUrl(footerIcon);
            String footerText = jsonObject.optString("footerText");
            holder.spTipLeft.setText(footerText);
            // Writing an empty tag when there is no URL replaces any URL left from an earlier bind
            // of a recycled holder, so onClick then returns early.
            String extactionurl = jsonObject.optString("extActionUrl");
            if (!TextUtils.isEmpty(extactionurl)) {
                holder.itemView.setTag(extactionurl);
            } else {
                holder.itemView.setTag("");
            }
            // The VO and position go under keyed tags, separate from the untyped tag holding the
            // URL, so onLongClick can read them.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, vo);
            holder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
           MessageLog.e("AbsComponent", e);
        } catch (Throwable t){
            MessageLog.e("AbsComponent", t);
        }
    }


    @Override
    public void onClick(View v) {
        // Reads the URL stored by onBindContentHolder; an empty or absent tag means no action.
        String extactionurl = (String) v.getTag();
        if (TextUtils.isEmpty(extactionurl)) {
            return;
        }
        if (dynamicCardService != null) {
            List<String> actions = new ArrayList<>();
            actions.add(extactionurl);
            // The single URL is passed as a one-item action list along with the component
            // identifier and the tapped view; the callback ignores success, result intents and
            // errors.
            dynamicCardService.callActions(mContext, actions, mProps.getIdentify(), v, null, new IDynamicCardService.IActionCallback() {
                @Override
                public void onSuccessResultIntent(int requestCode, Intent data) {
                }

                @Override
                public void onSuccess(Map<String, Object> businessData) {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Builds a long-press bubble event carrying the VO, the source view and, when tagged, the
        // position, then dispatches it; returning true consumes the long press so no click
        // follows.
        BubbleEvent bubbleEvent = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<>(4);
        bubbleEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", v);
        Object value = v.getTag(R.id.message_vo_position_tag);
        if (value != null) {
            bubbleEvent.data.put("MPMMLMessagePosition", value);
        }
        bubbleEvent.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(bubbleEvent);
        return true;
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

    /**
     * No presenter, view implementation or parent component is supplied; these hooks return null.
     */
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

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

    /**
     * Fields are looked up once in onCreateContentHolder and reused on every bind of the recycled
     * view.
     */
    static final class SepcificationAViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView spLogo;

        TextView spTitle;

        TextView spContent;

        TUrlImageView spIcon;

        TextView spTipLeft;

        TextView spTipRight;

        SepcificationAViewHolder(View itemView) {
            super(itemView);
        }

    }

}
