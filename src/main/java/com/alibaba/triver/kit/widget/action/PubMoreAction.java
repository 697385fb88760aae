/*
 * Title-bar "more" button, drawn as an icon-font glyph, that opens the three-dot menu built by its
 * PriCloseMoreAction base. getView creates the button once, adds a feedback item to the base's
 * menu builder and registers this action as the menu's selection listener. A tap logs a More hit
 * and then calls showMenu.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.IHomeAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class PubMoreAction extends PriCloseMoreAction {

    private TIconFontTextView mTextView;

    public PubMoreAction(ITitleView title) {
        super(title);
    }

    @Override
    public View getView(Context context) {
        // The context is stored on every call, even when the button already exists, and showMenu
        // later checks it.
        this.mContext = context;
        if (mTextView == null) {
            mTextView = new TIconFontTextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 45), CommonUtils.dip2px(mContext, 48));
            mTextView.setLayoutParams(layoutParams);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setContentDescription("更多");
            mTextView.setTextColor(CommonUtils.parseColor("#333333"));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            mTextView.setText(R.string.triver_more);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read once into locals. Without both a page and a title bar,
                    // the tap neither logs nor opens the menu.
                    Page page = mPage;
                    if (page != null) {
                        ITitleView titleBar = mTitleBar;
                        if (titleBar != null) {
                            CommonUtils.commitViewHit(page, "More",
                                    new Pair<String, String>("miniapp_object_type",
                                            getUTPageType(page, titleBar.getAction(IHomeAction.class))));
                            showMenu();
                        }
                    }
                }
            });
            // This sits inside the creation block, so the feedback item is added only once per
            // action however often getView runs.
            this.builder.addItems(InternationalUtil.getString(R.string.triver_kit_i_wantto_feedback), R.drawable.triver_miniapp_primenu_feedback, IMenuAction.MENU_TYPE.COMPLAINTS);
            this.builder.setOnMenuSelectListener(this);
        }
        return mTextView;
    }

    @Override
    public void setStyle(String style) {
        // Needs getView to have run first. Only "light" gives white text; anything else gives
        // #333333.
        if ("light".equals(style)) {
            mTextView.setTextColor(Color.WHITE);
        } else {
            int color = Color.parseColor("#333333");
            mTextView.setTextColor(color);
        }
    }

    @Override
    public void showMenu() {
        // With a context that is not an Activity, nothing opens. Otherwise the menu is shown at
        // the top of the button's window, with no offset.
        if (mContext instanceof Activity) {
            getMiniAppMenu().showAtLocation(mTextView, Gravity.TOP, 0, 0);
        }
    }

}
