/*
 * Provides the centered title of the navigator bar as a TextView inflated in getView. setName,
 * setAppNameVisible and setStyle change only that text view and do nothing until getView has run,
 * while the pause, resume and reset hooks are left empty.
 */
package com.alibaba.ariver.daldafen.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.widget.action.PriCenterNameAction;
import com.daldafen.lite.module.container.R;

public class TxpPriCenterNameAction extends PriCenterNameAction {
    private TextView mTextView;
    private View mRootView;
    private int mNameConfigType = 0;

    @Override
    public View getView(Context context) {
        mRootView = View.inflate(context, R.layout.view_container_navigator_bar_center_name, null);
        mTextView = (TextView)mRootView.findViewById(R.id.qn_center_name);

        return mRootView;
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void resetWith(boolean useCustom) {

    }

    @Override
    public void setAppNameVisible(int visibility) {
        if(mTextView != null) {
            mTextView.setVisibility(visibility);
        }
    }



    /**
     * A null or rejected name leaves the previous text in place rather than clearing it.
     */
    @Override
    public void setName(String name) {
        // Page paths and Taobao URLs are not shown as the title
        if(mTextView != null && name != null && !name.startsWith("pages/") && !name.contains("taobao.com")) {
            mTextView.setText(name);
        }
    }

    /**
     * The text color contrasts with the bar: white for a non-dark style, black for a dark one.
     */
    @Override
    public void setStyle(String styleType) {
        if (mTextView != null) {
            if (!isDark(styleType)) {
                mTextView.setTextColor(Color.WHITE);
            } else {
                mTextView.setTextColor(Color.BLACK);
            }
        }
    }

}
