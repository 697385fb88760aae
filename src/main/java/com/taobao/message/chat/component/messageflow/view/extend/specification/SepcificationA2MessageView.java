/*
 * Renders a fixed-size card bubble in the chat message flow from the JSON fields of a message's
 * original data, and forwards taps and long presses on it. componentWillMount must run before any
 * holder is created or bound, because it computes the screen-scaled card size and corner radii
 * that onCreateContentHolder and onBindContentHolder read. onCreateContentHolder inflates the
 * layout and registers this component as the click and long-click listener. onBindContentHolder
 * sizes and fills the card and stores the action URL, the MessageVO and the list position as view
 * tags. onClick and onLongClick read those tags back.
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
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ExportComponent(name = SepcificationA2MessageView.NAME, preload = true, register = true)
public class SepcificationA2MessageView extends BizMessageView<Object, SepcificationA2MessageView.SepcificationAViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public static final String NAME = "component.message.flowItem.sepA2";
    /**
     * Screen width in pixels, set in componentWillMount and used as the base for every scaled
     * size; it is 0 until then.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;

    /**
     * Card size in pixels, scaled from a 244 x 85 design on a 375-wide screen.
     */
    private int b2Width, b2Height;
    private int bigRadius, smallRadius;

    private Activity mContext;

    /**
     * Looked up per identifier and data source type; onClick checks it for null and then skips the
     * action.
     */
    private IWXActionService dynamicCardService;



    @Override
    public void onClick(View v) {
        // The untagged tag holds the extActionUrl written by onBindContentHolder, or "" when the
        // message has none, so an empty tag means the tap does nothing.
        String temp = (String) v.getTag();
        if(!TextUtils.isEmpty(temp)) {
            if (dynamicCardService != null) {
                List<String> actionList = new ArrayList<>();
                actionList.add(temp);
                // All three callbacks are empty, so results, result intents and errors of the
                // action are ignored here.
                dynamicCardService.callActions(mContext, actionList, getRuntimeContext().getIdentifier(), v, null, new IWXActionService.IActionCallback() {
                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {

                    }

                    @Override
                    public void onSuccess(Map<String, Object> result) {

                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {

                    }
                });
            }
        }
    }

    @Override
    public boolean onLongClick(View v){
        // The event carries the bound MessageVO, the pressed view and, when present, the position;
        // returning true consumes the long press so no click follows it.
        BubbleEvent<MessageVO> bubbleEvent = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<>(4);
        bubbleEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", v);
        // The position tag is null if the view was never bound or binding threw before the tags
        // were set.
        Object index = v.getTag(R.id.message_vo_position_tag);
        if (index != null) {
            bubbleEvent.data.put("MPMMLMessagePosition", index);
        }
        bubbleEvent.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(bubbleEvent);
        return true;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance()
            .get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(
                getRuntimeContext().getParam()));

        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        LAYOUT_FULLSCREEN_WIDTH = display.widthPixels;

        // Example: widthPixels 1080 gives 1080 * 244 / 375 = 702.72, truncated to 702, and a
        // height of 702 / 244 * 85 = 244.5, truncated to 244.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * (244F/375F));
        b2Height = (int)(b2Width * 1f / 244f * 85);

        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        float density = mContext.getResources().getDisplayMetrics().density;

        // The dimension in pixels divided by density gives its dp value, which is then scaled like
        // the card; with 24 px at density 3 that is 8, so bigRadius = 702 / 244 * 8 = 23.0 -> 23
        // and smallRadius = 702 / 244 * 3 = 8.6 -> 8.
        bigRadius = (int)(b2Width * 1f / 244f * (radius/density));
        smallRadius = (int)(b2Width * 1f / 244f * 3);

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
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }
    @Override
    protected SepcificationAViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // Inflated with attachToRoot false so the parent's layout params are applied but the base
        // class decides where the view is added.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_a2, parent, false);
        SepcificationAViewHolder sepcificationAViewHolder = new SepcificationAViewHolder(itemView);
        sepcificationAViewHolder.itemView.setOnClickListener(this);
        sepcificationAViewHolder.itemView.setOnLongClickListener(this);

        sepcificationAViewHolder.spLogo = (TUrlImageView)itemView.findViewById(R.id.sp_logo);
        sepcificationAViewHolder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square of 50/375 of the screen width, for example 144 px on a 1080-wide
        // screen.
        sepcificationAViewHolder.spLogo.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * (50F/375F));
        sepcificationAViewHolder.spLogo.getLayoutParams().height = sepcificationAViewHolder.spLogo.getLayoutParams().width;

        sepcificationAViewHolder.spTitle = (TextView)itemView.findViewById(R.id.sp_title);
        sepcificationAViewHolder.spContent = (TextView)itemView.findViewById(R.id.sp_content);
        sepcificationAViewHolder.spIcon = (TUrlImageView)itemView.findViewById(R.id.sp_icon);
        sepcificationAViewHolder.spTipLeft = (TextView)itemView.findViewById(R.id.sp_tip_left);
        sepcificationAViewHolder.spTipRight = (TextView)itemView.findViewById(R.id.sp_tip_right);

        return sepcificationAViewHolder;
    }

    @Override
    protected void onBindContentHolder(SepcificationAViewHolder holder, MessageVO<Object> messageVO, int position) {
        // Width and height are forced on every bind so a recycled item view always gets the card
        // size.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(b2Width, b2Height);
        } else {
            layoutParams.width = b2Width;
            layoutParams.height = b2Height;
        }
        holder.itemView.setLayoutParams(layoutParams);
        ((RoundRectRelativeLayout)holder.itemView).setRadius(bigRadius);
        ImageShapeFeature feature = (ImageShapeFeature)holder.spLogo.findFeature(ImageShapeFeature.class);
        if(feature != null) {
            feature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }
        // The cast sits outside the try block, so a wrong originMessage type is not caught by the
        // handlers below.
        Message message = (Message) messageVO.originMessage;
        JSONObject jsonObject = null;
        try {
            // The original data is serialised with fastjson and reparsed with org.json; optString
            // returns "" for a missing key, so absent text fields clear the views instead of
            // keeping a recycled card's text.
            jsonObject = new JSONObject(JSON.toJSONString(message.getOriginalData()));
            String dinamic;

            dinamic = jsonObject.optString("picUrl");
            holder.spLogo.setImageUrl(dinamic);

            dinamic = jsonObject.optString("title");
            holder.spTitle.setText(dinamic);

            dinamic = jsonObject.optString("subTitle");
            holder.spContent.setText(dinamic);

            dinamic = jsonObject.optString("footerIcon");
            holder.spIcon.setImageUrl(dinamic);

            dinamic = jsonObject.optString("footerText");
            holder.spTipLeft.setText(dinamic);

            // An empty or missing URL is stored as "" so the tap check in onClick sees no action.
            dinamic = jsonObject.optString("extActionUrl");
            if (!TextUtils.isEmpty(dinamic)) {
                holder.itemView.setTag(dinamic);
            } else {
                holder.itemView.setTag("");
            }

            // These tags are set last, so if anything above throws they keep the values from the
            // view's previous bind.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            holder.itemView.setTag(R.id.message_vo_position_tag,position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        } catch (Throwable e) {
            MessageLog.e("AbsComponent", e);
        }
    }

    /**
     * Fields are looked up once in onCreateContentHolder and reused on every bind.
     */
    static final class SepcificationAViewHolder extends RecyclerView.ViewHolder {
        TextView spTitle;
        TUrlImageView spLogo;
        TextView spContent;
        TUrlImageView spIcon;
        TextView spTipLeft;
        TextView spTipRight;

        SepcificationAViewHolder(View itemView) {
            super(itemView);
        }
    }
}
