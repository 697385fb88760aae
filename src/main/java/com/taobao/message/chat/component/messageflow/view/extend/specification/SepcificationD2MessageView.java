/*
 * Renders one chat message as a fixed-size card with a picture, a title and a footer, all read
 * from the message's original data, and runs the card's configured action on tap.
 * componentWillMount derives every size and radius from the screen width, so it must run before
 * onCreateContentHolder, which sizes the child views and registers this component as click and
 * long-click listener of each card. onBindContentHolder fills the views and stores the action
 * string, the MessageVO and its position as view tags. onClick passes the action string straight
 * to IWXActionService, and onLongClick dispatches a long-press bubble carrying the message.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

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

@ExportComponent(name = SepcificationD2MessageView.NAME, preload = true, register = true)
public class SepcificationD2MessageView extends BizMessageView<Object, SepcificationD2MessageView.SepcificationDViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public static final String NAME = "component.message.flowItem.sepD2";
    private Activity mContext;
    /**
     * Looked up in componentWillMount; a null service makes onClick do nothing.
     */
    private IWXActionService dynamicCardService;
    private int LAYOUT_FULLSCREEN_WIDTH;
    private int b2Width;
    /**
     * Card height, b2Width scaled by 255/244: on a 1080-pixel screen b2Width is 702 and the height
     * 733.6, stored as 733.
     */
    private int b2Height;
    /**
     * Radius of the card and of the picture's first two corners: the dp value of
     * mp_chat_msg_item_round_radius scaled by b2Width/244.
     */
    private int bigRadius;
    private int smallRadius;

    @Override
    public boolean onLongClick(View v) {
        // Packs the bound MessageVO, the pressed view and, when tagged, the position into the
        // event map, and also sets the MessageVO as the event object; returning true keeps Android
        // from delivering a click as well.
        BubbleEvent mMessageEvent = new BubbleEvent("MPMMIEventBubbleLongPress");
        mMessageEvent.data = new HashMap(4);
        ((Map) mMessageEvent.data).put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        ((Map) mMessageEvent.data).put("MPMMLSourceBubble", v);
        Object mPosition = v.getTag(R.id.message_vo_position_tag);
        if (mPosition != null) {
            ((Map) mMessageEvent.data).put("MPMMLMessagePosition", mPosition);
        }
        mMessageEvent.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(mMessageEvent);
        return true;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The runtime context must be an Activity, which onClick hands to the action service; the
        // cast throws otherwise.
        mContext = (Activity) getRuntimeContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        b2Height = (int) (b2Width * 1f / 244 * 255);
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        float normalProp = mContext.getResources().getDisplayMetrics().density;
        // Dividing the pixel radius by density gives dp: 36 px at density 3 is 12 dp, and 702/244
        // × 12 = 34.5, stored as 34.
        bigRadius = (int) (b2Width * 1f / 244 * (radius / normalProp));
        smallRadius = (int) (b2Width * 1f / 244 * 3);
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

    /**
     * No parent component is reported, and the presenter and view getters below supply nothing
     * either.
     */
    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
    }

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
    protected void onBindContentHolder(SepcificationDViewHolder viewHolder, MessageVO<Object> msgVo, int position) {
        // The card size is reapplied on every bind; a view without params gets new RelativeLayout
        // params.
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(b2Width, b2Height);
        } else {
            params.width = b2Width;
            params.height = b2Height;
        }
        viewHolder.itemView.setLayoutParams(params);
        ((RoundRectRelativeLayout)viewHolder.itemView).setRadius(bigRadius);
        ImageShapeFeature imageShapeFeature = (ImageShapeFeature) viewHolder.spBackground.findFeature(ImageShapeFeature.class);
        if (imageShapeFeature != null) {
            // Only the first two corner arguments get bigRadius; the other two stay square.
            imageShapeFeature.setCornerRadius(bigRadius,bigRadius,0,0);
        }
        Message message = (Message) msgVo.originMessage;
        try {
            // fastjson serializes the original data and org.json reparses it, so a missing key
            // reads as an empty string through optString.
            JSONObject localData = new JSONObject(com.alibaba.fastjson.JSON.toJSONString(message.getOriginalData()));
            String cardImageUrl = localData.optString("picUrl");
            viewHolder.spBackground.setImageUrl(cardImageUrl);
            String title = localData.optString("title");
            // The title field is shown in the spContent view; this card has no separate title
            // view.
            viewHolder.spContent.setText(title);
            //footerIcon
            String IconUrl = localData.optString("footerIcon");
            viewHolder.spIcon.setImageUrl(IconUrl);
            //tipLeft
            String footerText = localData.optString("footerText");
            viewHolder.spTipLeft.setText(footerText);
            // extActionUrl becomes the plain tag read by onClick; an empty value stores "" so a
            // tap does nothing.
            String extParams = localData.optString("extActionUrl");
            if (!TextUtils.isEmpty(extParams)) {
                viewHolder.itemView.setTag(extParams);
            } else {
                viewHolder.itemView.setTag("");
            }
            // These tags are set only after every field above was read, so an exception earlier
            // skips them and the view keeps whatever tags it held.
            viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, msgVo);
            viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
            // Failures are only logged; views already filled before the throw keep their new
            // content.
            MessageLog.e("AbsComponent", e);
        } catch (Throwable throwable) {
            MessageLog.e("AbsComponent", throwable);
        }
    }

    @Override
    protected SepcificationDViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_d2, parent, false);
        SepcificationDViewHolder holder = new SepcificationDViewHolder(convertView);
        // This component is the listener for every card, so the handlers identify the card only
        // through its tags.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spBackground = convertView.findViewById(R.id.sp_background);
        holder.spBackground.enableSizeInLayoutParams(true);
        holder.spBackground.getLayoutParams().width = b2Width;
        // The picture height does not follow b2Height: (int)(1080 × 0.50666666) = 547 pixels on a
        // 1080-pixel screen, inside a 733-pixel card.
        holder.spBackground.getLayoutParams().height = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.50666666f);
        holder.spContent = convertView.findViewById(R.id.sp_content);
        holder.spIcon = convertView.findViewById(R.id.sp_icon);
        holder.spIcon.enableSizeInLayoutParams(true);
        holder.spIcon.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.026666667f);
        // The footer icon is square, (int)(1080 × 0.026666667) = 28 pixels on each side for a
        // 1080-pixel screen.
        holder.spIcon.getLayoutParams().height = holder.spIcon.getLayoutParams().width;
        holder.spTipLeft = convertView.findViewById(R.id.sp_tip_left);

        return holder;
    }


    @Override
    public void onClick(View v) {
        // The plain tag is the extActionUrl stored at bind; a null or empty tag skips the action.
        final String css = (String) v.getTag();
        if (!TextUtils.isEmpty(css) && dynamicCardService != null) {
            List<String> csses = new ArrayList<>();
            csses.add(css);
            // The clicked view and a one-element action list go to the service; the callbacks are
            // empty, so neither success nor error reaches this component.
            dynamicCardService.callActions(mContext, csses,getRuntimeContext().getIdentifier(), v, null, new IWXActionService.IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> extras) {

                }

                @Override
                public void onSuccessResultIntent(int resultCode, Intent data) {

                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }
    }



    /**
     * Child views of the card, assigned in onCreateContentHolder after construction.
     */
    static final class SepcificationDViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView spBackground;
        TextView spContent;
        TUrlImageView spIcon;
        TextView spTipLeft;
        SepcificationDViewHolder(View itemView) {
            super(itemView);
        }
    }
}
