/*
 * Renders a card bubble with a background image, logo, title, one content line, an optional
 * content image, a footer and a cover overlay, all filled from a message's JSON payload.
 * componentWillMount must run before any holder is created, because onCreateContentHolder sizes
 * the background from b2Width and b2Height. Binding picks subTitle over desc for the content line
 * and, for type 137 messages, rewrites the action URL through compatActionUrl so it carries the
 * current login's sid. A type 137 message left without an action URL shows the cover and swaps its
 * logo for picUrl2. Taps and long presses read back the URL, VO and position tags written on bind.
 */
package com.taobao.message.ui.messageflow.view.extend.specification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ExportComponent(name = SepcificationB1MessageView.NAME, preload = true, register = true)
public class SepcificationB1MessageView extends BizMessageView<Object, SepcificationB1MessageView.SepcificationBViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Screen width in pixels from componentWillMount; the card width and the logo size derive from
     * it.
     */
    private int LAYOUT_FULLSCREEN_WIDTH;
    public static final String NAME = "component.message.flowItem.sepB1";
    private Activity mContext;
    /**
     * Card width and height applied to the item view and the background image; the height keeps a
     * ratio of 95 to 244 against the width.
     */
    private int b2Width;
    private int b2Height;
    private IDynamicCardService dynamicCardService;
    /**
     * bigRadius rounds the card, background and cover at 12 per 244 units of card width;
     * smallRadius rounds the logo at 10.
     */
    private int bigRadius;
    private int smallRadius;
    /**
     * Component identifier kept for the login-state lookup in compatActionUrl.
     */
    private String mIdentifier;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
        mIdentifier = props.getIdentify();
        LAYOUT_FULLSCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // Worked example for a 1080-pixel screen: width 702, height (int)(702 / 244 × 95) = 273,
        // bigRadius 34, smallRadius (int)(702 / 244 × 10) = 28.
        b2Width = (int) (LAYOUT_FULLSCREEN_WIDTH * 0.65066665F);
        b2Height = (int) (b2Width * 1.0F / 244.0F * 95.0F);
        bigRadius = (int) (b2Width * 1.0F / 244.0F * 12.0F);
        smallRadius = (int) (b2Width * 1.0F / 244.0F * 10.0F);
    }

    @Override
    protected SepcificationBViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_specification_b1, parent, false);
        SepcificationBViewHolder sepcificationAViewHolder = new SepcificationBViewHolder(view);
        sepcificationAViewHolder.itemView.setOnClickListener(this);
        sepcificationAViewHolder.itemView.setOnLongClickListener(this);
        sepcificationAViewHolder.spBackground = view.findViewById(R.id.sp_background);
        // The background is sized to the full card once per holder, so b2Width and b2Height must
        // already be set by componentWillMount.
        sepcificationAViewHolder.spBackground.enableSizeInLayoutParams(true);
        sepcificationAViewHolder.spBackground.getLayoutParams().width = b2Width;
        sepcificationAViewHolder.spBackground.getLayoutParams().height = b2Height;
        sepcificationAViewHolder.spLogo = view.findViewById(R.id.sp_logo);
        sepcificationAViewHolder.spLogo.enableSizeInLayoutParams(true);
        // Square logo; for a 1080-pixel screen (int)(0.093333334 × 1080) = 100 pixels.
        sepcificationAViewHolder.spLogo.getLayoutParams().width = (int) (0.093333334F * LAYOUT_FULLSCREEN_WIDTH);
        sepcificationAViewHolder.spLogo.getLayoutParams().height = sepcificationAViewHolder.spLogo.getLayoutParams().width;
        sepcificationAViewHolder.spTitle = view.findViewById(R.id.sp_title);
        sepcificationAViewHolder.spContent = view.findViewById(R.id.sp_content);
        sepcificationAViewHolder.spContentImage = view.findViewById(R.id.sp_content_image);
        sepcificationAViewHolder.spIcon = view.findViewById(R.id.sp_icon);
        sepcificationAViewHolder.spTipLeft = view.findViewById(R.id.sp_tip_left);
        sepcificationAViewHolder.spConver = view.findViewById(R.id.sp_cover);
        return sepcificationAViewHolder;
    }

    @Override
    protected void onBindContentHolder(final SepcificationBViewHolder holder, MessageVO<Object> vo, int position) {
        // The card size is forced on every bind because holders are recycled; missing params are
        // created as RelativeLayout params, and the item view is cast to RoundRectRelativeLayout
        // to round it.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(b2Width, b2Height);
        } else {
            lp.width = b2Width;
            lp.height = b2Height;
        }
        holder.itemView.setLayoutParams(lp);
        ((RoundRectRelativeLayout) holder.itemView).setRadius(bigRadius);
        ImageShapeFeature backgroundFeature = (ImageShapeFeature) holder.spBackground.findFeature(ImageShapeFeature.class);
        if (backgroundFeature != null) {
            backgroundFeature.setCornerRadius(bigRadius, bigRadius, bigRadius, bigRadius);
        }
        ImageShapeFeature logoFeature = (ImageShapeFeature) holder.spLogo.findFeature(ImageShapeFeature.class);
        if (logoFeature != null) {
            logoFeature.setCornerRadius(smallRadius, smallRadius, smallRadius, smallRadius);
        }
        // The cover uses the card's radius so it lines up with the rounded corners when shown.
        holder.spConver.setRadius(bigRadius);
        Message message = (Message) vo.originMessage;
        String msgData = message.getMsgData();
        try {
            JSONObject jsonObject = new JSONObject(msgData);
            // optString returns an empty string for a missing key, which clears images and text
            // left from an earlier bind.
            holder.spBackground.setImageUrl(jsonObject.optString("backImageUrl"));
            String logoUrl = jsonObject.optString("picUrl");
            holder.spLogo.setImageUrl(logoUrl);
            // picUrl2 is used only as a replacement logo in the cover case below.
            String coverUrl = jsonObject.optString("picUrl2");

            holder.spTitle.setText(jsonObject.optString("title"));

            //subTitle和desc只显示一个，subTitle优先。
            String subTitle = jsonObject.optString("subTitle");
            String desc = jsonObject.optString("desc");
            // Visibility is set in both branches because a recycled holder may still carry the
            // state of an earlier message. Example: subTitle empty and desc "x" shows "x"; both
            // empty hides the line.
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
            String descPicUrl = jsonObject.optString("descPicUrl");
            // The content image gets the same both-branch handling and is shown only when
            // descPicUrl is non-empty.
            if (TextUtils.isEmpty(descPicUrl)) {
                holder.spContentImage.setVisibility(View.GONE);
            } else {
                holder.spContentImage.setVisibility(View.VISIBLE);
                holder.spContentImage.setImageUrl(descPicUrl);
            }
            String footerIcon = jsonObject.optString("footerIcon");
            holder.spIcon.setImageUrl(footerIcon);
            String footerText = jsonObject.optString("footerText");
            holder.spTipLeft.setText(footerText);
            // For type 137 messages the URL comes back with its sid replaced; an empty tag
            // overwrites any URL left from an earlier bind, so onClick returns early.
            String extactionurl = compatActionUrl(jsonObject.optString("extActionUrl"), vo);
            if (!TextUtils.isEmpty(extactionurl)) {
                holder.itemView.setTag(extactionurl);
            } else {
                holder.itemView.setTag("");
            }
            //消息类型137且无跳转链接时显示遮罩，logo换成picUrl2
            if(TextUtils.isEmpty(extactionurl)&&message.getMsgType()==137){
                // compatActionUrl returns an empty input unchanged, so this branch is taken
                // whenever a type 137 message has no extActionUrl; with an empty picUrl2 the logo
                // keeps the picUrl set above.
                holder.spConver.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(coverUrl)) {
                    holder.spLogo.setImageUrl(coverUrl);
                }
            }else{
                holder.spConver.setVisibility(View.GONE);
                //前面还有一个专属logo,这里重新赋值
                holder.spLogo.setImageUrl(logoUrl);
            }
            // Keyed tags hold the VO and position apart from the URL tag, for onLongClick.
            holder.itemView.setTag(R.id.message_flow_vo_tag_id, vo);
            holder.itemView.setTag(R.id.message_vo_position_tag, position);
        } catch (JSONException e) {
            MessageLog.e("AbsComponent", e);
        } catch (Throwable t) {
            MessageLog.e("AbsComponent", t);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the URL tag written on bind; an empty or absent tag means no action, and a null
        // service also means nothing happens.
        String extactionurl = (String) v.getTag();
        if (TextUtils.isEmpty(extactionurl)) {
            return;
        }
        if (dynamicCardService != null) {
            List<String> actions = new ArrayList<>();
            actions.add(extactionurl);
            // Sends the URL as a one-item action list with the identifier and the tapped view; the
            // callback ignores every outcome.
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
        // Dispatches a long-press bubble event with the VO, the source view and, if tagged, the
        // position; returning true consumes the press so no click follows.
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

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Holder fields are looked up once in onCreateContentHolder; spConver is the cover overlay
     * toggled on bind.
     */
    static final class SepcificationBViewHolder extends RecyclerView.ViewHolder {


        //背景 1
        TUrlImageView spBackground;

        //logo    2
        TUrlImageView spLogo;
        //title   3
        TextView spTitle;
        //内容  4
        TextView spContent;
        //内容图片 5
        TUrlImageView spContentImage;
        //底部图标  6
        TUrlImageView spIcon;

        //底部左 文案   7
        TextView spTipLeft;

        //遮罩  8
        RoundRectRelativeLayout spConver;

        SepcificationBViewHolder(View itemView) {
            super(itemView);
        }

    }

    public int getVersion() {
        return 0;
    }

    // 消息类型137时，用当前登录的sid替换链接中的sid参数
    private String compatActionUrl(String s, MessageVO vo) {
        // Rebuilds the URL only for type 137 with non-empty input: clearQuery drops all
        // parameters, each one except sid is re-appended, and sid is appended last from the
        // current login. Example: a=1&sid=old&b=2 becomes a=1&b=2&sid= plus the current sid. A
        // repeated name keeps only its first value, since getQueryParameter returns the first one.
        if(vo.msgType == 137 && !TextUtils.isEmpty(s)){
            Uri.Builder builder = Uri.parse(s).buildUpon().clearQuery();
            final Set<String> queryNames = Uri.parse(s).getQueryParameterNames();
            for (String name : queryNames) {
                if (!"sid".equals(name)) {
                    builder.appendQueryParameter(name, Uri.parse(s).getQueryParameter(name));
                }
            }
            // The adapter is looked up by the identifier saved on mount and the fixed key im_cc.
            ILoginStateAdapter loginStateAdapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class,mIdentifier,"im_cc");
            builder.appendQueryParameter("sid",loginStateAdapter.getSid());
            return builder.toString();
        }
        // Other message types, and empty URLs, pass through unchanged.
        return s;
    }
}
