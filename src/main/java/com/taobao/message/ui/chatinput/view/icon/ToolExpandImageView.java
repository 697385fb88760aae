package com.taobao.message.ui.chatinput.view.icon;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A cell of the extend tool panel that shows its tool's icon picture above the title.
 */
public class ToolExpandImageView extends ToolExpandView {
    public final TUrlImageView tUrlImageView;

    public ToolExpandImageView(Context context) {
        super(context);
        tUrlImageView = new TUrlImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(32), dp(32));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        background.addView(tUrlImageView, 0, params);
    }
}
