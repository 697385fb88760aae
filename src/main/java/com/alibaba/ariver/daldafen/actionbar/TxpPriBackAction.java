/*
 * Supplies the back button of the navigator bar. getView inflates the layout and keeps its root
 * view and back ImageView, and the other methods act on those saved views, so getView has to run
 * first; before it, the visibility and listener calls are skipped by their null checks.
 */
package com.alibaba.ariver.daldafen.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.daldafen.lite.module.container.R;

public class TxpPriBackAction extends Action implements IBackableAction {

    private ImageView backView;
    private View mRootView;
    private RelativeLayout layoutView;

    @Override
    public View getView(Context context) {
        mRootView = View.inflate(context, R.layout.view_container_navigator_bar_back_area, null);
        backView = (ImageView) mRootView
                .findViewById(R.id.view_container_back_action);
        return mRootView;
    }

    public void setBackButtonVisible(int visibility) {
        if (mRootView != null) {
            mRootView.setVisibility(visibility);
        }
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        if (backView != null) {
            backView.setOnClickListener(listener);
        }
    }


    /**
     * A dark style picks the dark back icon; any other style, including null if isDark treats it
     * so, picks the normal icon.
     */
    @Override
    public void setStyle(String styleType) {
        if (isDark(styleType)) {
            backView.setImageResource(R.drawable.ic_back_dark);
        } else {
            backView.setImageResource(R.drawable.ic_back);
        }
    }

}
