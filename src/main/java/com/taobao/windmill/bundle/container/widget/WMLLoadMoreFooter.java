/*
 * Shows one centred line of text at the top of the footer for the push, release and loading
 * states, and clears it otherwise. The base class calls `onStateChanged` only on a real change.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The mini app's load-more footer: a line of text telling what releasing does.
 */
public class WMLLoadMoreFooter extends LoadMoreFooter {
    private final TextView mTips;

    public WMLLoadMoreFooter(Context context) {
        super(context);
        mTips = new TextView(context);
        mTips.setGravity(Gravity.CENTER);
        // `Gravity.TOP` keeps the text at the footer's top edge, the part revealed first as it is
        // pushed up.
        addView(mTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    protected void onStateChanged(LoadMoreState state) {
        switch (state) {
            case PUSH_TO_LOAD:
                mTips.setText("上拉加载更多");
                break;
            case RELEASE_TO_LOAD:
                mTips.setText("释放加载");
                break;
            case LOADING:
                mTips.setText("正在加载");
                break;
            // NONE and any other state empty the text so no old prompt stays.
            default:
                mTips.setText("");
                break;
        }
    }
}
