/*
 * Supplies a hideable "back to home" control for the title bar, inflated from a layout resource.
 * attatchPage stores the page that the click handler later uses to log a hit and pop the app back
 * to its home page. getView builds the view once. hide, show and setStyle change only views that
 * already exist, so calling them before getView has no effect on the UI.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.action.IHideableAction;

public class PriBackToHomeAction extends PriAction implements IHideableAction {

    /**
     * 主View，由布局加载
     */
    private View mView;

    /**
     * 返回首页View
     */
    private View mBackView;

    /**
     * 文本View
     */
    private TextView mTextView;

    private Page mPage;

    @Override
    public void attatchPage(Page page) {
        // The page stored here is read later by the click handler. If no page is attached, a tap
        // still commits the hit but skips navigation.
        super.attatchPage(page);
        mPage = page;
    }

    @Override
    public View getView(Context context) {
        if (mView == null) {
            mView = View.inflate(context, R.layout.triver_back_to_home, null);
            // Wraps its content horizontally and fills the height of the bar.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(lp);
            mBackView = mView.findViewById(R.id.triver_back_view);
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //hitButton
                    CommonUtils.commitViewHit(mPage, "Backhome", new Pair<String, String>("miniapp_object_type", "subpage"));
                    // The click is logged before the null check, so the hit is sent even when
                    // navigation is skipped.
                    if(mPage != null){
                        mPage.getApp().popToHome();
                    }
                }
            });
            mTextView = (TextView)mView.findViewById(R.id.triver_text);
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
        // The parent action applies its own styling first, then the text colour and the back
        // view's background are switched here.
        super.setStyle(style);
        // A dark style gives black text on the dark border drawable. Any other style gives white
        // text on the light one.
        if(mTextView != null)
            mTextView.setTextColor(isDark(style)? Color.BLACK : Color.WHITE);
        if(mBackView != null)
            mBackView.setBackgroundResource(isDark(style)? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
    }

    @Override
    public void show() {
        if(mView != null){
            mView.setVisibility(View.VISIBLE);
        }
    }

}
