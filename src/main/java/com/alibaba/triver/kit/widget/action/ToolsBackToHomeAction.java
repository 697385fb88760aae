/*
 * Provides a button that sends the attached page's app back to its home page. attatchPage stores
 * the page that the click handler reads. getView inflates the button once, wires the click and
 * caches the icon. setStyle swaps the icon and border drawables between dark and light variants,
 * and show and hide toggle the whole view. Style, show and hide have an effect only after getView
 * has run, because before that they find null views.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.action.IHideableAction;

/**
 * 返回首页按钮
 */
public class ToolsBackToHomeAction extends PriAction implements IHideableAction {
    private View mView;
    private View mBackView;
    private ImageView mIcon;
    private Page mPage;

    @Override
    public void attatchPage(Page page) {
        super.attatchPage(page);
        // The click handler reads this field at click time, so a page attached after getView is
        // still used.
        mPage = page;
    }

    @Override
    public View getView(Context context) {
        if (mView == null) {
            mView = View.inflate(context, R.layout.triver_tool_back_to_home, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(lp);

            mBackView = mView.findViewById(R.id.triver_back_view);
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hit is logged before the null check, so it is recorded even when no page
                    // is attached.
                    CommonUtils.commitViewHit(mPage, "Backhome", new Pair<>("miniapp_object_type", "subpage"));
                    if (mPage != null) {
                        mPage.getApp().popToHome();
                    }
                }
            });

            mIcon = mView.findViewById(R.id.back_icon);
        }

        return mView;
    }

    @Override
    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStyle(String style) {
        // getView does not apply a style itself, so a style set before the view exists needs
        // another setStyle call afterwards to reach the icon and border.
        super.setStyle(style);
        if (mIcon != null) {
            mIcon.setImageResource(isDark(style) ? R.drawable.triver_tools_back_to_home_dark : R.drawable.triver_tools_back_to_home_light);
        }

        if (mBackView != null) {
            mBackView.setBackgroundResource(isDark(style) ? R.drawable.triver_round_border_back_dark : R.drawable.triver_round_border_back);
        }
    }

    @Override
    public void show() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }
}
