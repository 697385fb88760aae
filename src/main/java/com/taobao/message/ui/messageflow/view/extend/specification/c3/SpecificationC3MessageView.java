/*
 * Renders a message card from the JSON in the message's msgData: a title and subtitle, a
 * three-column grid of at most nine items, up to two buttons, and a footer with a source icon and
 * title. componentWillMount must run first, since it supplies the context used to inflate views
 * and the service every click goes through. onCreateContentHolder sets up the inner grid and its
 * GridViewAdapter once per holder; onBindContentHolder then reparses the payload and runs the four
 * bind methods, each resetting its views because holders are reused. Every click hands an action
 * string to IDynamicCardService.callActions through openWangX.
 */
package com.taobao.message.ui.messageflow.view.extend.specification.c3;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.R;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ExportComponent(name = SpecificationC3MessageView.NAME, register = true, preload = true)
public class SpecificationC3MessageView extends BizMessageView<Object, SpecificationC3ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    public static final String NAME = "component.message.flowItem.sepC3";
    private static final String TAG = "SpecificationC3MessageView";
    /**
     * Grid column count, shared by the layout manager and the spacing decoration so both use the
     * same number of columns.
     */
    private final int COLUMNS = 3;

    private Activity mContext;
    private IDynamicCardService dynamicCardService;

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        // The service is fetched for this component's identifier and data source; openWangX
        // depends on it, so clicks work only after this method has run.
        dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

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
    protected SpecificationC3ViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.mp_chat_item_msg_specification_c3,
                parent, false);
        SpecificationC3ViewHolder holder = new SpecificationC3ViewHolder(view);

        // Set up once per holder: no change animations, and a view cache size of 0 so cells
        // leaving the screen go straight to the recycled pool and are rebound by the adapter.
        TRecyclerView recyclerView = holder.recyclerView;
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
        // Spacing of 7 dp, converted to pixels for this context.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(mContext, 7), COLUMNS, false));
        recyclerView.setAdapter(new GridViewAdapter(mContext));

        return holder;
    }

    @Override
    protected void onBindContentHolder(SpecificationC3ViewHolder inViewHolder, MessageVO<Object> tempData, int position) {
        if (tempData == null || tempData.originMessage == null) {
            return;
        }
        // msgData is parsed on every bind. A missing or empty payload parses to null, so an empty
        // object is bound in its place and every part is hidden.
        final JSONObject parsed = JSONObject.parseObject(((Message) tempData.originMessage).getMsgData());
        final JSONObject data = parsed != null ? parsed : new JSONObject();
        bindTitle(inViewHolder, data);
        bindRecycleView(inViewHolder, data);
        bindButton(inViewHolder, data);
        bindBottom(inViewHolder, data);
    }

    // 绑定标题
    private void bindTitle(SpecificationC3ViewHolder holder, JSONObject data) {
        final String title = data.getString("title");
        final String subTitle = data.getString("subtitle");
        if (!TextUtils.isEmpty(title)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(title);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(subTitle);
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }
    }

    // 绑定栅格
    private void bindRecycleView(SpecificationC3ViewHolder holder, JSONObject data) {
        final List<GridItem> temp = GridItem.convertList(data.getJSONArray("itemList"));
        // Only the first nine entries are shown, three full rows of COLUMNS; e.g. twelve entries
        // give nine. subList is a view of the parsed list, not a copy.
        final List<GridItem> itemList = temp == null || temp.size() <= 9 ? temp :
                temp.subList(0, 9);
        // The listener is replaced on each bind and captures this bind's list, so a tapped
        // position maps to the item now shown and positions past its end are ignored. The item's
        // action is sent as a one-element list.
        holder.recyclerView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                if (itemList != null
                        && itemList.size() > position
                        && itemList.get(position) != null) {
                    openWangX(Arrays.asList(itemList.get(position).action), view);
                }
            }
        });

        // The adapter is the GridViewAdapter installed in onCreateContentHolder; the type check
        // keeps setData from being called on any other adapter.
        if (holder.recyclerView.getAdapter() != null
                && holder.recyclerView.getAdapter() instanceof GridViewAdapter) {
            ((GridViewAdapter) holder.recyclerView.getAdapter()).setData(itemList);
        }
    }

    // 绑定按钮
    private void bindButton(SpecificationC3ViewHolder holder, JSONObject data) {
        // Everything starts hidden so a reused holder keeps no buttons from an earlier message; a
        // missing or empty buttons array leaves the section hidden.
        holder.buttonLayout.setVisibility(View.GONE);
        holder.leftButton.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);
        final JSONArray buttons = data.getJSONArray("buttons");
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        holder.buttonLayout.setVisibility(View.VISIBLE);
        // The first JSON button goes to the right-hand view; if that entry is null the right
        // button stays hidden while the layout shows.
        if (buttons.get(0) != null) {
            final JSONObject button1 = buttons.getJSONObject(0);
            holder.rightButton.setVisibility(View.VISIBLE);
            // Titles are cut to six characters, e.g. "Buy it now" becomes "Buy it".
            String title = limitText(button1.getString("title"), 6);
            holder.rightButton.setText(title);
            // Only the string "1" disables a button; a disabled button gets the disable background
            // and its listener is cleared, so a listener left from a reused holder cannot fire.
            if ("1".equals(button1.getString("disabled"))) {
                holder.rightButton.setBackgroundResource(R.drawable.c3_button_disable_bg);
                holder.rightButton.setOnClickListener(null);
            } else {
                holder.rightButton.setBackgroundResource(R.drawable.c3_button_right_norm_bg);
                holder.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWangX(Arrays.asList(button1.getString("action")), v);
                    }
                });
            }
        }

        // The second JSON button, if any, goes to the left-hand view; entries after the second are
        // ignored.
        if (buttons.size() > 1 && buttons.get(1) != null) {
            final JSONObject button2 = buttons.getJSONObject(1);
            holder.leftButton.setVisibility(View.VISIBLE);
            String title = limitText(button2.getString("title"), 6);
            holder.leftButton.setText(title);
            if ("1".equals(button2.getString("disabled"))) {
                holder.leftButton.setBackgroundResource(R.drawable.c3_button_disable_bg);
                holder.leftButton.setOnClickListener(null);
            } else {
                holder.leftButton.setBackgroundResource(R.drawable.c3_button_left_norm_bg);
                holder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWangX(Arrays.asList(button2.getString("action")), v);
                    }
                });
            }
        }

    }

    private String limitText(String text, int length) {
        // Null or empty text becomes an empty string; longer text keeps its first length
        // characters.
        if (TextUtils.isEmpty(text)) return "";
        String title = text;
        if (text.length() > length) {
            title = text.substring(0, length);
        }
        return title;
    }

    // 打开Action
    private void openWangX(final List<String> action, View view) {
        // Passes the actions with the context, this component's identifier and the clicked view;
        // every callback is empty, so results and errors are dropped here.
        dynamicCardService.callActions(mContext, action, mProps.getIdentify(), view, null, new IDynamicCardService.IActionCallback() {

            @Override
            public void onSuccess(Map<String, Object> resultData) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccessResultIntent(int requestCode, Intent data) {

            }
        });
    }

    // 绑定 sourceTitle
    private void bindBottom(SpecificationC3ViewHolder holder, JSONObject data) {

        // The footer shows only when sourceTitle is non-empty, with its icon loaded from
        // sourceIconUrl.
        holder.bottomLayout.setVisibility(View.GONE);
        final String title = data.getString("sourceTitle");
        if (!TextUtils.isEmpty(title)) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(holder.bottomLayoutIcon, data.getString("sourceIconUrl"));
            holder.bottomLayoutText.setText(title);
            final String action = data.getString("sourceTitleAction");
            // The click listener is set or cleared each time the footer shows, so a reused holder
            // never keeps an action from another message.
            if (!TextUtils.isEmpty(action)) {
                holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWangX(Arrays.asList(action), v);
                    }
                });
            } else {
                holder.bottomLayout.setOnClickListener(null);
            }
        }
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * The card itself takes no click, and long clicks return false so the event is not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }

}
