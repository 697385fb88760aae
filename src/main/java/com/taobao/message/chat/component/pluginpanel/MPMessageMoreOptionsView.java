/*
 * Rebuilds the bar on every render: it clears the bar and adds one equally wide label for each
 * item in the state. Each label is enabled and coloured by the single state.optionsEnable flag,
 * not per item. Android does not deliver clicks to a disabled view, so the click event is only
 * sent while options are enabled.
 */
package com.taobao.message.chat.component.pluginpanel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;

/**
 * The more-options bar: one label an item; a tap on an enabled item sends
 * "event.message.moreOptions.click" with the item.
 */
public class MPMessageMoreOptionsView extends BaseReactView<MPMessageMoreOptionsState> {
    private LinearLayout bar;

    @Override
    protected View createView(@NonNull RuntimeContext context, @Nullable ViewGroup viewGroup) {
        bar = new LinearLayout(context.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xfff7f7f7);
        // Created hidden, and render never changes visibility, so showing the bar must happen
        // elsewhere.
        bar.setVisibility(View.GONE);
        return bar;
    }

    @Override
    protected void render(View view, @NonNull MPMessageMoreOptionsState state) {
        // Clearing first keeps repeated renders from stacking duplicate labels.
        bar.removeAllViews();
        // A null list leaves the bar empty.
        if (state.itemList == null) {
            return;
        }
        for (final MPMessageMoreOptionsItem item : state.itemList) {
            TextView label = new TextView(bar.getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(item.itemName);
            label.setEnabled(state.optionsEnable);
            // Darker text when enabled and lighter grey when disabled.
            label.setTextColor(state.optionsEnable ? 0xff333333 : 0xffcccccc);
            label.setOnClickListener(v -> dispatch(new BubbleEvent<>("event.message.moreOptions.click", item)));
            // Zero width with weight 1 splits the width evenly: three items each take a third.
            bar.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
