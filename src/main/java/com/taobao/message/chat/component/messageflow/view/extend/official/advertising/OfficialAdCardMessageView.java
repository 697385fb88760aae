/*
 * Renders the AD card message row. componentWillMount creates the click-handling presenter and a
 * MessageViewHelper, once each per instance. onCreateContentHolder inflates the ad layout, and
 * onBindContentHolder fills it. Binding stores the MessageVO as the item view's tag and the
 * position under msgcenter_position_id, and attaches the helper's event listeners.
 * componentWillMount must run before any bind, because bind calls the helper without a null check.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.advertising;


import com.taobao.message.ui.messageflow.view.extend.official.advertising.OfficialAdCardContent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

@ExportComponent(
        name = OfficialAdCardMessageView.NAME,
        preload = true,
        register = true
)
public class OfficialAdCardMessageView extends BizMessageView<OfficialAdCardContent,OfficialMessageViewHolder> {
    /**
     * Component identifier, used both by the export annotation and by getName.
     */
    public static final String NAME = "component.message.official.ad.card";
    private static final String TAG = "OfficialAdCardMessageView";

    private MessageViewHelper helper;
    private OfficialAdCardPresenter presenter;

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate react view is supplied here; rendering happens in the content-holder
        // callbacks of this class.
        return null;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The null checks keep a single presenter and helper across repeated mounts instead of
        // replacing them.
        if (presenter == null) {
            presenter = new OfficialAdCardPresenter(this, getRuntimeContext().getContext());
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected void onBindContentHolder(OfficialMessageViewHolder holder,
                                       MessageVO<OfficialAdCardContent> MessageVO, int position) {
        // Content stays null when the converter found no original data, so the row is cleared:
        // the item tag, click listener, texts and icon from an earlier bind are reset.
        if (MessageVO.content == null) {
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
            ((TextView) holder.view.findViewById(R.id.official_msg_item_ad_type)).setText(null);
            ((TextView) holder.view.findViewById(R.id.official_msg_item_title)).setText(null);
            ((TextView) holder.view.findViewById(R.id.official_msg_item_content)).setText(null);
            ((TUrlImageView) holder.view.findViewById(R.id.official_msg_item_icon)).setImageUrl(null);
            return;
        }
        // The helper's listeners go on the same item view that then carries the MessageVO as its
        // tag.
        helper.initEventListener(holder.itemView);
        holder.itemView.setTag(MessageVO);
        holder.view.setTag(R.id.msgcenter_position_id, position);
        final TextView tvType = holder.view.findViewById(R.id.official_msg_item_ad_type);
        final TextView tvTitle = holder.view.findViewById(R.id.official_msg_item_title);
        final TextView tvMore = holder.view.findViewById(R.id.official_msg_item_more);
        final TextView tvText = holder.view.findViewById(R.id.official_msg_item_content);
        final TUrlImageView ivIcon = holder.view.findViewById(R.id.official_msg_item_icon);

        ivIcon.enableSizeInLayoutParams(true);
        //预加载监听，打印预加载日志
        ivIcon.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // The success listener only logs, and only in debug builds; it reports the URL,
                // whether the image came from memory cache, and the bitmap size.
                if (Env.isDebug()) {
                    MessageLog.e(TAG, "消息上屏图片预加载成功！url=" + succPhenixEvent.b() + ", 是否从内存缓存加载=" + succPhenixEvent.e() + ", 宽=" + succPhenixEvent
                            .c().getBitmap().getWidth() + ", 高=" + succPhenixEvent.c().getBitmap().getHeight());
                }
                return false;
            }
        });

        // The fields cross over between labels: summary fills the content view, content fills the
        // title view, and title fills the type label. The more label is looked up but not filled
        // here.
        tvText.setText(MessageVO.content.summary);
        tvTitle.setText(MessageVO.content.content);
        tvType.setText(MessageVO.content.title);
        // The placeholder and error images are set before the URL, so both are in place when the
        // load starts.
        ivIcon.setPlaceHoldForeground(ivIcon.getContext().getResources().getDrawable(R.drawable
                .mp_chat_default_image_placeholder));
        ivIcon.setErrorImageResId(R.drawable.alimp_default_avatar);
        ivIcon.setImageUrl(MessageVO.content.iconUrl);

    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout container, int
            viewType) {
        // Inflating against the container gives the view the container's layout params, and
        // attachToRoot false leaves attaching it to the holder's owner.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.official_msg_item_ad, container, false);
        return new OfficialMessageViewHolder(view);
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Fixed at version 1 for this component name.
        return 1;
    }

}
