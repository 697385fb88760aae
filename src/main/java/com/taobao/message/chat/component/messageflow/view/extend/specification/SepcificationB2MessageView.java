/*
 * Renders one chat message as a fixed-size card whose content comes from the message's original
 * data, and turns taps into configured actions. componentWillMount computes every size and radius
 * from the screen width. onCreateContentHolder applies the child sizes and registers this
 * component as click and long-click listener of each card. onBindContentHolder fills the views and
 * stores the MessageVO, its position and the action string as tags on the card. A click reads the
 * action string tag and dispatches EVENT_BUBBLE_B2_CLICK, which handleEvent turns into an
 * IWXActionService call, while a long click dispatches a long-press bubble carrying the message;
 * componentWillMount has to run before any holder is created, since the size fields start at zero.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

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

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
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

/**
 * One instance serves as listener for every card it creates, so per-card data reaches the click
 * handlers only through view tags.
 */
@ExportComponent(name = SepcificationB2MessageView.NAME, preload = true, register = true)
public class SepcificationB2MessageView extends MessageView<Object, SepcificationB2MessageView.SepcificationBViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public static final String NAME = "component.message.flowItem.sepB2";
    /**
     * Name of the bubble event that onClick dispatches and handleEvent consumes; strArg0 carries
     * the action string and data a map holding the clicked view under "view".
     */
    public static final String EVENT_BUBBLE_B2_CLICK = "EVENT_BUBBLE_B2_CLICK";
    private Activity mContext;
    /**
     * Looked up in componentWillMount; when it is null, neither onClick nor handleEvent starts any
     * action.
     */
    private IWXActionService dynamicCardService;
    /**
     * Screen width in pixels, read once in componentWillMount; every other size below is derived
     * from it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    /**
     * Card width in pixels, e.g. (int)(1080 × 0.65066665) = 702 on a 1080-pixel-wide screen.
     */
    private int b2Width;
    /**
     * Card height, b2Width scaled by 95/244: a width of 702 gives 273.3, stored as 273.
     */
    private int b2Height;
    /**
     * Radius of the card and its background image: the dp value of mp_chat_msg_item_round_radius
     * scaled by b2Width/244.
     */
    private int bigRadius;
    /**
     * Logo corner radius, 3 scaled by b2Width/244: a width of 702 gives 8.6, stored as 8.
     */
    private int smallRadius;
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Runs the parent's handling first; the value returned below reflects only the click
        // branch of this method.
        super.handleEvent(event);
        if (event == null) {
            return false;
        }
        if (TextUtils.equals(event.name, EVENT_BUBBLE_B2_CLICK)) {
            final String css = event.strArg0;
            // An empty action string or a missing service leaves the event unhandled and the
            // method returns false.
            if (!TextUtils.isEmpty(css) && dynamicCardService != null) {
                List<String> csses = new ArrayList<>();
                csses.add(css);
                Object extraObj = event.data;
                View view = null;
                // data is the map built in onClick; the clicked view is passed on to the actions
                // and stays null when no map came with the event, while a non-null data that is
                // not a Map throws ClassCastException.
                if (extraObj != null) {
                    Map<String,Object> extra = (Map<String, Object>) extraObj;
                    view = (View) extra.get("view");
                }
                // The single action string goes in as a one-element list; the callbacks are empty,
                // so neither success nor error is reported back to this component.
                dynamicCardService.callActions(mContext, csses,getRuntimeContext().getIdentifier(), view, null, new IWXActionService.IActionCallback() {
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
                return true;
            }
        }
        return false;
    }


    @Override
    @SuppressLint("NewApi")
    public boolean onLongClick(View v) {
        // Packs the bound MessageVO, the pressed view and, when tagged, the adapter position into
        // the event map, and also sets the MessageVO as the event object.
        BubbleEvent mMessageEvent = new BubbleEvent("MPMMIEventBubbleLongPress");
        mMessageEvent.data = new HashMap(4);
        ((Map) mMessageEvent.data).put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        ((Map) mMessageEvent.data).put("MPMMLSourceBubble", v);
        Object mPosition = v.getTag(R.id.message_vo_position_tag);
        // The position tag is only present once the view has been bound, so the key is added only
        // when it exists.
        if (mPosition != null) {
            ((Map) mMessageEvent.data).put("MPMMLMessagePosition", mPosition);
        }
        mMessageEvent.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(mMessageEvent);
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The runtime context must be an Activity, which the action service later receives; the
        // cast throws otherwise.
        mContext = (Activity) getRuntimeContext().getContext();
        // The service is keyed by this component's identifier and the data source type from the
        // runtime parameters; the result may be null, which the click paths check for.
        dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        b2Height = (int) (b2Width * 1f / 244 * 95);
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        // The pixel radius is divided by density to get dp before scaling: 36 px at density 3 is
        // 12 dp, and 702/244 × 12 = 34.5, stored as 34.
        float normalProp = mContext.getResources().getDisplayMetrics().density;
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
     * No model, presenter or view object is supplied; the component works only through the holder
     * callbacks and click handlers.
     */
    @Override
    @Nullable
    protected BaseModel getModelImpl() {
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
    @SuppressLint("NewApi")
    protected void onBindContentHolder(SepcificationBViewHolder viewHolder, MessageVO<Object> msgVo, int position) {
        // Forces the card to b2Width × b2Height on every bind, creating RelativeLayout params when
        // the view has none yet.
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(b2Width, b2Height);
        } else {
            params.width = b2Width;
            params.height = b2Height;
        }
        viewHolder.itemView.setLayoutParams(params);
        viewHolder.mainLayout.setRadius(bigRadius);
        // Rounding is applied only when the image view carries an ImageShapeFeature; otherwise the
        // corners are left as they are.
        ImageShapeFeature imageShapeFeature = (ImageShapeFeature) viewHolder.spBackground.findFeature(ImageShapeFeature.class);
        if (imageShapeFeature != null) {
            imageShapeFeature.setCornerRadius(bigRadius,bigRadius,bigRadius,bigRadius);
        }
        ImageShapeFeature spLogoImageFeature = (ImageShapeFeature) viewHolder.spLogo.findFeature(ImageShapeFeature.class);
        // The logo gets corners of smallRadius and a white stroke 4 pixels wide.
        if (spLogoImageFeature != null) {
            spLogoImageFeature.setCornerRadius(smallRadius,smallRadius,smallRadius,smallRadius);
            spLogoImageFeature.setStrokeEnable(true);
            spLogoImageFeature.setStrokeColor(Color.WHITE);
            spLogoImageFeature.setStrokeWidth(4f);
        }
        // originMessage must be a Message; its original data holds every field shown on the card.
        Message message = (Message) msgVo.originMessage;
        // These tags are required by onLongClick and onClick. They are set before parsing, so a
        // failed bind leaves no action or message of a previous bind.
        viewHolder.itemView.setTag("");
        viewHolder.itemView.setTag(R.id.message_flow_vo_tag_id, msgVo);
        viewHolder.itemView.setTag(R.id.message_vo_position_tag, position);
        try {
            // The original data is serialized with fastjson and reparsed with org.json, so a
            // missing key reads as an empty string through optString.
            JSONObject localData = new JSONObject(com.alibaba.fastjson.JSON.toJSONString(message.getOriginalData()));
            String backImageUrl = localData.optString("backImageUrl");
            viewHolder.spBackground.setImageUrl(backImageUrl);
            String logoUrl = localData.optString("picUrl");
            viewHolder.spLogo.setImageUrl(logoUrl);
            String subTitle = localData.optString("subTitle");
            String desc = localData.optString("desc");
            // subTitle wins over desc: with subTitle empty and desc "Sale", bigContent becomes
            // "Sale" and is shown in spContent.
            String bigContent = "";
            if(!TextUtils.isEmpty(subTitle)) {
                bigContent = subTitle;
            } else if (!TextUtils.isEmpty(desc)) {
                bigContent = desc;
            }
            String descPicUrl = localData.optString("descPicUrl");
            //   1.若subTitle 或desc存在，则常规组件展示
            //    2.若subTitle和desc都不存在，但存在 descPicUrl时展示 descPicUrl
            //    3.若三者都不存在则展示title
            if(TextUtils.isEmpty(bigContent) && TextUtils.isEmpty(descPicUrl)) {
                viewHolder.spSingleContent.setVisibility(View.VISIBLE);
                viewHolder.spTitle.setVisibility(View.GONE);
                viewHolder.spContent.setVisibility(View.GONE);
                viewHolder.spContentImg.setVisibility(View.GONE);
                viewHolder.spSingleContent.setText(localData.optString("title"));
            } else {
                viewHolder.spSingleContent.setVisibility(View.GONE);
                viewHolder.spTitle.setVisibility(View.VISIBLE);
                //title
                viewHolder.spTitle.setText(localData.optString("title"));
                // Both optional content views are hidden first, so a recycled holder never shows
                // text and image together; at most one is turned back on below.
                viewHolder.spContentImg.setVisibility(View.GONE);
                viewHolder.spContent.setVisibility(View.GONE);
                //content
                if(!TextUtils.isEmpty(bigContent)) {
                    viewHolder.spContent.setVisibility(View.VISIBLE);
                    viewHolder.spContent.setText(bigContent);
                } else if (!TextUtils.isEmpty(descPicUrl)) {
                    //descImage
                    viewHolder.spContentImg.setVisibility(View.VISIBLE);
                    viewHolder.spContentImg.setImageUrl(descPicUrl);
                }
            }
            //footerIcon
            String IconUrl = localData.optString("footerIcon");
            viewHolder.spIcon.setImageUrl(IconUrl);
            //tipLeft
            String footerText = localData.optString("footerText");
            viewHolder.spTipLeft.setText(footerText);
            // extActionUrl becomes the plain tag that onClick reads; an empty value stores "" so a
            // tap does nothing.
            String extParams = localData.optString("extActionUrl");
            if (!TextUtils.isEmpty(extParams)) {
                viewHolder.itemView.setTag(extParams);
            } else {
                viewHolder.itemView.setTag("");
            }
        } catch (JSONException e) {
            // Any failure is only logged; views set before the throw keep their new content and
            // the others keep whatever they showed before.
            MessageLog.e("AbsComponent", e);
        } catch (Throwable throwable) {
            MessageLog.e("AbsComponent", throwable);
        }
    }

    @Override
    protected SepcificationBViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // Inflating against the parent without attaching gives the root layout params, which the
        // size settings below and each bind then modify.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_b2, parent, false);
        SepcificationBViewHolder holder = new SepcificationBViewHolder(convertView);
        // This component is the listener for every holder, so the handlers depend on the view tags
        // set in onBindContentHolder.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.spBackground = convertView.findViewById(R.id.sp_background);
        holder.spBackground.enableSizeInLayoutParams(true);
        // The background image covers the full card size.
        holder.spBackground.getLayoutParams().width = b2Width;
        holder.spBackground.getLayoutParams().height = b2Height;
        holder.spLogo = convertView.findViewById(R.id.sp_logo);
        holder.spLogo.enableSizeInLayoutParams(true);
        // The logo is square at 0.13333333 of the screen width: 144 pixels on a 1080-pixel screen.
        holder.spLogo.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.13333333f);
        holder.spLogo.getLayoutParams().height = holder.spLogo.getLayoutParams().width;
        holder.spTitle = convertView.findViewById(R.id.sp_title);
        holder.spContent = convertView.findViewById(R.id.sp_content);
        holder.spSingleContent = convertView.findViewById(R.id.sp_single_content);
        holder.spIcon = convertView.findViewById(R.id.sp_icon);
        holder.spIcon.enableSizeInLayoutParams(true);
        // e.g. (int)(1080 × 0.026666667) = 28 pixels on a 1080-pixel screen.
        holder.spIcon.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.026666667f);
        // The height is copied from the icon width, so the icon is square.
        holder.spIcon.getLayoutParams().height = holder.spIcon.getLayoutParams().width;
        holder.spTipLeft = convertView.findViewById(R.id.sp_tip_left);
        holder.spContentImg = convertView.findViewById(R.id.sp_content_img);
        holder.spContentImg.enableSizeInLayoutParams(true);
        // On a 1080-pixel screen the content image is (int)(1080 × 0.23466668) = 253 by (int)(1080
        // × 0.032) = 34 pixels.
        holder.spContentImg.getLayoutParams().width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.23466668f);
        holder.spContentImg.getLayoutParams().height = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.032f);

        // The inflated root itself must be a RoundRectRelativeLayout; its radius is set on each
        // bind.
        holder.mainLayout = (RoundRectRelativeLayout) convertView;
        return holder;
    }


    // Clicks are re-dispatched as a bubble event and handled in handleEvent
    @Override
    public void onClick(View v) {
        // The plain tag holds the extActionUrl from binding; a view with no tag yields null, which
        // TextUtils.isEmpty treats like an empty string.
        final String css = (String) v.getTag();
        if (!TextUtils.isEmpty(css) && dynamicCardService != null) {
            MessageVO vo = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
            Message msg = null;
            // The message becomes the event object when the view carries a bound MessageVO;
            // otherwise the event is still dispatched with a null object.
            if (vo != null) {
                msg = (Message) vo.originMessage;
            }
            BubbleEvent event = new BubbleEvent(EVENT_BUBBLE_B2_CLICK);
            event.object = msg;
            event.strArg0 = css;
            Map<String, Object> map = new HashMap<>();
            map.put("view", v);
            event.data = map;
            dispatch(event);
        }
    }


    /**
     * Holds the card's child views, assigned in onCreateContentHolder rather than in the
     * constructor.
     */
    static final class SepcificationBViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView spBackground;
        TextView spTitle;
        TextView spContent;
        TextView spSingleContent;
        TUrlImageView spLogo;
        TUrlImageView spIcon;
        TextView spTipLeft;
        TUrlImageView spContentImg;
        RoundRectRelativeLayout mainLayout;
        SepcificationBViewHolder(View itemView) {
            super(itemView);
        }
    }

}
