/*
 * Renders a chat message whose JSON payload describes a card with logo, title, subtitle, footer
 * icon and texts, and two stamp images, registered under NAME as a message-flow item component.
 * componentWillMount reads the screen width and derives the card size and corner radii once.
 * onCreateContentHolder inflates the layout and wires the click handlers, and onBindContentHolder
 * sizes each card, parses the message data and fills or hides each view. View tags carry state
 * from binding to the handlers: a click runs the bound action URL through the dynamic card
 * service, and a long press bubbles a long-press event with the bound message and position.
 */
package com.taobao.message.ui.messageflow.view.extend.specification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

@ExportComponent(
        name = "component.message.flowItem.sepA1",
        register = true,
        preload = true
)
public class SepcificationA1MessageView extends BizMessageView<Object, SepcificationA1MessageView.SepcificationAViewHolder> implements View.OnClickListener, View.OnLongClickListener{

    public static final String NAME = "component.message.flowItem.sepA1";
    private Activity mContext;
    private int LAYOUT_FULLSCREEN_WIDTH;
    private IDynamicCardService dynamicCardService;
    private int b2Height;
    private int b2Width;
    private int bigRadius;
    private int smallRadius;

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
        return null;
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props){
        super.componentWillMount(props);
        // Context, card service and sizes are read here, before any holder is created, because
        // onCreateContentHolder and onBindContentHolder use these fields; dynamicCardService may
        // come back null, which onClick checks.
        this.mContext = props.getOpenContext().getContext();
        this.dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
        this.LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        //单边最大宽度是65%
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        // Height and radii keep the design ratios over a 244-unit width. For a 1080 px screen:
        // width (int)(1080 × 0.65066665) = 702, height 702 / 244 × 85 ≈ 244.5 → 244, big radius ≈
        // 34.5 → 34, small radius ≈ 8.6 → 8.
        b2Height = (int)(b2Width * 1.0f / 244 * 85);
        bigRadius = (int)(b2Width * 1.0f / 244 * 12);
        smallRadius = (int)(b2Width * 1.0f / 244 * 3);
    }

    @Override
    protected SepcificationAViewHolder onCreateContentHolder(final RelativeLayout container, int viewType) {
        // Views are looked up once here and kept on the holder. The item view is both the click
        // and the long-click target, so the handlers read everything from its tags.
        View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.mp_chat_item_msg_specification_a1, container, false);
        SepcificationAViewHolder viewHolder = new SepcificationAViewHolder(convertView);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setOnLongClickListener(this);

        viewHolder.spLogo = convertView.findViewById(R.id.sp_logo);
        viewHolder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square whose side is about 2/15 of the screen width; the height copies the
        // width just set.
        viewHolder.spLogo.getLayoutParams().width = (int)(0.13333333f * LAYOUT_FULLSCREEN_WIDTH);
        viewHolder.spLogo.getLayoutParams().height = viewHolder.spLogo.getLayoutParams().width;
        viewHolder.spTitle = convertView.findViewById(R.id.sp_title);
        viewHolder.spContent = convertView.findViewById(R.id.sp_content);
        viewHolder.spIcon = convertView.findViewById(R.id.sp_icon);
        viewHolder.spTipLeft = convertView.findViewById(R.id.sp_tip_left);
        viewHolder.spTipRight = convertView.findViewById(R.id.sp_tip_right);
        viewHolder.spSeal = convertView.findViewById(R.id.sp_seal);
        viewHolder.spSeal2 = convertView.findViewById(R.id.sp_seal_2);
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onBindContentHolder(SepcificationAViewHolder holder, MessageVO<Object> messageVO, int position) {
        // Size is applied on every bind, so each card gets b2Width by b2Height whether or not the
        // view already had layout params.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(b2Width, b2Height);
        } else {
            layoutParams.width = b2Width;
            layoutParams.height = b2Height;
        }
        holder.itemView.setLayoutParams(layoutParams);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);
        // The logo corners get the small radius only if the image view has the shape feature;
        // otherwise this step is skipped.
        ImageShapeFeature shapeFeature = (ImageShapeFeature) holder.spLogo.findFeature(ImageShapeFeature.class);
        if (shapeFeature != null) {
            shapeFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }

        // optString yields an empty string for a missing key, so each optional field below hides
        // its view when absent. Any exception is logged and ends binding at that point, leaving
        // later views with what they held before.
        String msgData = ((Message)messageVO.originMessage).getMsgData();
        try {
            JSONObject data = new JSONObject(msgData);
            if (TextUtils.isEmpty(data.optString("picUrl"))) {
                holder.spLogo.setVisibility(View.GONE);
            } else {
                holder.spLogo.setVisibility(View.VISIBLE);
                holder.spLogo.setImageUrl(data.optString("picUrl"));
            }

            holder.spTitle.setText(data.optString("title"));

            // subDesc wins; subTitle is used only when subDesc is empty, and the content line is
            // hidden if both are empty.
            String tempSubDesc = data.optString("subDesc");
            String tempSubTitle = data.optString("subTitle");
            if(TextUtils.isEmpty(tempSubDesc)){
                tempSubDesc = tempSubTitle;
            }
            if (TextUtils.isEmpty(tempSubDesc)) {
                holder.spContent.setVisibility(View.GONE);
            } else {
                holder.spContent.setVisibility(View.VISIBLE);
                holder.spContent.setText(tempSubDesc);
                // An empty subTitleColor falls back to #999999; a value Color.parseColor cannot
                // read throws and ends the bind through the Throwable catch.
                String subTitleColor = data.optString("subTitleColor");
                if(!TextUtils.isEmpty(subTitleColor)){
                    holder.spContent.setTextColor(Color.parseColor(subTitleColor));
                }else{
                    holder.spContent.setTextColor(Color.parseColor("#999999"));
                }
            }

            // Footer icon and left text are set even when empty, unlike the right tip and stamps,
            // which are hidden when empty.
            String footerIconUrl = data.optString("footerIcon");
            holder.spIcon.setImageUrl(footerIconUrl);
            String footerText = data.optString("footerText");
            holder.spTipLeft.setText(footerText);

            String footerTip = data.optString("footerTip");
            if (TextUtils.isEmpty(footerTip)) {
                holder.spTipRight.setVisibility(View.GONE);
            } else {
                holder.spTipRight.setVisibility(View.VISIBLE);
                holder.spTipRight.setText(footerTip);
            }

            String stampUrl = data.optString("stamp");
            if(TextUtils.isEmpty(stampUrl)){
                holder.spSeal.setVisibility(View.GONE);
            }else{
                holder.spSeal.setVisibility(View.VISIBLE);
                holder.spSeal.setImageUrl(stampUrl);
            }

            String stampUrl2 = data.optString("rightBottomStamp2");
            if(TextUtils.isEmpty(stampUrl2)){
                holder.spSeal2.setVisibility(View.GONE);
            }else{
                holder.spSeal2.setVisibility(View.VISIBLE);
                holder.spSeal2.setImageUrl(stampUrl2);
            }

            // The untagged slot holds the click URL; an empty string is stored when absent so a
            // reused view does not keep an earlier card's URL, and onClick ignores it.
            String extActionUrl = data.optString("extActionUrl");
            if (!TextUtils.isEmpty(extActionUrl)) {
                holder.itemView.setTag(extActionUrl);
            } else {
                holder.itemView.setTag("");
            }

            // Keyed tags carry the message and adapter position to onLongClick.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            holder.itemView.setTag(R.id.message_vo_position_tag,position);

        } catch (JSONException e) {
            MessageLog.e("AbsComponent",e);
        } catch (Throwable e){
            MessageLog.e("AbsComponent",e);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the URL stored by onBindContentHolder; with no URL or no card service the click is
        // ignored. The action runs as a one-item list, and its result callbacks do nothing.
        String actionUrl = (String)v.getTag();
        if (!TextUtils.isEmpty(actionUrl) && this.dynamicCardService != null) {
            List<String> actions = new ArrayList<>();
            actions.add(actionUrl);
            dynamicCardService.callActions(this.mContext, actions, mProps.getIdentify(), v, null, new IDynamicCardService.IActionCallback() {
                @Override
                public void onError(int status, String message) {

                }
                @Override
                public void onSuccess(Map<String, Object> result) {

                }
                @Override
                public void onSuccessResultIntent(int requsetCode, Intent intent) {

                }
            });
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Packs the bound message, the pressed view and, if one was stored, the position into the
        // event data, sets the message as the event object and dispatches it; returning true
        // consumes the long press, so no click follows.
        BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        Object position = v.getTag(R.id.message_vo_position_tag);
        if(position != null){
            event.data.put("MPMMLMessagePosition",position);
        }
        event.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        return true;
    }

    /**
     * Holds the card's views, filled in by onCreateContentHolder.
     */
    static final class SepcificationAViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView spLogo;
        TUrlImageView spIcon;
        TextView spTitle;
        TextView spContent;
        TextView spTipLeft;
        TextView spTipRight;
        TUrlImageView spSeal;
        TUrlImageView spSeal2;

        SepcificationAViewHolder(@NonNull View itemView) {
            super(itemView);
        }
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

}
