/*
 * Renders a message-flow card whose message data is a JSON string holding a title, an image URL
 * and a list of tappable text rows. componentWillMount reads the screen width and derives the card
 * width and two corner radii from it, and it also looks up the dynamic-card service.
 * onCreateContentHolder inflates the layout and fixes the image size from those values.
 * onBindContentHolder parses the JSON again on every bind, rebuilds the rows and tags the item
 * view with the message and its position. onClick sends a row's action string to the service, and
 * onLongClick turns the item-view tags into a bubble event, so componentWillMount must run before
 * holders are created or bound.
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
import com.taobao.message.uikit.widget.percent.PercentLinearLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  样式：H3
 */
@ExportComponent(name = SepcificationH3MessageView.NAME, preload = true, register = true)
public class SepcificationH3MessageView extends BizMessageView<Object, SepcificationH3MessageView.SepcificationH3ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "SepcificationH3MessageV";
    /**
     * Registered component name, used both by the ExportComponent annotation and by getName.
     */
    public static final String NAME = "component.message.flowItem.sepH3";

    private Activity mContext;
    private IDynamicCardService dynamicCardService;
    /**
     * Card width in pixels; together with the two radii below it is read by onCreateContentHolder
     * and onBindContentHolder.
     */
    private int b2Width;
    private int LAYOUT_FULLSCREEN_WIDTH;
    private int smallRadius;
    private int bigRadius;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        // The service may come back null, so onClick checks it before forwarding any action.
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());

        // Screen width in pixels, read once here; every size on the card is a fraction of it.
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen this gives (int) 702.72 = 702.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665F);

        //这里是用了1.0 f而不是1.0是因为1是int类型，这里需要float类型
        //此处使用了有损耗的计算，为了简便，可以接受，如有其他场景或微小损耗被放大，重新保留其他值，进行相应替换
        bigRadius = (int) (1.0f * b2Width / 244 * 12);
        // With b2Width 702, 702 / 244 is about 2.877, so bigRadius is (int) 34.52 = 34 and
        // smallRadius is (int) 8.63 = 8.
        smallRadius = (int) (1.0f * b2Width / 244 * 3);
    }

    @Override
    protected SepcificationH3ViewHolder onCreateContentHolder(RelativeLayout parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mp_chat_item_msg_specification_h3, parent, false);
        SepcificationH3MessageView.SepcificationH3ViewHolder viewHolder = new SepcificationH3MessageView.SepcificationH3ViewHolder(view);
        // The long-press listener sits on the card root, which is also the view that
        // onBindContentHolder tags, so onLongClick finds its data there.
        view.setOnLongClickListener(this);
        viewHolder.spContentImg.enableSizeInLayoutParams(true);
        viewHolder.spContentImg.getLayoutParams().width = b2Width;
        // Image height is a fixed fraction of the screen width, e.g. (int) 331.2 = 331 on a 1080
        // px screen, independent of the card width.
        viewHolder.spContentImg.getLayoutParams().height = (int) (0.30666666666000003 * LAYOUT_FULLSCREEN_WIDTH);

        return viewHolder;
    }

    @Override
    protected void onBindContentHolder(final SepcificationH3ViewHolder holder, MessageVO<Object> data, int position) {
        // Width and height are reset on every bind because a recycled holder may carry other
        // layout params; new RelativeLayout params are made only when the view has none.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(b2Width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = b2Width;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        holder.itemView.setLayoutParams(layoutParams);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);
        // Image corners are rounded only if the image view has an ImageShapeFeature attached.
        ImageShapeFeature shapeFeature = (ImageShapeFeature) holder.spContentImg.findFeature(ImageShapeFeature.class);
        if (shapeFeature != null) {
            shapeFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }

        Message msgItem = (Message) data.originMessage;
        String msgDataStr = msgItem.getMsgData();
        try {
            // A null or malformed message string throws here, and the catch at the end only logs
            // it, so the views keep whatever state earlier binds left.
            JSONObject msgData = new JSONObject(msgDataStr);
            // optString yields an empty string for a missing key, which hides the title view.
            String title = msgData.optString("title");
            if (TextUtils.isEmpty(title)) {
                holder.spTitle.setVisibility(View.GONE);
            } else {
                holder.spTitle.setVisibility(View.VISIBLE);
                holder.spTitle.setText(title);
            }
            String img = msgData.optString("img");
            if (TextUtils.isEmpty(img)) {
                holder.spContentImg.setVisibility(View.GONE);
            } else {
                holder.spContentImg.setVisibility(View.VISIBLE);
                holder.spContentImg.setImageUrl(img);
            }

            // "array" may hold either a real JSON array or a string that contains one.
            JSONArray array = msgData.optJSONArray("array");

            if (null == array) {
                // Second attempt: parse the string form, e.g. "[{\"title\":\"A\"}]"; its own try
                // block means a bad string drops only the rows and not the title or image.
                try {
                    String jsonStr = msgData.optString("array");
                    if (!TextUtils.isEmpty(jsonStr)) {
                        array = new JSONArray(jsonStr);
                    }
                } catch (Throwable tr) {
                    MessageLog.e(TAG, tr);
                }
            }

            // Rows from a previous bind of this recycled holder are cleared before new ones are
            // added.
            holder.spContentLayout.removeAllViews();
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (null == json) {
                        continue;
                    }
                    String text = json.optString("title");
                    String action = json.optString("action");
                    // Rows without a title are not shown. A row with an empty action is still
                    // shown, but onClick ignores it.
                    if (!TextUtils.isEmpty(text)) {
                        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_specification_h3_item, holder.spContentLayout, false);
                        holder.spContentLayout.addView(textView);
                        textView.setText(text);
                        // The plain tag carries the action string that onClick reads back.
                        textView.setTag(action);
                        textView.setOnClickListener(this);
                    }
                }
            }

            // These tags are read back by onLongClick.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, data);
            holder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (Throwable t) {
            MessageLog.e(TAG, t);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The map carries the message, the source view and, if tagged, the position under fixed
        // keys for whoever handles the dispatched event.
        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
        event.data = new HashMap(4);
        event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        Object object = v.getTag(R.id.message_vo_position_tag);
        if(object != null) {
            event.data.put("MPMMLMessagePosition", object);
        }
        event.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
        dispatch(event);
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only views with id sp_item_title are handled; any other click is ignored.
        if(viewId == R.id.sp_item_title){
            String action = (String) v.getTag();
            if (!TextUtils.isEmpty(action) && null != dynamicCardService) {
                List<String> actions = new ArrayList<>();
                actions.add(action);
                // The single action is wrapped in a list for callActions; all three callbacks are
                // empty, so results and errors are dropped.
                dynamicCardService.callActions(mContext, actions, mProps.getIdentify(), v, null, new IDynamicCardService.IActionCallback() {
                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent resultIntent) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(Map<String, Object> newData) {

                    }
                });
            }
        }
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

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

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

    /**
     * Looks up the three views once, when the layout is inflated, so binds do not search for them
     * again.
     */
    static final class SepcificationH3ViewHolder extends RecyclerView.ViewHolder {
        private TextView spTitle;
        private TUrlImageView spContentImg;
        private PercentLinearLayout spContentLayout;

        SepcificationH3ViewHolder(View view) {
            super(view);
            spTitle = view.findViewById(R.id.sp_title);
            spContentImg = view.findViewById(R.id.sp_content_image);
            spContentLayout = view.findViewById(R.id.sp_content_layout);
        }
    }
}
