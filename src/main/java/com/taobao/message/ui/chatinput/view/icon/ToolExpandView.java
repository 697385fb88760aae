/*
 * Builds the cell's views in code. There is a white 56dp rounded square and, in its top right
 * corner, an 8dp orange oval dot that stays hidden until needed. A 12sp grey title sits 6dp below.
 * Subclasses place their icon inside background.
 */
package com.taobao.message.ui.chatinput.view.icon;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

/**
 * The frame of an extend tool panel cell: a rounded square holding the icon and the new-tip dot,
 * with the title under it.
 */
public class ToolExpandView extends LinearLayout {
    public final RelativeLayout background;
    public final TextView textView;
    public final ImageView newIcon;
    private ChatInputItemVO chatInputItem;

    public ToolExpandView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        background = new RelativeLayout(context);
        GradientDrawable square = new GradientDrawable();
        square.setColor(0xffffffff);
        square.setCornerRadius(dp(12));
        background.setBackground(square);
        // The square is the cell's fixed-size first child; the title follows it in the vertical
        // stack.
        addView(background, new LayoutParams(dp(56), dp(56)));
        newIcon = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffff5000);
        newIcon.setImageDrawable(dot);
        // INVISIBLE rather than GONE hides the dot while keeping its place for when it is shown.
        newIcon.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dp(8), dp(8));
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        background.addView(newIcon, dotParams);
        textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(0xff666666);
        textView.setGravity(Gravity.CENTER);
        // The title fills the cell's width, so its text centres under the square.
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(6);
        addView(textView, textParams);
    }

    public void setChatInputItem(ChatInputItemVO chatInputItem) {
        this.chatInputItem = chatInputItem;
    }

    protected int dp(int value) {
        // Converts by truncation: at density 2.625, dp(6) is 15.75 and gives 15.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
