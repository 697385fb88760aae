/*
 * Shows a self-help menu bar above the chat input: a full-width RelativeLayout with a left label,
 * a row of menu items and 1-pixel top and bottom dividers. createView only makes the empty
 * container and records when it was made. The children are built lazily on the first render that
 * carries items, and later renders reuse them. Item clicks come back from the bar through onClick
 * and leave, like the show event, as bubble events dispatched up the component tree. The divider
 * toggles touch children that exist only after inflate has run.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuState;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;

/**
 * mp input menu view implement
 */
@Deprecated
public class MPInputMenuView extends BaseReactView<MPInputMenuState> implements IMPInputMenuView, MPInputMenuBar.OnMenuItemClickListener {

    //返回View
    private RelativeLayout container;
    /**
     * Android context taken from the runtime context in createView; inflate reads colors,
     * dimensions and dp conversions from it.
     */
    private Context context;

    //顶部分割线
    private View topDivider;
    //底部分割线
    private View bottomDivider;
    //菜单栏左侧文字展示
    private String label;
    //标记一下是否渲染完成过, 防止多次渲染
    private boolean inflated;
    //菜单栏输入按钮
    private MPInputMenuBar mpInputMenuBar;
    /**
     * Null until inflate runs, which is why setLabel checks it and otherwise only caches the text.
     */
    private TextView tvLabel;

    /**
     * Set once in createView; render measures how long the first show took against it.
     */
    private long renderStartTime;

    /**
     * 渲染view
     */
    private void inflate() {
        // Guard so repeated renders never add the children to the container a second time.
        if (inflated) {
            return;
        }
        inflated = true;

        // A parent ViewGroup expects its own LayoutParams subtype, so when none exist yet the
        // class is picked from the parent's type; an unknown or absent parent gets the base class.
        if (container.getLayoutParams() != null) {
            container.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            container.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            ViewGroup.LayoutParams layoutParams = null;
            if (container.getParent() instanceof LinearLayout) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else if (container.getParent() instanceof RelativeLayout) {
                layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else if (container.getParent() instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            container.setLayoutParams(layoutParams);
        }
        container.setBackgroundColor(context.getResources().getColor(R.color.mp_chat_input_menu_bar));

        topDivider = new View(context);
        topDivider.setId(R.id.mp_chat_input_menu_top_divider);
        bottomDivider = new View(context);
        bottomDivider.setId(R.id.mp_chat_input_menu_bottom_divider);
        int color = context.getResources().getColor(R.color.mp_chat_input_menu_bar_divider_line);
        topDivider.setBackgroundColor(color);
        bottomDivider.setBackgroundColor(color);

        // Height 1 is in pixels, not dp, so the line stays one physical pixel thick on every
        // screen density.
        RelativeLayout.LayoutParams topDividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        topDividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(topDivider, topDividerLayoutParams);

        RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The rule refers to the label by id although the label is added later; RelativeLayout
        // resolves id rules at layout time, so the order of addView calls does not matter here.
        menuParam.addRule(RelativeLayout.RIGHT_OF, R.id.mp_chat_input_menu_label);
        menuParam.addRule(RelativeLayout.BELOW, R.id.mp_chat_input_menu_top_divider);
        menuParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        menuParam.topMargin = DisplayUtil.dip2px(context, 9);
        mpInputMenuBar = new MPInputMenuBar(context);
        mpInputMenuBar.setId(R.id.mp_chat_input_menu_bar);
        container.addView(mpInputMenuBar, menuParam);
        // Registering this view makes every item click in the bar arrive at onClick below.
        mpInputMenuBar.setOnMenuItemClickListener(this);

        //label view
        tvLabel = new TextView(context);
        tvLabel.setGravity(Gravity.CENTER);
        tvLabel.setId(R.id.mp_chat_input_menu_label);
        // tvLabel now exists, so the label cached by render is applied, and an empty label hides
        // the view.
        setLabel(label);
        tvLabel.setTextColor(context.getResources().getColor(R.color.mp_chat_input_menu_item_text));
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_menu_item_text));
        RelativeLayout.LayoutParams labelParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning both top and bottom to the bar gives the label the bar's height, and CENTER
        // gravity then centers the text on the item row.
        labelParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mp_chat_input_menu_bar);
        labelParams.addRule(RelativeLayout.ALIGN_TOP, R.id.mp_chat_input_menu_bar);
        labelParams.leftMargin = DisplayUtil.dip2px(context, 8);
        labelParams.rightMargin = DisplayUtil.dip2px(context, 12);
        container.addView(tvLabel, labelParams);

        RelativeLayout.LayoutParams bottomDividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        bottomDividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(bottomDivider, bottomDividerLayoutParams);

    }

    @Override
    protected View createView(@NonNull RuntimeContext context, @NonNull ViewGroup viewGroup) {
        // Only the empty container is built here; its children wait for the first non-empty
        // render.
        this.context = context.getContext();
        container = new RelativeLayout(context.getContext());
        renderStartTime = System.currentTimeMillis();
        return container;
    }

    @Override
    public void onClick(MPInputMenuItem item) {
        // Receivers find the clicked item in data under the key put on the next lines.
        BubbleEvent<MPInputMenuItem> bubbleEvent = new BubbleEvent<>("MPMEventSelfHelpItemClick");
        bubbleEvent.data = new HashMap<>(1);
        bubbleEvent.data.put("MPMParamSelfHelpClickItemVO", item);
        dispatch(bubbleEvent);
    }

    /*****************************************************************************
     * public method  start
     *****************************************************************************/
    @Override
    public void setLabel(String label) {
        // The text is cached even before inflate so the first inflate can apply it.
        this.label = label;
        if (tvLabel != null) {
            tvLabel.setText(label);
            tvLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showBottomDivider(boolean visible) {
        // bottomDivider is assigned only in inflate, so this needs a prior non-empty render.
        bottomDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTopDivider(boolean visible) {
        topDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*****************************************************************************
     * public method  end
     *****************************************************************************/

    @Override
    protected void render(View view, @NonNull MPInputMenuState state) {
        // With no items the container is hidden and the method returns before inflate, so an empty
        // state never builds any children.
        if (state.mpInputMenuItems == null || state.mpInputMenuItems.size() == 0) {
            getView().setVisibility(View.GONE);
            return;
        }

        // Must be stored before inflate, because the first inflate passes this field to setLabel.
        label = state.label;
        inflate();

        // Both dividers are hidden again on every render, whatever was set between renders.
        showTopDivider(false);
        showBottomDivider(false);
        if (state.mpInputMenuItems != null && state.mpInputMenuItems.size() != 0) {
            getView().setVisibility(View.VISIBLE);
            // The render pool from the shared manager singleton is handed over before init
            // receives the items.
            mpInputMenuBar.setRenderPool(MPInputMenuManager.getInstance().getRenderPool());
            mpInputMenuBar.init(state.mpInputMenuItems);

            BubbleEvent bubbleEvent = new BubbleEvent("MPMEventShowSelfHelpMenu");
            //从创建到渲染不足 1500ms 时为 true
            bubbleEvent.boolArg0 = System.currentTimeMillis() - renderStartTime < 1500;
            dispatch(bubbleEvent);

        } else {
            getView().setVisibility(View.GONE);

            BubbleEvent bubbleEvent = new BubbleEvent("MPMEventHideSelfHelpMenu");
            dispatch(bubbleEvent);
        }
    }
}
