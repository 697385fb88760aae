/*
 * Adds an icon-font text view to the cell frame, centred in the rounded square.
 */
package com.taobao.message.ui.chatinput.view.icon;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * A cell of the extend tool panel that shows its tool's icon-font glyph above the title.
 */
public class ToolExpandIconFont extends ToolExpandView {
    public final TIconFontTextView iconFontTextView;

    public ToolExpandIconFont(Context context) {
        super(context);
        iconFontTextView = new TIconFontTextView(context);
        iconFontTextView.setGravity(Gravity.CENTER);
        // The glyph size is in scaled pixels, inside a 48dp box centred in the 56dp square.
        iconFontTextView.setTextSize(28);
        iconFontTextView.setTextColor(0xff666666);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(48), dp(48));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 puts the glyph first among the square's children, so the new-tip dot added
        // earlier draws above it.
        background.addView(iconFontTextView, 0, params);
    }
}
