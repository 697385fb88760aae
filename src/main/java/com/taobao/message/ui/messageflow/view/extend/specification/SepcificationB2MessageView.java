/*
 * Shows a chat message as a fixed-size card with a background image, a logo, either a title with a
 * text or picture line or a single title line, and a footer icon and text. All sizes come from the
 * screen width in componentWillMount, which must run before onCreateContentHolder and
 * onBindContentHolder; until then the size fields are still 0. onBindContentHolder reads the
 * message's JSON data into the views and stores the action URL, VO and position as tags on the
 * item view. A click dispatches a bubble event carrying the action URL, and handleEvent turns that
 * event into a dynamic card action call. A long press dispatches a long-press event with the VO,
 * source view and position.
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
import com.taobao.message.ui.messageflow.base.BaseModel;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageView;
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

@ExportComponent(name = SepcificationB2MessageView.NAME, register = true, preload = true)
public class SepcificationB2MessageView extends MessageView<Object, SepcificationB2MessageView.SepcificationBViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    public static final String EVENT_BUBBLE_B2_CLICK = "EVENT_BUBBLE_B2_CLICK";
    public static final String NAME = "component.message.flowItem.sepB2";
    /**
     * Found through DelayInitContainer for this component's identify and data source. Clicks do
     * nothing while it is null.
     */
    private IDynamicCardService dynamicCardService;
    /**
     * Screen width in pixels, read once at mount. Every size below scales from it.
     */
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
        // Worked example for a 1080 px wide screen: b2Width = (int)702.72 = 702, b2Height = 702 /
        // 244 * 95 = 273.3, so 273; bigRadius = 34.5, so 34; smallRadius = 8.6, so 8.
        b2Width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        b2Height = (int)(((float)b2Width) / 244 * 95);
        bigRadius = (int)(((float)b2Width) / 244 * 12);
        smallRadius = (int)((((float)b2Width) / 244 * 3));
    }

    @Override
    protected SepcificationBViewHolder onCreateContentHolder(RelativeLayout container, int viewType) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.mp_chat_item_msg_specification_b2, container, false);
        SepcificationBViewHolder spBViewHolder = new SepcificationBViewHolder(view);
        spBViewHolder.itemView.setOnClickListener(this);
        spBViewHolder.itemView.setOnLongClickListener(this);
        spBViewHolder.spBackground = view.findViewById(R.id.sp_background);
        spBViewHolder.spBackground.enableSizeInLayoutParams(true);
        spBViewHolder.spBackground.getLayoutParams().width = b2Width;
        spBViewHolder.spBackground.getLayoutParams().height = b2Height;
        spBViewHolder.spLogo = view.findViewById(R.id.sp_logo);
        spBViewHolder.spLogo.enableSizeInLayoutParams(true);
        // The logo is square; for 1080 px it is 144 x 144.
        spBViewHolder.spLogo.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.13333333f);
        spBViewHolder.spLogo.getLayoutParams().height = spBViewHolder.spLogo.getLayoutParams().width;
        spBViewHolder.spTitle = view.findViewById(R.id.sp_title);
        spBViewHolder.spContent = view.findViewById(R.id.sp_content);
        spBViewHolder.spSingleContent = view.findViewById(R.id.sp_single_content);
        spBViewHolder.spIcon= view.findViewById(R.id.sp_icon);
        spBViewHolder.spIcon.enableSizeInLayoutParams(true);
        spBViewHolder.spIcon.getLayoutParams().width = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.026666667f);
        // The icon height is taken from the icon's own width, so the icon is square.
        spBViewHolder.spIcon.getLayoutParams().height = spBViewHolder.spIcon.getLayoutParams().width;
        spBViewHolder.spTipLeft = view.findViewById(R.id.sp_tip_left);
        spBViewHolder.spContentImg = view.findViewById(R.id.sp_content_img);
        spBViewHolder.spContentImg.enableSizeInLayoutParams(true);
        // For 1080 px the content picture is 253 x 34.
        spBViewHolder.spContentImg.getLayoutParams().width =(int)(LAYOUT_FULLSCREEN_WIDTH * 0.23466668f);
        spBViewHolder.spContentImg.getLayoutParams().height = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.032f);

        // Assumes the inflated layout's root is a RoundRectRelativeLayout; any other root type
        // throws here when the holder is created.
        spBViewHolder.mainLayout = (RoundRectRelativeLayout) view;
        return spBViewHolder;
    }
    @SuppressLint("NewApi")
    @Override
    protected void onBindContentHolder(SepcificationBViewHolder holder, MessageVO<Object> vo, int position) {
        // The item view is sized on every bind, not only at creation. A
        // RelativeLayout.LayoutParams is created when the view has none yet.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if(params == null){
            params = new RelativeLayout.LayoutParams(b2Width,b2Height);
        }else{
            params.width = b2Width;
            params.height = b2Height;
        }

        holder.itemView.setLayoutParams(params);
        holder.mainLayout.setRadius(bigRadius);
        // The corner radius, logo stroke and rounding are set again on every bind. Each is skipped
        // when the view has no ImageShapeFeature.
        ImageShapeFeature spBackgroundFeature = (ImageShapeFeature) holder.spBackground.findFeature(ImageShapeFeature.class);
        if(spBackgroundFeature!=null) {
            spBackgroundFeature.setCornerRadius(bigRadius, bigRadius, bigRadius, bigRadius);
        }
        ImageShapeFeature spLogoFeature = (ImageShapeFeature) holder.spLogo.findFeature(ImageShapeFeature.class);
        if(spLogoFeature!=null) {
            spLogoFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
            spLogoFeature.setStrokeEnable(true);
            spLogoFeature.setStrokeColor(Color.WHITE);
            spLogoFeature.setStrokeWidth(4.0f);
        }

        // The VO and position are stored under keyed tags, separate from the plain action-URL
        // tag. The click and long-press handlers read them from there. They are set before
        // parsing, so a failed bind leaves no action or message of a previous bind.
        holder.itemView.setTag("");
        holder.itemView.setTag(R.id.message_flow_vo_tag_id, vo);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        // The cast assumes the origin message is a Message. A null or malformed payload throws
        // inside the try and is only logged.
        String datastr = ((Message) vo.originMessage).getMsgData();
        try {
            JSONObject data =  new JSONObject(datastr);
            // optString returns an empty string for a missing key, so an absent image key passes
            // an empty URL instead of failing the bind.
            String uri = data.optString("backImageUrl");
            holder.spBackground.setImageUrl(uri);
            uri = data.optString("picUrl");
            holder.spLogo.setImageUrl(uri);
            // The secondary line uses "subTitle" and falls back to "desc" when subTitle is empty.
            uri = data.optString("subTitle");
            if (TextUtils.isEmpty(uri)) {
                uri = data.optString("desc");
            }
            String picurl = data.optString("descPicUrl");
            // Only when there is neither text nor a picture does the card show the title alone in
            // spSingleContent. Example: {"title":"A"} shows only spSingleContent with "A";
            // {"title":"A","desc":"B"} shows spTitle "A" and spContent "B".
            if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(picurl)) {
                holder.spSingleContent.setVisibility(View.VISIBLE);
                holder.spTitle.setVisibility(View.GONE);
                holder.spContent.setVisibility(View.GONE);
                holder.spContentImg.setVisibility(View.GONE);
                holder.spSingleContent.setText(data.optString("title"));
            } else {
                holder.spSingleContent.setVisibility(View.GONE);
                holder.spTitle.setVisibility(View.VISIBLE);
                holder.spTitle.setText(data.optString("title"));
                // Both secondary views are hidden first, so a recycled holder never keeps one from
                // an earlier message. Text wins over the picture when both are present.
                holder.spContentImg.setVisibility(View.GONE);
                holder.spContent.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(uri)) {
                    holder.spContent.setVisibility(View.VISIBLE);
                    holder.spContent.setText(uri);
                } else if (!TextUtils.isEmpty(picurl)) {
                    holder.spContentImg.setVisibility(View.VISIBLE);
                    holder.spContentImg.setImageUrl(picurl);
                }
            }
            uri = data.optString("footerIcon");
            holder.spIcon.setImageUrl(uri);
            uri = data.optString("footerText");
            holder.spTipLeft.setText(uri);
            // The plain tag holds the action URL. An empty string makes onClick ignore the click,
            // while the long press still works because it uses only the keyed tags.
            uri = data.optString("extActionUrl");
            if (!TextUtils.isEmpty(uri)) {
                holder.itemView.setTag(uri);
            } else {
                holder.itemView.setTag("");
            }
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        }catch (Throwable e){
            MessageLog.e("AbsComponent", e);
        }

    }

    @Override
    public void onClick(View v) {
        // The plain tag is always a String here, because onBindContentHolder only ever stores
        // strings under it.
        String tag = (String)v.getTag();
        if (!TextUtils.isEmpty(tag) && dynamicCardService != null) {
            MessageVO<Object> vo =  (MessageVO<Object>)v.getTag(R.id.message_flow_vo_tag_id);
            Message message = null;
            if(vo != null){
                // message stays null if the view has no VO tag. The event is still dispatched with
                // only the URL.
                message = (Message)vo.originMessage;
            }
            // The click is not acted on here. It is sent as an EVENT_BUBBLE_B2_CLICK event whose
            // strArg0 is the action URL and whose data map carries the clicked view under "view".
            // handleEvent reads those same keys.
            BubbleEvent bubbleEvent = new BubbleEvent<>(EVENT_BUBBLE_B2_CLICK);
            bubbleEvent.object = message;
            bubbleEvent.strArg0 = tag;
            Map<String, Object> data = new HashMap<>();
            data.put("view", v);
            bubbleEvent.data = data;
            dispatch(bubbleEvent);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event){
        super.handleEvent(event);
        if(event == null){
            return false;
        }
        if(!TextUtils.equals(event.name, EVENT_BUBBLE_B2_CLICK)){
            return false;
        }
        String tag = event.strArg0;
        // The URL and service are checked again because the event may come from a source other
        // than onClick.
        if (!TextUtils.isEmpty(tag) && dynamicCardService != null) {
            List<String> actionUrls = new ArrayList<>();
            actionUrls.add(tag);
            View view = null;
            // view stays null when the event carries no data map. callActions then receives no
            // source view.
            if(event.data!=null) {
                view = (View) event.data.get("view");
            }
            // Runs the single action URL with the mount-time activity and this component's
            // identify. All three callbacks are empty, so success, result intents and errors are
            // all ignored.
            dynamicCardService.callActions(mContext, actionUrls, mProps.getIdentify(), view, null, new IDynamicCardService.IActionCallback() {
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
            return true;
        }
        return false;
    }
    @SuppressLint("NewApi")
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

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // This component has no separate view, presenter or model. The three getters return null,
        // and the binding is done directly in the holder methods.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseModel getModelImpl() {
        return null;
    }

    /**
     * Holds the child views that onCreateContentHolder looks up and sizes once, so that binds only
     * set content.
     */
    static final class SepcificationBViewHolder extends  RecyclerView.ViewHolder {
        TUrlImageView spBackground;
        TUrlImageView spLogo;
        TextView spTitle;
        TextView spSingleContent;
        TextView spContent;
        TUrlImageView spIcon;
        TextView spTipLeft;
        TUrlImageView spContentImg;
        RoundRectRelativeLayout mainLayout;
        SepcificationBViewHolder(View itemView) {
            super(itemView);
        }
    }
}
