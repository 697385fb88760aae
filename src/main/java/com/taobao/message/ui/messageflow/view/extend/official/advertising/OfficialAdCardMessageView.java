/*
 * Renders the advertising card in the message flow and hands click handling to
 * OfficialAdCardPresenter. The component is exported under NAME. componentWillMount creates the
 * presenter and a MessageViewHelper, onCreateContentHolder inflates the item layout, and
 * onBindContentHolder fills the text views and icon from an OfficialAdCardContent.
 * getPresenterImpl returns the presenter made at mount, so it is null until componentWillMount has
 * run, and onBindContentHolder also relies on the helper built there.
 */
package com.taobao.message.ui.messageflow.view.extend.official.advertising;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.message.ui.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

/**
 *
 * Description: 商业化广告消息
 */
@ExportComponent(name = OfficialAdCardMessageView.NAME, register = true, preload = true)
public class OfficialAdCardMessageView extends BizMessageView<OfficialAdCardContent, OfficialMessageViewHolder> {

    public static final String NAME = "component.message.official.ad.card";

    private OfficialAdCardPresenter presenter;

    private MessageViewHelper helper;

    private static final String TAG = "OfficialAdCardMessageView";

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // The null checks keep the first presenter and helper if mount runs more than once. The
        // presenter takes its Context from these props at this point and keeps it for click
        // handling.
        if (presenter == null) {
            presenter = new OfficialAdCardPresenter(this, props);
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // attachToRoot is false, so the parent is used only for layout params and the returned
        // view is not added to it here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_ad, parent, false);
        return new OfficialMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(final OfficialMessageViewHolder viewHolder, MessageVO<OfficialAdCardContent> data, int position) {
        // A message without content leaves the holder untouched, including any tags and listeners
        // from an earlier bind.
        if (data.content == null) {
            return;
        }
        // The listener setup and both tags are redone on every bind, so a recycled holder refers
        // to the current message. The item view carries the whole MessageVO, and the content view
        // carries the adapter position under msgcenter_position_id.
        helper.initEventListener(viewHolder.itemView);
        viewHolder.itemView.setTag(data);
        viewHolder.view.setTag(R.id.msgcenter_position_id, position);

        TextView typeTextView = (TextView)viewHolder.view.findViewById(R.id.official_msg_item_ad_type);
        TextView titleTextView = (TextView)viewHolder.view.findViewById(R.id.official_msg_item_title);
        TextView moreTextView = (TextView)viewHolder.view.findViewById(R.id.official_msg_item_more);
        TextView contentTextView = (TextView) viewHolder.view.findViewById(R.id.official_msg_item_content);
        TUrlImageView iconImageView = (TUrlImageView) viewHolder.view.findViewById(R.id.official_msg_item_icon);
        iconImageView.enableSizeInLayoutParams(true);
        // The success listener only logs in debug builds and always returns false from onHappen.
        iconImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (Env.isDebug()) {
                    MessageLog.e(TAG, "消息上屏图片预加载成功！url=" + event.e() + ", 是否从内存缓存加载=" + event.b()
                        + ", 宽=" + event.a().getBitmap().getWidth() + ", 高=" + event.a().getBitmap().getHeight());
                }
                return false;
            }
        });
        // The fields map across names: summary goes to the content view, content goes to the title
        // view, and title goes to the type label.
        contentTextView.setText(data.content.summary);
        titleTextView.setText(data.content.content);
        typeTextView.setText(data.content.title);

        // The placeholder drawable and the alimp_default_avatar error image are set on the icon
        // before the URL is assigned.
        iconImageView.setPlaceHoldForeground(iconImageView.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        iconImageView.setErrorImageResId(R.drawable.alimp_default_avatar);
        iconImageView.setImageUrl(data.content.iconUrl);
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No BaseReactView is supplied; only the presenter created in componentWillMount is
        // exposed.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * This is the messageFlow that the presenter's notifyItemRange calls are forwarded to.
     */
    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return this.messageFlow;
    }
}
