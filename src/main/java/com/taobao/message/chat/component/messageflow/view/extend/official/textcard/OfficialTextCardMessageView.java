/*
 * Renders a text card message: a title, date and description, a nested list of name/value fields,
 * a remark and a footer with an optional icon and text. componentWillMount builds the presenter
 * and helper once. onCreateContentHolder inflates the layout and records the parent context.
 * onBindContentHolder fills the views, looking each one up by id on every bind. Whole-card clicks
 * go through OfficialTextCardPresenter, while taps on field rows use a listener set here; both
 * pass the card's actionUrl to Nav.a(...).b.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;


import com.taobao.message.ui.messageflow.view.extend.official.textcard.OffiicialTextCardContent;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.message.ui.messageflow.view.extend.official.common.view.ListViewNest;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

@ExportComponent(name = OfficialTextCardMessageView.NAME, preload = true, register = true)
public class OfficialTextCardMessageView
        extends BizMessageView<OffiicialTextCardContent, OfficialMessageViewHolder> {

    private static final String TAG = "OfficialTextCardMessageView";

    public static final String NAME = "component.message.official.text.card";


    private MessageViewHelper helper;
    private OfficialTextCardPresenter presenter;

    /**
     * Held per component rather than per holder, so it holds the URL of whichever card was bound
     * most recently.
     */
    private String actionUrl;
    /**
     * Set in onCreateContentHolder and read by the field-row click listener, so it holds the
     * parent context of the most recently created holder.
     */
    private Context mParentContext;

    /**
     * A missing colour keeps the layout's colour; a present one must be a valid color string.
     */
    private static void setTextColorIfPresent(TextView textView, String color) {
        if (!TextUtils.isEmpty(color)) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // Repeated mounts keep the first presenter and helper.
        if (this.presenter == null) {
            this.presenter = new OfficialTextCardPresenter(this, getRuntimeContext().getContext());
        }
        if (this.helper == null) {
            this.helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected void onBindContentHolder(final OfficialMessageViewHolder holder,
                                       MessageVO<OffiicialTextCardContent> data, final int position) {

        // Requires helper, so componentWillMount must have run before any bind.
        helper.initEventListener(holder.itemView);
        holder.itemView.setTag(data);
        // When the title text is empty the card content is hidden and the bind stops here.
        if (data.content.title != null && TextUtils.isEmpty(data.content.title.value)) {
            holder.view.setVisibility(View.GONE);
            return;
        }
        holder.view.setVisibility(View.VISIBLE);
        actionUrl = data.content.actionUrl;
        // The row listener captures this final local rather than the actionUrl field. Each card's
        // rows therefore keep their own URL after other cards are bound.
        final String cardActionUrl = data.content.actionUrl;
        // A null title, date, desc or remark skips only its own block. Only a non-null title with
        // an empty value hides the whole card.
        if (data.content.title != null) {
            TextView title = holder.view.findViewById(R.id.tv_title);
            title.setText(data.content.title.value);
            setTextColorIfPresent(title, data.content.title.color);
        }
        if (data.content.date != null) {
            TextView tvDate = holder.view.findViewById(R.id.tv_date);
            tvDate.setText(data.content.date.value);
            setTextColorIfPresent(tvDate, data.content.date.color);
        }
        if (data.content.desc != null) {
            TextView tvDesc = holder.view.findViewById(R.id.tv_desc);
            tvDesc.setText(data.content.desc.value);
            setTextColorIfPresent(tvDesc, data.content.desc.color);
        }

        // The cast requires the lv_des view in the layout to be a ListViewNest.
        ListView listView = (ListViewNest) holder.view.findViewById(R.id.lv_des);
        //禁止父容器拦截触摸事件
        listView.getParent().requestDisallowInterceptTouchEvent(true);
        // Each bind sets a new listener, replacing the one left from the card this recycled holder
        // showed before.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Nav.a(mParentContext).b(cardActionUrl);
            }
        });
        // The adapter is replaced on every bind; a card without fields gets an empty adapter.
        if (data.content.fields != null && data.content.fields.size() > 0) {
            List<TextCardListItem> items = new ArrayList<>();
            // The fields are added to a new list, so the adapter never holds the content's own
            // list object.
            items.addAll(data.content.fields);
            listView.setAdapter(new TextCardListAdapter(items));
        } else {
            listView.setAdapter(new TextCardListAdapter(new ArrayList<TextCardListItem>()));
        }

        if (data.content.remark != null) {
            TextView tvRemark = holder.view.findViewById(R.id.tv_remark);
            tvRemark.setText(data.content.remark.value);
            setTextColorIfPresent(tvRemark, data.content.remark.color);
        }

        TUrlImageView tivFootIcon = holder.view.findViewById(R.id.tiv_foot_icon);
        tivFootIcon.enableSizeInLayoutParams(true);
        tivFootIcon.setAutoRelease(false);
        tivFootIcon.setEnableLayoutOptimize(true);
        // The icon settings are applied again on each bind. Visibility follows footIcon: an empty
        // value hides the icon, otherwise the URL is loaded and the icon shown.
        if (TextUtils.isEmpty(data.content.footIcon)) {
            tivFootIcon.setVisibility(View.GONE);
        } else {
            tivFootIcon.setImageUrl(data.content.footIcon);
            tivFootIcon.setVisibility(View.VISIBLE);
        }
        TextView tvFootText = holder.view.findViewById(R.id.tv_foot_text);
        // The footer text is always set, even when empty. The ll_bottom container below is shown
        // or hidden by footText alone.
        tvFootText.setText(data.content.footText);

        LinearLayout linearLayout = holder.view.findViewById(R.id.ll_bottom);
        if (TextUtils.isEmpty(data.content.footText)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The row click listener built in onBindContentHolder needs this context to pass to Nav.a.
        mParentContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.official_msg_item_text, parent, false);
        return new OfficialMessageViewHolder(itemView);
    }
}
