package com.daldafen.lite.module.container.business.miniapp.action;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.bundle.container.widget.pri.PriBackAction;

/**
 * The app's back button of the mini-app bar: the container's back arrow with the app's click
 * handler, which can be hidden.
 */
public class QnBackAction extends PriBackAction {

    private final View.OnClickListener onClickListener;
    private View view;
    private int visibility = View.VISIBLE;

    public QnBackAction(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(Context context) {
        if (view == null) {
            view = super.getView(context);
            view.setOnClickListener(onClickListener);
            view.setVisibility(visibility);
        }
        return view;
    }

    public void setBackVisibility(int visibility) {
        this.visibility = visibility;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
