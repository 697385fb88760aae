/*
 * Renders a chat message whose content is an OfficialTextFuncCardContent as a card with a list of
 * field rows, optional title, date, description, content and remark lines, a tappable top area, an
 * optional attachment row below a divider and an optional action button. componentWillMount
 * creates the presenter and the MessageViewHelper once. onCreateContentHolder inflates the layout
 * and records the parent context, and onBindContentHolder fills each recycled holder from the
 * message. Taps on the rows, top area, attachment and button pass a URL to Nav with the recorded
 * context. Long presses on them all go to the helper's content long-click listener with the
 * holder's item view, so mount and holder creation must both happen before the first bind.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard;


import com.taobao.message.ui.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardContent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.TextCardListAdapter;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.TextCardListItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字功能卡片
 */
@ExportComponent(name = OfficialTextFuncCardMessageView.NAME, preload = true, register = true)
public class OfficialTextFuncCardMessageView extends BizMessageView<OfficialTextFuncCardContent, OfficialMessageViewHolder> {
    /**
     * Serves both as the name in the ExportComponent registration and as the value getName
     * returns.
     */
    public static final String NAME = "component.message.official.text.func.card";

    /**
     * Created once in componentWillMount and returned by getPresenterImpl; it is the object that
     * receives bubble-click events for this card.
     */
    private OfficialTextFuncCardPresenter presenter;

    /**
     * Created in componentWillMount and used by every bind for the event listeners and for all
     * long presses, so it must exist before onBindContentHolder runs.
     */
    private MessageViewHelper helper;

    /**
     * Set by onCreateContentHolder and read by every tap listener at tap time; after several
     * holders are created it holds the context of the most recent one.
     */
    private Context mParentContext;

    private static final String TAG = "OfficialTextFuncCardMessageView";

