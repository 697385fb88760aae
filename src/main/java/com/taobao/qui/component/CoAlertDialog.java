package com.taobao.qui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.qui.R;
import com.taobao.qui.util.Utils;

/**
 * 全局的Dialog组件
 *
 */

public class CoAlertDialog extends android.support.v7.app.AlertDialog implements DialogInterface {

    /**
     * The controller owns the layout, buttons and key handling. It is created in the constructor
     * because Builder.create applies its parameters before onCreate runs.
     */
    private CoDialogController mAlert;// Dialog的控制类

    protected CoAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // 使用我们自己定义的Controller
        mAlert = new CoDialogController(context, this, getWindow());
    }

    /**
     * dismiss and show are skipped when Utils.isContextValid rejects the context, so a finished
     * host does not receive a window operation.
     */
    @Override
    public void dismiss() {
        // 仅在上下文有效时关闭
        if (Utils.isContextValid(getContext()))
            super.dismiss();
    }

    public View getButtonView(int whichButton) {
        return mAlert.getButton(whichButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupDialog must run after super.onCreate, so that the window content set up by the
        // parent exists.
        mAlert.setupDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the first chance at a key event. The dialog's default handling runs
        // only if the controller does not consume it.
        if (mAlert.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mAlert.onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 设置Dialog的主View
     * 
     * @param layoutResId
     *            主View的资源ID
     */
    public void setMainViewResid(int layoutResId) {
        // This only records the layout id, so it must be called before the dialog is first shown
        // for setupDialog to use it.
        mAlert.setLayoutResId(layoutResId);
    }

    @Override
    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    @Override
    public void setView(View view) {
        mAlert.setCustomView(view);
    }

    @Override
    public void show() {
        if (Utils.isContextValid(getContext()))
            super.show();
    }

    public static class Builder {
        private final CoDialogController.AlertParams alertParams;

        /**
         * Constructor using a context for this builder and the
         * {@link AlertDialog} it creates.
         */
        public Builder(Context context) {
            alertParams = new CoDialogController.AlertParams(context);
        }

        /**
         * Set the message to display.
         * 
         * @param message
         *            The message to display in the dialog.
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public CoAlertDialog.Builder setMessage2(CharSequence message) {
            // Named setMessage2, this method only stores the message, which is passed to the
            // controller in create.
            alertParams.message = message;
            return this;
        }

        /**
         * Set the title.
         * 
         * @param title
         *            The title.
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public CoAlertDialog.Builder setTitle(CharSequence title) {
            alertParams.title = title;
            return this;
        }

        /**
         * Set the {@link android.graphics.drawable.Drawable} to be used in the
         * title.
         * 
         * @param icon
         *            The Drawable to be used in the title.
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public CoAlertDialog.Builder setIcon(Drawable icon) {
            alertParams.icon = icon;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog
         * is pressed.
         * 
         * @param text
         *            The text to display in the positive button
         * @param listener
         *            The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public CoAlertDialog.Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            alertParams.positiveButtonText = text;
            alertParams.positiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog
         * is pressed.
         * 
         * @param text
         *            The text to display in the negative button
         * @param listener
         *            The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public CoAlertDialog.Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            alertParams.negativeButtonText = text;
            alertParams.negativeButtonListener = listener;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable.
         */
        public CoAlertDialog.Builder setCancelable(boolean useDefaultLayout) {
            alertParams.cancelable = useDefaultLayout;
            return this;
        }

        /**
         * Creates a {@link AlertDialog} with the arguments supplied to this
         * builder.
         * <p>
         * Calling this method does not display the dialog.
         * </p>
         */
        public CoAlertDialog create() {
            // Every dialog uses the R.style.AlertDialog theme. Touching outside cancels it only
            // when it is cancelable.
            final CoAlertDialog dialog = new CoAlertDialog(alertParams.context, R.style.AlertDialog);
            dialog.setCanceledOnTouchOutside(true);
            alertParams.apply(dialog.mAlert);
            dialog.setCancelable(alertParams.cancelable);
            // The cancel listener is set even when it is null. The key listener is set only when
            // it is non-null.
            dialog.setOnCancelListener(alertParams.cancelListener);
            if (alertParams.keyListener != null) {
                dialog.setOnKeyListener(alertParams.keyListener);
            }
            return dialog;
        }
    }

}
