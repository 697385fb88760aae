/*
 * Renders the official text function card inside the message flow and is registered as a component
 * under NAME. componentWillMount creates the presenter and helper once, onCreateContentHolder
 * inflates the card layout and remembers the parent context, and onBindContentHolder fills the
 * views from OfficialTextFuncCardContent. Optional parts are shown or hidden depending on whether
 * they are present, and taps are wired to Nav. The card's actionUrl is used for the top area and
 * list rows, while attach and btn use their own URLs. Click listeners read mParentContext, so a
 * holder must be created before any of its taps can navigate, and bubble click events are handled
 * by OfficialTextFuncCardPresenter.
 */
package com.taobao.message.ui.messageflow.view.extend.official.textfunccard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.taobao.message.ui.messageflow.view.extend.official.textcard.TextCardListAdapter;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.TextCardListItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_ui.R;

@ExportComponent(name = OfficialTextFuncCardMessageView.NAME, preload = true, register = true)
public class OfficialTextFuncCardMessageView extends BizMessageView<OfficialTextFuncCardContent, OfficialMessageViewHolder> {
    public static final String NAME = "component.message.official.text.func.card";
    private static final String TAG = "OfficialTextFuncCardMessageView";
    /**
     * Created in componentWillMount and returned by getPresenterImpl, so it is null until the
     * component has mounted.
     */
    private OfficialTextFuncCardPresenter presenter;
    private MessageViewHelper helper;
    /**
     * Set by every onCreateContentHolder call and read when a click happens, so all holders
     * navigate with the context of the most recent inflation.
     */
    private Context mParentContext;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // The null checks make a repeated mount keep the existing presenter and helper instead of
        // replacing them.
        if (presenter == null) {
            presenter = new OfficialTextFuncCardPresenter(this, props);
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        mParentContext = parent.getContext();
        // attachToRoot is false because the holder framework attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_text_func, parent, false);
        return new OfficialMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(OfficialMessageViewHolder holder, MessageVO<OfficialTextFuncCardContent> messageVO, int position) {
        // Any exception, for example Color.parseColor rejecting a colour string, ends binding at
        // that point and is only printed, so views after the failing step keep what an earlier
        // bind left in them.
        try {
            // Captured in a local variable so the anonymous listeners below can read it.
            String actionUrl = messageVO.content.actionUrl;
            ListViewNest mListView = (ListViewNest) holder.view.findViewById(R.id.lv_des);
            // Asks the list's parent not to intercept touch events, so the nested list receives
            // them itself.
            mListView.getParent().requestDisallowInterceptTouchEvent(true);
            // Every row tap goes to the card-level actionUrl; rows carry no URL of their own.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Nav.a(mParentContext).b(actionUrl);
                }
            });

            // When fields are null or empty the adapter is cleared, so a recycled view does not
            // keep the previous card's adapter.
            if (messageVO.content.fields != null && messageVO.content.fields.size() > 0) {
                // The adapter gets a fresh copy, so it does not hold the content object's own
                // list.
                List<TextCardListItem> listItems = new ArrayList<>();
                listItems.addAll(messageVO.content.fields);
                TextCardListAdapter adapter =  new TextCardListAdapter(listItems);
                mListView.setAdapter(adapter);
            } else {
                mListView.setAdapter(null);
            }

            if (messageVO.content.title != null) {
                TextView titleTV = (TextView)holder.view.findViewById(R.id.tv_title);
                titleTV.setText(messageVO.content.title.value);
                titleTV.setTextColor(Color.parseColor(messageVO.content.title.color));
            }
            if (messageVO.content.date != null) {
                TextView dateTV = (TextView)holder.view.findViewById(R.id.tv_date);
                dateTV.setText(messageVO.content.date.value);
                dateTV.setTextColor(Color.parseColor(messageVO.content.date.color));
            }
            // The view is made visible again explicitly because a recycled holder may have hidden
            // it for an earlier card without a desc.
            if (messageVO.content.desc != null) {
                TextView descTV = (TextView)holder.view.findViewById(R.id.tv_desc);
                descTV.setVisibility(View.VISIBLE);
                descTV.setText(messageVO.content.desc.value);
                descTV.setTextColor(Color.parseColor(messageVO.content.desc.color));
            } else {
                TextView descTV = (TextView)holder.view.findViewById(R.id.tv_desc);
                if (descTV != null) {
                    descTV.setVisibility(View.GONE);
                }
            }

