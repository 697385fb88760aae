/*
 * Shows an official text card: a title, optional date and description, a nested list of name and
 * value fields, a remark and a footer with an icon and text, each line able to carry its own color
 * string. componentWillMount creates the presenter and event helper, and both must exist before
 * binding. onCreateContentHolder inflates the layout and records the parent context used by the
 * list's click handler. onBindContentHolder looks up views by id on every bind and builds a fresh
 * list adapter for each card.
 */
package com.taobao.message.ui.messageflow.view.extend.official.textcard;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.message.ui.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.message.ui.messageflow.view.extend.official.common.view.ListViewNest;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_ui.R;

/**
 * The annotation's name and getName both use NAME, so changing one changes both.
 */
@ExportComponent(name = OfficialTextCardMessageView.NAME, preload = true, register = true)
public class OfficialTextCardMessageView extends BizMessageView<OffiicialTextCardContent, OfficialMessageViewHolder> {

    public final static String NAME = "component.message.official.text.card";
    private final static String TAG = "OfficialTextCardMessageView";

    private OfficialTextCardPresenter presenter;
    private MessageViewHelper helper;
    /**
     * Set in onCreateContentHolder and read when a field row is clicked; it stays null until a
     * holder has been created.
     */
    private Context mParentContext;

    /**
     * presenter and helper are built only on the first mount; later mounts keep the first props.
     */
    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        if (presenter == null) {
            presenter = new OfficialTextCardPresenter(this, props);
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        mParentContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_text, parent, false);
        return new OfficialMessageViewHolder(v);
    }

    /**
     * A single field shared by every bound item; it holds the URL of the last bound card.
     */
    private String actionUrl;

    /**
     * A missing colour keeps the layout's colour; a present one must be a valid color string.
     */
    private static void setTextColorIfPresent(TextView textView, String color) {
        if (!TextUtils.isEmpty(color)) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    @Override
    protected void onBindContentHolder(OfficialMessageViewHolder holder, MessageVO<OffiicialTextCardContent> content, int position) {
        // helper is created in componentWillMount, so that must run before any bind.
        helper.initEventListener(holder.itemView);
        holder.itemView.setTag(content);
        // Nothing is bound when the title is missing or empty, and the card content is hidden.
        if (content.content.title != null && !TextUtils.isEmpty(content.content.title.value)) {
            holder.view.setVisibility(View.VISIBLE);
            actionUrl = content.content.actionUrl;
            // The listener captures this local copy, so each card's field rows open that card's
            // own URL and not the value last written to the shared field.
            final String cardActionUrl = content.content.actionUrl;

            if (content.content.title != null) {
                TextView tvTitle = (TextView) holder.view.findViewById(R.id.tv_title);
                tvTitle.setText(content.content.title.value);
                setTextColorIfPresent(tvTitle, content.content.title.color);
            }

            // A null date, desc or remark leaves its view untouched, so it keeps whatever text and
            // color it already had.
            if (content.content.date != null) {
                TextView tvDate = (TextView) holder.view.findViewById(R.id.tv_date);
                tvDate.setText(content.content.date.value);
                setTextColorIfPresent(tvDate, content.content.date.color);
            }

            if (content.content.desc != null) {
                TextView tvDesc = (TextView) holder.view.findViewById(R.id.tv_desc);
                tvDesc.setText(content.content.desc.value);
                setTextColorIfPresent(tvDesc, content.content.desc.color);
            }

            ListViewNest lvDesc = (ListViewNest) holder.view.findViewById(R.id.lv_des);
            // Asks the list's parent not to intercept touches, so the nested list receives its own
            // touch events inside the scrolling message flow.
            lvDesc.getParent().requestDisallowInterceptTouchEvent(true);
            // A new listener is set on every bind, replacing the one from the holder's previous
            // card.
            lvDesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Nav.a(mParentContext).b(cardActionUrl);
                }
            });
            // The adapter is replaced on every bind; a card without fields gets an empty adapter.
            if (content.content.fields != null && content.content.fields.size() > 0) {
                // Copying into a new list means the adapter does not hold the content's own list
                // object.
                List<TextCardListItem> data = new ArrayList<>();
                data.addAll(content.content.fields);
                lvDesc.setAdapter(new TextCardListAdapter(data));
            } else {
                lvDesc.setAdapter(new TextCardListAdapter(new ArrayList<TextCardListItem>()));
            }

            if (content.content.remark != null) {
                TextView tvRemark = (TextView) holder.view.findViewById(R.id.tv_remark);
                tvRemark.setText(content.content.remark.value);
                setTextColorIfPresent(tvRemark, content.content.remark.color);
            }

            TUrlImageView tivFootIcon = (TUrlImageView) holder.view.findViewById(R.id.tiv_foot_icon);
            // Image options are applied on every bind, since the view is looked up again each
            // time.
            tivFootIcon.enableSizeInLayoutParams(true);
            tivFootIcon.setAutoRelease(false);
            tivFootIcon.setEnableLayoutOptimize(true);
            // An empty or null foot icon hides the icon only; the footer row's visibility depends
            // on footText alone.
            if (TextUtils.isEmpty(content.content.footIcon)) {
                tivFootIcon.setVisibility(View.GONE);
            } else {
                tivFootIcon.setImageUrl(content.content.footIcon);
                tivFootIcon.setVisibility(View.VISIBLE);
            }

            TextView tvFootText = (TextView) holder.view.findViewById(R.id.tv_foot_text);
            // The text is set even when empty, and the footer row is then hidden instead.
            tvFootText.setText(content.content.footText);

            LinearLayout llBottom = (LinearLayout) holder.view.findViewById(R.id.ll_bottom);
            if (TextUtils.isEmpty(content.content.footText)) {
                llBottom.setVisibility(View.GONE);
            } else {
                llBottom.setVisibility(View.VISIBLE);
            }
        } else {
            // A card without a title shows nothing; its views keep their old content but stay
            // hidden.
            holder.view.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // Returns null if componentWillMount has not yet run.
        return presenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // There is no separate React view part, so this returns null.
        return null;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return messageFlow;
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

}
