/*
 * Shows a chat message as a fixed-size card with a top image, a title line, and a footer icon and
 * text, all sized from the screen width read in componentWillMount. That method must run before
 * holders are created or bound; until then the size fields are 0. onBindContentHolder fills the
 * views from the message's JSON data and stores the action URL, VO and position as tags on the
 * item view. A click runs the action URL through the dynamic card service directly. A long press
 * dispatches a long-press event with the VO, source view and position.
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

@ExportComponent(name = SepcificationD2MessageView.NAME, register = true, preload = true)
public class SepcificationD2MessageView extends BizMessageView<Object, SepcificationD2MessageView.SepcificationDViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    public static final String NAME = "component.message.flowItem.sepD2";
    /**
     * Looked up for this component's identify and data source. While it is null, clicks do
     * nothing.
     */
    private IDynamicCardService dynamicCardService;
    private int LAYOUT_FULLSCREEN_WIDTH;
    private int b2Width;
    private int b2Height;
    private int bigRadius;
    private int smallRadius;
    private Activity mContext;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        b2Width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        // Worked example for 1080 px: b2Width = 702 and b2Height = 702 / 244 * 255 = 733.6, so
        // 733, a card taller than it is wide. The radii match the other card, 34 and 8.
        b2Height = (int)(((float)b2Width) / 244 * 255);
        bigRadius = (int)(((float)b2Width) / 244 * 12);
        smallRadius = (int)((((float)b2Width) / 244 * 3));
    }



    @Override
    protected SepcificationDViewHolder onCreateContentHolder(RelativeLayout container, int viewType) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.mp_chat_item_msg_specification_d2, container, false);
        SepcificationDViewHolder spDViewHolder = new SepcificationDViewHolder(view);
        spDViewHolder.itemView.setOnClickListener(this);
        spDViewHolder.itemView.setOnLongClickListener(this);
        spDViewHolder.spBackground = view.findViewById(R.id.sp_background);
        spDViewHolder.spBackground.enableSizeInLayoutParams(true);
        spDViewHolder.spBackground.getLayoutParams().width = b2Width;
        // The image height scales from the screen width, not from b2Width; for 1080 px it is 547,
        // which leaves the rest of the 733 px card for the title and footer.
        spDViewHolder.spBackground.getLayoutParams().height = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.50666666f);
        spDViewHolder.spContent = view.findViewById(R.id.sp_content);
        spDViewHolder.spIcon= view.findViewById(R.id.sp_icon);
        spDViewHolder.spIcon.enableSizeInLayoutParams(true);
        spDViewHolder.spIcon.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.026666667f);
        // The icon height copies its width, so the icon is square; for 1080 px it is 28 x 28.
        spDViewHolder.spIcon.getLayoutParams().height = spDViewHolder.spIcon.getLayoutParams().width;
        spDViewHolder.spTipLeft = view.findViewById(R.id.sp_tip_left);

        return spDViewHolder;
    }
    @Override
    protected void onBindContentHolder(SepcificationDViewHolder holder, MessageVO<Object> vo, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if(params == null){
            params = new RelativeLayout.LayoutParams(b2Width,b2Height);
        }else{
            params.width = b2Width;
            params.height = b2Height;
        }
        // After sizing, the root view is cast to RoundRectRelativeLayout for rounding; a different
        // layout root would throw on every bind.
        holder.itemView.setLayoutParams(params);

        ((RoundRectRelativeLayout)holder.itemView).setRadius(bigRadius);
        ImageShapeFeature spBackgroundFeature = (ImageShapeFeature) holder.spBackground.findFeature(ImageShapeFeature.class);
        if(spBackgroundFeature!=null) {
            // Two of the image's four corners get bigRadius and two get 0. Rounding is skipped
            // when the view has no ImageShapeFeature.
            spBackgroundFeature.setCornerRadius(bigRadius, bigRadius, 0, 0);
        }
        // The cast assumes originMessage is a Message. A bad cast, a null payload or invalid JSON
        // is caught below and only logged.
        String datastr = ((Message) vo.originMessage).getMsgData();
        try {
            JSONObject data =  new JSONObject(datastr);
            // optString yields an empty string for missing keys, so absent fields give empty text
            // or an empty image URL.
            String uri = data.optString("picUrl");
            holder.spBackground.setImageUrl(uri);
            uri = data.optString("title");
            holder.spContent.setText(uri);
            uri = data.optString("footerIcon");
            holder.spIcon.setImageUrl(uri);
            uri = data.optString("footerText");
            holder.spTipLeft.setText(uri);
            // An empty plain tag makes onClick ignore taps on this card.
            uri = data.optString("extActionUrl");
            if (!TextUtils.isEmpty(uri)) {
                holder.itemView.setTag(uri);
            } else {
                holder.itemView.setTag("");
            }
            // The VO and position are read back by onLongClick. They are written only after every
            // earlier field in the try block binds without throwing.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, vo);
            holder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        }catch (Throwable e){
            MessageLog.e("AbsComponent", e);
        }

    }

    @Override
    public void onClick(View v) {
        String tag = (String)v.getTag();
        if (!TextUtils.isEmpty(tag) && dynamicCardService != null) {
            List<String> actionUrls = new ArrayList<>();
            actionUrls.add(tag );
            dynamicCardService.callActions(mContext, actionUrls, mProps.getIdentify(), v, null, new IDynamicCardService.IActionCallback() {
                @Override
                public void onSuccessResultIntent(int requestCode, Intent data) {

                }

                @Override
                public void onSuccess(Map<String, Object> backflows) {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
    }
    @Override
    public boolean onLongClick(View v) {

        BubbleEvent bubbleEvent = new BubbleEvent<MessageVO<Object>>("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<String,Object>(4);
        bubbleEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", v);
        Object position = v.getTag(R.id.message_vo_position_tag);
        if(null!=position){
            bubbleEvent.data.put("MPMMLMessagePosition", position);
        }
        bubbleEvent.object = (MessageVO<Object>) v.getTag(R.id.message_flow_vo_tag_id);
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
     * No separate view, presenter or parent component is provided; the binding is done directly in
     * the holder methods.
     */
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



    @Nullable
    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }


    /**
     * Holds the four child views that onCreateContentHolder looks up and sizes once, so that binds
     * only set content.
     */
    static final class SepcificationDViewHolder extends  RecyclerView.ViewHolder {
        TUrlImageView spBackground;
        TextView spContent;
        TUrlImageView spIcon;
        TextView spTipLeft;

        SepcificationDViewHolder(View itemView) {
            super(itemView);
        }
    }
}
