/*
 * Dialog fragment that displays a view supplied by its caller, with an optional bitmap background,
 * and reports each dismissal to a listener. The caller sets the content view, background and
 * listener before showing it. onCreateView then returns that same view after detaching it from any
 * earlier parent.
 */
package com.taobao.message.uibiz.chat.goodsrecommend;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MPRecommendItemFragment extends DialogFragment {

    private OnDismissListener onDismissListener;
    private Bitmap background;
    private View contentView;

    public static MPRecommendItemFragment newInstance() {
        MPRecommendItemFragment fragment = new MPRecommendItemFragment();
        return fragment;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style and theme are set in onCreate, before the dialog is built: no title, light
        // no-title-bar theme.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = android.R.style.Theme_Light_NoTitleBar;
        setStyle(style, theme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView must be set before the dialog is created; when it is absent, as after the
        // fragment is restored, the dialog is dismissed.
        View  view = contentView;
        if (view == null) {
            dismissAllowingStateLoss();
            return null;
        }

        // The same view object is reused across shows, and a view can have only one parent, so it
        // is removed from the old one first.
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        // Without a background bitmap, the view keeps its own background.
        if (this.background != null) {
            view.setBackgroundDrawable(new BitmapDrawable(this.background));
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after the framework's own dismiss handling, once for each dismissal of
        // the dialog.
        super.onDismiss(dialog);
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss();
        }
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
