/*
 * Renders a taller card bubble with a background image, logo, title, optional text and image,
 * footer, and a cover overlay, from the JSON fields of a message's original data.
 * componentWillMount must run first: it caches the context and identifier and computes the
 * screen-scaled card size and corner radii that holder creation and binding read.
 * onBindContentHolder fills the card, rewrites the action URL through compatActionUrl, and chooses
 * the cover and logo from the message type and whether a URL remains. The action URL, MessageVO
 * and position are stored as view tags and read back by onClick and onLongClick.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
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

@ExportComponent(name = SepcificationB1MessageView.NAME, preload = true, register = true)
public class SepcificationB1MessageView extends BizMessageView<Object, SepcificationB1MessageView.SepcificationBViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public static final String NAME = "component.message.flowItem.sepB1";
    private int LAYOUT_FULLSCREEN_WIDTH;

    private int b2Width, b2Height;
    private int bigRadius, smallRadius;

    private Activity mContext;

    private IWXActionService dynamicCardService;

    /**
     * Cached in componentWillMount; onClick uses it for actions and compatActionUrl uses it for
     * the login sid lookup.
     */
    private String mIdentifier;



    @Override
    public void onClick(View v) {
        // The untagged tag holds the rewritten extActionUrl or "", so an empty tag means the tap
        // does nothing.
        String temp = (String) v.getTag();
        if(!TextUtils.isEmpty(temp)) {
            if (dynamicCardService != null) {
                List<String> actionList = new ArrayList<>();
                actionList.add(temp);
                // All three callbacks are empty, so results and errors of the action are ignored.
                dynamicCardService.callActions(mContext, actionList, mIdentifier, v, null, new IWXActionService.IActionCallback() {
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
        // Returning true consumes the long press so no click follows; the position is added only
        // when the tag was set.
        BubbleEvent<MessageVO> bubbleEvent = new BubbleEvent<>("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<>(4);
        bubbleEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble", v);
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
        mIdentifier = getRuntimeContext().getIdentifier();
        dynamicCardService = DelayInitContainer.getInstance()
            .get(IWXActionService.class, mIdentifier, ChatConstants.getDataSourceType(
                getRuntimeContext().getParam()));

        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        LAYOUT_FULLSCREEN_WIDTH = display.widthPixels;

        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * (244F/375F));
        // Example: widthPixels 1080 gives b2Width 702 and b2Height 702 / 244 * 95 = 273.3 -> 273;
        // smallRadius is 702 / 244 * 10 = 28.8 -> 28.
        b2Height = (int)(b2Width * 1f / 244f * 95);

        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        float density = mContext.getResources().getDisplayMetrics().density;

        // Pixel radius over density gives its dp value, then scaled by b2Width / 244 like the
        // card; 24 px at density 3 gives 23.
        bigRadius = (int)(b2Width * 1f / 244f * (radius/density));
        smallRadius = (int)(b2Width * 1f / 244f * 10);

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
    protected SepcificationBViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_b1, parent, false);
        SepcificationBViewHolder sepcificationBViewHolder = new SepcificationBViewHolder(itemView);
        sepcificationBViewHolder.itemView.setOnClickListener(this);
        sepcificationBViewHolder.itemView.setOnLongClickListener(this);
        // The background image is sized to exactly the card size so it fills the card.
        sepcificationBViewHolder.spBackground = (TUrlImageView)itemView.findViewById(R.id.sp_background);
        sepcificationBViewHolder.spBackground.enableSizeInLayoutParams(true);
        sepcificationBViewHolder.spBackground.getLayoutParams().width = b2Width;
        sepcificationBViewHolder.spBackground.getLayoutParams().height = b2Height;

        sepcificationBViewHolder.spLogo = (TUrlImageView)itemView.findViewById(R.id.sp_logo);
        sepcificationBViewHolder.spLogo.enableSizeInLayoutParams(true);
        // The logo is a square of 35/375 of the screen width, for example 100 px on a 1080-wide
        // screen.
        sepcificationBViewHolder.spLogo.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * (35F/375F));
        sepcificationBViewHolder.spLogo.getLayoutParams().height = sepcificationBViewHolder.spLogo.getLayoutParams().width;

        sepcificationBViewHolder.spTitle = (TextView)itemView.findViewById(R.id.sp_title);
        sepcificationBViewHolder.spContent = (TextView)itemView.findViewById(R.id.sp_content);
        sepcificationBViewHolder.spContentImage = (TUrlImageView)itemView.findViewById(R.id.sp_content_image);
        sepcificationBViewHolder.spIcon = (TUrlImageView)itemView.findViewById(R.id.sp_icon);
        sepcificationBViewHolder.spTipLeft = (TextView)itemView.findViewById(R.id.sp_tip_left);
        sepcificationBViewHolder.spConver = (RoundRectRelativeLayout)itemView.findViewById(R.id.sp_cover);

        return sepcificationBViewHolder;
    }

    /**
     * Rebuilds the URL only for msgType 137 and a non-empty URL; everything else is returned
     * unchanged.
     */
    private String compatActionUrl(String actionUrl, MessageVO messageVO) {
        // msgType 为 137 时，用当前登录的 sid 替换链接中的 sid 参数
        if (messageVO.msgType == 137 && !TextUtils.isEmpty(actionUrl)) {
            Uri uri = Uri.parse(actionUrl);
            // clearQuery keeps scheme, authority, path and fragment and drops all parameters,
            // which the loop then adds back except sid.
            Uri.Builder newUri = uri.buildUpon().clearQuery();
            for (String key : uri.getQueryParameterNames()) {
                if (!"sid".equals(key)) {
                    newUri.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            String sid = GlobalContainer.getInstance().get(IAppLoginStateProvider.class).getSid(mIdentifier);
            actionUrl = newUri.appendQueryParameter("sid", sid).toString();
        }
        return actionUrl;
    }

    @Override
    protected void onBindContentHolder(SepcificationBViewHolder holder, MessageVO<Object> messageVO, int position) {
        // Size and radius are set on every bind so a recycled view always gets the card shape.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(b2Width, b2Height);
        } else {
            layoutParams.width = b2Width;
            layoutParams.height = b2Height;
        }
        holder.itemView.setLayoutParams(layoutParams);
        ((RoundRectRelativeLayout)holder.itemView).setRadius(bigRadius);
        // The background gets the same corner radius as the card so its corners match the rounded
        // container.
        ImageShapeFeature feature = (ImageShapeFeature)holder.spBackground.findFeature(ImageShapeFeature.class);
        if(feature != null) {
            feature.setCornerRadius(bigRadius, bigRadius, bigRadius, bigRadius);
        }
        feature = (ImageShapeFeature)holder.spLogo.findFeature(ImageShapeFeature.class);
        if(feature != null) {
            feature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }
        // The cover overlay is rounded to the same radius so it lines up with the card when shown.
        holder.spConver.setRadius(bigRadius);
        Message message = (Message) messageVO.originMessage;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JSON.toJSONString(message.getOriginalData()));
            String dinamic;

            dinamic = jsonObject.optString("backImageUrl");
            holder.spBackground.setImageUrl(dinamic);

            // picUrl is kept in a variable because the cover branch below may set the logo again.
            String picUrl = jsonObject.optString("picUrl");
            holder.spLogo.setImageUrl(picUrl);
            String picUrl2 = jsonObject.optString("picUrl2");
            dinamic = jsonObject.optString("title");
            holder.spTitle.setText(dinamic);

            String subTitle = jsonObject.optString("subTitle");
            String desc = jsonObject.optString("desc");
            // subTitle wins over desc; the view is hidden only when both are empty, and visibility
            // is set in both branches so recycled views are reset.
            if (TextUtils.isEmpty(subTitle) && TextUtils.isEmpty(desc)) {
                holder.spContent.setVisibility(View.GONE);
            } else {
                holder.spContent.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(subTitle)) {
                    holder.spContent.setText(subTitle);
                } else {
                    holder.spContent.setText(desc);
                }
            }

            // The content image is shown only when descPicUrl is non-empty.
            dinamic = jsonObject.optString("descPicUrl");
            if (TextUtils.isEmpty(dinamic)) {
                holder.spContentImage.setVisibility(View.GONE);
            } else {
                holder.spContentImage.setVisibility(View.VISIBLE);
                holder.spContentImage.setImageUrl(dinamic);
            }

            dinamic = jsonObject.optString("footerIcon");
            holder.spIcon.setImageUrl(dinamic);

            dinamic = jsonObject.optString("footerText");
            holder.spTipLeft.setText(dinamic);

            dinamic = jsonObject.optString("extActionUrl");
            // For msgType 137 a non-empty URL always leaves here with the current sid appended.
            dinamic = compatActionUrl(dinamic, messageVO);
            if (!TextUtils.isEmpty(dinamic)) {
                holder.itemView.setTag(dinamic);
            } else {
                holder.itemView.setTag("");
            }

            // This check reads the type from the Message, while compatActionUrl reads it from the
            // MessageVO. The cover appears only for type 137 with no action URL, and the logo then
            // switches to picUrl2 when it is non-empty, otherwise keeping picUrl. Every other case
            // hides the cover and resets the logo to picUrl.
            if (TextUtils.isEmpty(dinamic) && message.getMsgType() == 137) {
                holder.spConver.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(picUrl2)) {
                    holder.spLogo.setImageUrl(picUrl2);
                }
            } else {
                holder.spConver.setVisibility(View.GONE);
                holder.spLogo.setImageUrl(picUrl);
            }
            // Set last, so if anything above throws these tags keep the values from the previous
            // bind.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, messageVO);
            holder.itemView.setTag(R.id.message_vo_position_tag,position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        } catch (Throwable e) {
            MessageLog.e("AbsComponent", e);
        }
    }

    /**
     * All fields are found once in onCreateContentHolder and reused on every bind.
     */
    static final class SepcificationBViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView spBackground;
        TUrlImageView spLogo;
        TextView spTitle;
        TextView spContent;
        TUrlImageView spContentImage;
        TUrlImageView spIcon;
        TextView spTipLeft;
        RoundRectRelativeLayout spConver;

        SepcificationBViewHolder(View itemView) {
            super(itemView);
        }
    }
}