    /**
     * The presenter calls this to forward notifyItemRange calls to the surrounding message flow.
     */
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
        return null;
    }

    /**
     * The null checks make a second mount keep the existing presenter and helper instead of
     * replacing them.
     */
    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        if (presenter == null) {
            // The presenter receives the runtime context, not mParentContext, so navigation
            // started from the presenter uses that context.
            presenter = new OfficialTextFuncCardPresenter(OfficialTextFuncCardMessageView.this, getRuntimeContext().getContext());
        }

        if (helper == null) {
            helper = new MessageViewHelper(OfficialTextFuncCardMessageView.this);
        }

    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Each section is shown and filled when its value text is non-empty and hidden otherwise;
     * because holders are recycled, the hide branches are what clear a section that an earlier
     * message had shown. The whole body sits in one try, so any exception, such as
     * Color.parseColor rejecting a color string, ends the bind at that step, leaves the later
     * sections as the holder last had them, and only prints a stack trace.
     */
    @Override
    protected void onBindContentHolder(final OfficialMessageViewHolder viewHolder, final MessageVO<OfficialTextFuncCardContent> messageVO, int position) {
        try {
            helper.initEventListener(viewHolder.itemView);
            // The root view carries the current message as its tag, replaced on every bind.
            viewHolder.itemView.setTag(messageVO);
            // Used by the row and top-area tap listeners; the attachment row and the button open
            // their own URLs instead.
            final String actionUrl = messageVO.content.actionUrl;

            ListView listView = (ListViewNest) viewHolder.view.findViewById(R.id.lv_des);
            // Asks the list's parent not to intercept touch events, so the nested list can receive
            // them.
            listView.getParent().requestDisallowInterceptTouchEvent(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every row opens the same card URL; the clicked position and id are ignored.
                    Nav.a(mParentContext).b(actionUrl);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press on a row is reported as a long press on the whole item view,
                    // the same as on the other parts of the card.
                    return helper.getContentLongClickListener().onLongClick(((RecyclerView.ViewHolder)viewHolder).itemView);
                }
            });

            // The fields are copied into a new list and wrapped in a new adapter on every bind; a
            // null or empty field list hides the list view instead.
            if (messageVO.content.fields != null && messageVO.content.fields.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                List<TextCardListItem> list = new ArrayList<>();
                list.addAll(messageVO.content.fields);
                listView.setAdapter(new TextCardListAdapter(list));
            } else {
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
            }

            // For example, a title with value "Order shipped" and color "#333333" is shown in that
            // dark grey; a null title or an empty value hides the view.
            if (messageVO.content.title != null && !TextUtils.isEmpty(messageVO.content.title.value)) {
                TextView tv_title = (TextView) viewHolder.view.findViewById(R.id.tv_title);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(messageVO.content.title.value);
                tv_title.setTextColor(Color.parseColor(messageVO.content.title.color));
            } else {
                TextView tv_title = (TextView) viewHolder.view.findViewById(R.id.tv_title);
                if (tv_title != null) {
                    tv_title.setVisibility(View.GONE);
                }
            }

            // The date line follows the same show-or-hide rule as the title.
            if (messageVO.content.date != null && !TextUtils.isEmpty(messageVO.content.date.value)) {
                TextView tv_date = (TextView) viewHolder.view.findViewById(R.id.tv_date);
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(messageVO.content.date.value);
                tv_date.setTextColor(Color.parseColor(messageVO.content.date.color));
            } else {
                TextView tv_date = (TextView) viewHolder.view.findViewById(R.id.tv_date);
                if (tv_date != null) {
                    tv_date.setVisibility(View.GONE);
                }
            }

            // The description line follows the same rule.
            if (messageVO.content.desc != null && !TextUtils.isEmpty(messageVO.content.desc.value)) {
                TextView tv_desc = (TextView) viewHolder.view.findViewById(R.id.tv_desc);
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(messageVO.content.desc.value);
                tv_desc.setTextColor(Color.parseColor(messageVO.content.desc.color));
            } else {
                TextView tv_desc = (TextView) viewHolder.view.findViewById(R.id.tv_desc);
                if (tv_desc != null) {
                    tv_desc.setVisibility(View.GONE);
                }
            }

            // The content line follows the same rule.
            if (messageVO.content.content != null && !TextUtils.isEmpty(messageVO.content.content.value)) {
                TextView tv_content = (TextView) viewHolder.view.findViewById(R.id.tv_content);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(messageVO.content.content.value);
                tv_content.setTextColor(Color.parseColor(messageVO.content.content.color));
            } else {
                TextView tv_content = (TextView) viewHolder.view.findViewById(R.id.tv_content);
                if (tv_content != null) {
                    tv_content.setVisibility(View.GONE);
                }
            }

            // The remark container is shown whenever its text is non-empty, while the icon inside
            // it is shown only when the icon URL is also non-empty, so a remark can appear as text
            // alone.
            if (messageVO.content.remark != null && !TextUtils.isEmpty(messageVO.content.remark.value)) {
                LinearLayout ll_remark = (LinearLayout) viewHolder.view.findViewById(R.id.ll_remark);
                ll_remark.setVisibility(View.VISIBLE);
                TUrlImageView tiv_remark = (TUrlImageView) viewHolder.view.findViewById(R.id.tiv_remark);
                tiv_remark.enableSizeInLayoutParams(true);
                if (!TextUtils.isEmpty(messageVO.content.remark.icon)) {
                    tiv_remark.setImageUrl(messageVO.content.remark.icon);
                    tiv_remark.setVisibility(View.VISIBLE);
                } else {
                    tiv_remark.setVisibility(View.GONE);
                }
                TextView textView = (TextView) viewHolder.view.findViewById(R.id.tv_remark);
                textView.setText(messageVO.content.remark.value);
                textView.setTextColor(Color.parseColor(messageVO.content.remark.color));
            } else {
                LinearLayout ll_remark = (LinearLayout) viewHolder.view.findViewById(R.id.ll_remark);
                if (ll_remark != null) {
                    ll_remark.setVisibility(View.GONE);
                }
            }

            // The top area's listeners are set on every bind whatever the content holds, so it
            // always opens the card URL on tap.
            LinearLayout ll_top = (LinearLayout) viewHolder.view.findViewById(R.id.ll_top);
            ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(mParentContext).b(actionUrl);
                }
            });
            ll_top.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return helper.getContentLongClickListener().onLongClick(((RecyclerView.ViewHolder)viewHolder).itemView);
                }
            });

            // The attachment row and the divider above it are always shown or hidden together.
            if (messageVO.content.attach != null && !TextUtils.isEmpty(messageVO.content.attach.value)) {
                final LinearLayout ll_bottom = (LinearLayout) viewHolder.view.findViewById(R.id.ll_bottom);
                View divider = viewHolder.view.findViewById(R.id.divider);

                ll_bottom.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                ll_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read from the captured messageVO when the tap happens, and it
                        // is the attachment's own URL rather than the card's.
                        Nav.a(mParentContext).b(messageVO.content.attach.actionUrl);
                    }
                });
                ll_bottom.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return helper.getContentLongClickListener().onLongClick(((RecyclerView.ViewHolder)viewHolder).itemView);
                    }
                });

                TextView textView = (TextView) viewHolder.view.findViewById(R.id.tv_attach);
                textView.setText(messageVO.content.attach.value);
                textView.setTextColor(Color.parseColor(messageVO.content.attach.color));
            } else {
                LinearLayout ll_bottom = (LinearLayout) viewHolder.view.findViewById(R.id.ll_bottom);
                if (ll_bottom != null) {
                    ll_bottom.setVisibility(View.GONE);
                }

                View divider = viewHolder.view.findViewById(R.id.divider);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }

            // The button is shown only with non-empty text and opens the button's own URL.
            if (messageVO.content.btn != null && !TextUtils.isEmpty(messageVO.content.btn.value)) {
                TextView textView = (TextView) viewHolder.view.findViewById(R.id.action_btn);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(mParentContext).b(messageVO.content.btn.actionUrl);
                    }
                });
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return helper.getContentLongClickListener().onLongClick(((RecyclerView.ViewHolder)viewHolder).itemView);
                    }
                });
                textView.setText(messageVO.content.btn.value);
                textView.setTextColor(Color.parseColor(messageVO.content.btn.color));
                // The button's background must be a GradientDrawable; its fill color is replaced
                // with bgNormalColor on each bind.
                GradientDrawable gradientDrawable = (GradientDrawable)textView.getBackground();
                gradientDrawable.setColor(Color.parseColor(messageVO.content.btn.bgNormalColor));
            } else {
                TextView textView = (TextView) viewHolder.view.findViewById(R.id.action_btn);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }



    /**
     * Passing the parent with attach set to false gives the inflated card the parent's layout
     * params without adding it to the parent.
     */
    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout viewGroup, int viewType) {
        mParentContext = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.official_msg_item_text_func, viewGroup, false);
        OfficialMessageViewHolder viewHolder = new OfficialMessageViewHolder(itemView);
        return viewHolder;
    }
}