            if (messageVO.content.content != null) {
                TextView contentTV = (TextView)holder.view.findViewById(R.id.tv_content);
                contentTV.setVisibility(View.VISIBLE);
                contentTV.setText(messageVO.content.content.value);
                contentTV.setTextColor(Color.parseColor(messageVO.content.content.color));
            } else {
                TextView contentTV = (TextView)holder.view.findViewById(R.id.tv_content);
                if (contentTV != null) {
                    contentTV.setVisibility(View.GONE);
                }
            }
            if (messageVO.content.remark != null) {
                TUrlImageView remarkIcon = (TUrlImageView) holder.view.findViewById(R.id.tiv_remark);
                remarkIcon.enableSizeInLayoutParams(true);
                // A null or empty icon URL hides only the icon; the remark text is handled
                // separately below.
                if (!TextUtils.isEmpty(messageVO.content.remark.icon)) {
                    remarkIcon.setImageUrl(messageVO.content.remark.icon);
                    remarkIcon.setVisibility(View.VISIBLE);
                } else {
                    remarkIcon.setVisibility(View.GONE);
                }

                LinearLayout remarkLayout = (LinearLayout)holder.view.findViewById(R.id.ll_remark);

                // The remark row is shown only when its text is non-empty, so a remark with an
                // icon but value "" hides the whole row, icon included.
                if (messageVO.content.remark == null || TextUtils.isEmpty(messageVO.content.remark.value)) {
                    remarkLayout.setVisibility(View.GONE);
                } else {
                    remarkLayout.setVisibility(View.VISIBLE);
                }

                TextView remarkText = (TextView)holder.view.findViewById(R.id.tv_remark);
                remarkText.setText(messageVO.content.remark.value);
                remarkText.setTextColor(Color.parseColor(messageVO.content.remark.color));
            }

            LinearLayout topLayout = (LinearLayout)holder.view.findViewById(R.id.ll_top);

            // The top area navigates with the same card-level URL as the list rows.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(mParentContext).b(actionUrl);
                }
            });

            LinearLayout bottomLayout = (LinearLayout)holder.view.findViewById(R.id.ll_bottom);
            View divider = (View)holder.view.findViewById(R.id.divider);

            // The listener reads attach from messageVO when the tap happens, not when it is bound.
            if (messageVO.content.attach != null) {
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(mParentContext).b(messageVO.content.attach.actionUrl);
                    }
                });
            }

            // Both conditions must hold: attach with value "" gives showAttach false, so the
            // divider and the bottom row are both GONE even though a click listener was set above.
            boolean showAttach = messageVO.content.attach != null && !TextUtils.isEmpty(messageVO.content.attach.value);
            divider.setVisibility(showAttach ? View.VISIBLE : View.GONE);
            bottomLayout.setVisibility(showAttach ? View.VISIBLE : View.GONE);
            if (showAttach) {
                TextView attachText = (TextView)holder.view.findViewById(R.id.tv_attach);
                attachText.setText(messageVO.content.attach.value);
                attachText.setTextColor(Color.parseColor(messageVO.content.attach.color));
            }

            if (messageVO.content.btn != null) {
                TextView btnView = (TextView)holder.view.findViewById(R.id.action_btn);
                btnView.setVisibility(View.VISIBLE);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(mParentContext).b(messageVO.content.btn.actionUrl);
                    }
                });
                btnView.setText(messageVO.content.btn.value);
                btnView.setTextColor(Color.parseColor(messageVO.content.btn.color));
                // mutate() gives this button its own drawable, so recolouring it does not change
                // other views that share the same background resource. The cast requires the
                // layout's background to be a GradientDrawable, and any other type is caught by
                // the outer catch.
                GradientDrawable drawable = (GradientDrawable) btnView.getBackground().mutate();
                drawable.setColor(Color.parseColor(messageVO.content.btn.bgNormalColor));

            } else {
                // Hidden explicitly so a recycled holder does not keep the button from a previous
                // card.
                TextView btnView = (TextView)holder.view.findViewById(R.id.action_btn);
                btnView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        // Returns the inherited messageFlow, which the presenter uses to forward item range
        // notifications.
        return messageFlow;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }
}
