/*
 * Shows a chat card with an optional title, an optional image and a vertical list of tappable text
 * rows, all read from the message's original data as JSON. componentWillMount stores the activity
 * and the action service, and works out the card width and corner radii from the screen width.
 * onCreateContentHolder sizes the image from those values, and onBindContentHolder fills the card
 * and tags the item view with the message and its position. Tapping a row sends that row's action
 * string to the action service, and long-pressing the card dispatches a bubble event built from
 * the tags. Holders must be created and bound after componentWillMount, because every size stays 0
 * until then.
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
import com.taobao.message.uikit.widget.percent.PercentLinearLayout;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered under the same string as NAME, which getName also returns.
 */
@ExportComponent(name = "component.message.flowItem.sepH3", preload = true, register = true)
public class SepcificationH3MessageView extends BizMessageView<Object, SepcificationH3MessageView.SepcificationH3ViewHolder>
        implements View.OnClickListener,View.OnLongClickListener {

    private static final String TAG = "SepcificationH3MessageV";
    public static final String NAME = "component.message.flowItem.sepH3";

    private Activity mContext;
    /**
     * Screen width in pixels, set in componentWillMount. The card width and the image size are
     * both derived from it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    private IWXActionService dynamicCardService;
    private int b2Width; //设置b2卡片宽度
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
        // Example: on a 1080 px wide screen, 1080 * 0.65066665 = 702.72, so b2Width = 702.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665f);
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_round_radius);
        // Converts the radius dimen back to dp and scales it by b2Width / 244. With radius 36 px
        // at density 3, that is 12 dp, and 702 / 244 * 12 ≈ 34.5, so bigRadius = 34.
        bigRadius  = (int) (b2Width * 1f/ 244 * (radius/mContext.getResources().getDisplayMetrics().density));
        // Fixed 3 units on the same scale: 702 / 244 * 3 ≈ 8.6, so smallRadius = 8.
        smallRadius = (int)(b2Width * 1f / 244 *3);
    }

    @Override
    protected void onBindContentHolder(SepcificationH3ViewHolder holder, MessageVO<Object> messageVO, int position) {

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // A view that has no params yet gets new RelativeLayout params. Existing params are reused
        // in place so that their type is kept.
        if (params == null){
            params = new RelativeLayout.LayoutParams(b2Width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            params.width = b2Width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        holder.itemView.setLayoutParams(params);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);
        // The image view may not carry the shape feature, in which case its corners are left as
        // they are.
        ImageShapeFeature feature = (ImageShapeFeature)holder.spContentImg.findFeature(ImageShapeFeature.class);
        if (feature != null) {
            feature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }

        Message message = ((Message)messageVO.originMessage);
        JSONObject  contentJsonObj = null;
        try {
            // Serializes the original data with fastjson and re-parses it with org.json so the
            // opt* getters can be used. Any failure is logged and ends the bind, which skips the
            // tags set at the end.
            contentJsonObj = new JSONObject(JSON.toJSONString(message.getOriginalData()));
            String title = contentJsonObj.optString("title");
            // optString returns an empty string for a missing key, so a missing title hides the
            // title view.
            if (TextUtils.isEmpty(title)) {
                holder.spTitle.setVisibility(View.GONE);
            } else {
                holder.spTitle.setVisibility(View.VISIBLE);
                holder.spTitle.setText(title);
            }

            String imgUrl = contentJsonObj.optString("img");
            if (TextUtils.isEmpty(imgUrl)) {
                holder.spContentImg.setVisibility(View.GONE);
            } else {
                holder.spContentImg.setVisibility(View.VISIBLE);
                holder.spContentImg.setImageUrl(imgUrl);
            }

            // "array" may come as a real JSON array or as a string holding array text. The
            // fallback parses the string, and a parse error is logged and leaves no rows.
            JSONArray jsonArray = contentJsonObj.optJSONArray("array");
            if(jsonArray == null){
                try{
                    String arrayItemStr = contentJsonObj.optString("array");
                    if(!TextUtils.isEmpty(arrayItemStr)){
                        jsonArray = new JSONArray(arrayItemStr);
                    }
                }catch (Throwable e){
                    MessageLog.e(TAG,e);
                }
            }

            // Clears rows left over from an earlier bind of this recycled holder.
            holder.spContentLayout.removeAllViews();
            if(jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject model = jsonArray.optJSONObject(index);
                    // Entries that are not objects, and objects with an empty title, produce no
                    // row.
                    if(model != null){
                        String itemTitle = model.optString("title");
                        String action = model.optString("action");
                        if(!TextUtils.isEmpty(itemTitle)){
                            TextView tv = (TextView)LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_specification_h3_item, holder.spContentLayout, false);
                            holder.spContentLayout.addView(tv);
                            tv.setText(itemTitle);
                            // The action string is kept as the row's plain tag and read back in
                            // onClick.
                            tv.setTag(action);
                            tv.setOnClickListener(this);
                        }
                    }
                }
            }

            // onLongClick reads these two tags to build its event.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id,messageVO);
            holder.itemView.setTag(R.id.message_vo_position_tag,position);
        }catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only views with id sp_item_title are handled. The action service's callbacks are empty,
        // so success and error results are ignored.
        if(id == R.id.sp_item_title){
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
        // object is the same VO. Returning true consumes the long press.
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
    protected SepcificationH3ViewHolder onCreateContentHolder(RelativeLayout parent, int layoutId) {
        // The long-click listener and the image size are set once per holder, not on each bind.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_h3, parent, false);
        SepcificationH3ViewHolder holder = new SepcificationH3ViewHolder(itemView);
        itemView.setOnLongClickListener(this);
        holder.spContentImg.enableSizeInLayoutParams(true);
        holder.spContentImg.getLayoutParams().width = b2Width;
        // The image height is a fixed share of the screen width: on a 1080 px screen, 1080 *
        // 0.30666666666 ≈ 331.2, so 331 px.
        holder.spContentImg.getLayoutParams().height = (int)(LAYOUT_FULLSCREEN_WIDTH * 0.30666666666000003);
        return holder;
    }

    /**
     * Looks up the title, image and row container once, so that binding does no view lookups.
     */
    static final class SepcificationH3ViewHolder extends RecyclerView.ViewHolder {

        private TextView spTitle;
        private TUrlImageView spContentImg;
        private PercentLinearLayout spContentLayout;

        SepcificationH3ViewHolder(View itemView) {
            super(itemView);
            spTitle = (TextView)itemView.findViewById(R.id.sp_title);
            spContentImg = (TUrlImageView) itemView.findViewById(R.id.sp_content_image);
            spContentLayout = (PercentLinearLayout)itemView.findViewById(R.id.sp_content_layout);
        }
    }
}
