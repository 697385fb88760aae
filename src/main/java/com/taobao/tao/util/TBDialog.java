/*
 * Builds a deprecated dialog on a frame layout inflated into contentView and wraps it in an
 * android.taobao.oom.Dialog. The constructor looks up the icon, message, custom-container and
 * button views, then fills them through the setter methods. setPositiveButton and
 * setNegativeButton show the button bar and store click listeners in fields. show attaches
 * contentView and sets the showing flag, and dismiss acts only while that flag is set. Call the
 * setters before show, since show is what installs the cancel handling.
 */
package com.taobao.tao.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taobaocompat.R;

@Deprecated
public class TBDialog {

    /**
     * Set to true by show even when dialog.show throws, and cleared by dismiss; dismiss does
     * nothing while it is false.
     */
    protected boolean showing = false;
    protected android.taobao.oom.Dialog dialog;

    /**
     * The click wrappers read these fields when a click happens, so calling a setter again
     * replaces the listener without adding a second wrapper.
     */
    protected View.OnClickListener negativeListener;
	protected View.OnClickListener positiveListener;

    protected LinearLayout buttonsLayout;
    protected Button positiveButton;

    protected View contentView;
    protected ImageView iconView;
    protected RelativeLayout customContainer;
    protected RelativeLayout buttonsBackground;

    protected ListView itemListView;
    protected TextView titleView;
    protected TextView messageView;
    protected DialogInterface.OnCancelListener cancelListener;
    protected Button negativeButton;

    /**
     * Converts 44 density units to pixels: a density of 2.0 gives 88, and a zero or negative
     * density falls back to 1.0, which gives 44.
     */
    private int getButtonHeight() {
        float scaledDensity = Constants.screenDensity > 0.0f ? Constants.screenDensity : 1.0f;
        int cutoffValue = (int) (44.0f * scaledDensity);
        return cutoffValue;
    }

    /**
     * usually to use this for your dialog, only need set the title and content
     * 
     * @param activity
     * @param icon
     * @param title
     * @param content
     * @param customView
     * @param dismiss if true, the frame padding is removed
     */
    public TBDialog(Activity activity, int icon, String title, String content,
            View customView, boolean dismiss) {
        // With a null activity every view field stays null, so show returns at once and every
        // setter does nothing.
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        try {
            dialog = new android.taobao.oom.Dialog(activity, R.style.TBDialog);
            contentView = View.inflate(context, R.layout.tb_dialog_frame, null);
            // The dismiss flag only strips the frame's padding; it does not dismiss anything.
            if (dismiss) {
                contentView.setPadding(0, 0, 0, 0);
            }
            iconView = (ImageView) contentView.findViewById(R.id.TBDialog_icon);
            messageView = (TextView) contentView
                    .findViewById(R.id.TBDialog_content_message);
            customContainer = (RelativeLayout) contentView
                    .findViewById(R.id.TBDialog_content_coustom);
            buttonsBackground = (RelativeLayout) contentView
                    .findViewById(R.id.TBDialog_buttons_bg);
            buttonsLayout = (LinearLayout) contentView
                    .findViewById(R.id.TBDialog_buttons);
            Button neutralButton = (Button) contentView
                    .findViewById(R.id.TBDialog_buttons_Neutral);
			// The config flag picks which layout button becomes positive. In the reverse branch
			// the view with the Cancel id shows the Ensure text as the positive button, and the
			// view with the OK id becomes the gray Cancel button.
			if (BuiltConfig.getBoolean(R.string.isNormalDialogStyle)) {
				// normal dialog
				TaoLog.Logi("Taobao","isNormalDialogStyle is true");
				positiveButton = (Button) contentView.findViewById(R.id.TBDialog_buttons_OK);
				negativeButton = (Button) contentView.findViewById(R.id.TBDialog_buttons_Cancel);
			} else {
				// reverse dialog
				TaoLog.Logi("Taobao","isNormalDialogStyle is false");
				negativeButton = (Button) contentView.findViewById(R.id.TBDialog_buttons_OK);
				positiveButton = (Button) contentView.findViewById(R.id.TBDialog_buttons_Cancel);
                positiveButton.setText(R.string.Ensure);
                positiveButton.setBackgroundResource(R.drawable.button_bg_normal);
                negativeButton.setText(R.string.Cancel);
                negativeButton.setBackgroundResource(R.drawable.button_bg_normal_gray);
			}

            // Only when the Moto flag is off and the screen is taller than 800 does the custom
            // container get a negative bottom margin, for example -60 pixels at density 3.
            if (BuiltConfig.getBoolean(R.string.isMotoDevice)
                    || Constants.screenHeight <= 800) {
                // do nothing
            } else {
			
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, (int) (-20 * Constants.screenDensity));
                customContainer.setLayoutParams(lp);
            }

            setIconResource(icon);
            setTitle(title);
            setMessage(content);
            setCustomView(customView);

            // Key events with a repeat count above zero are consumed. The first press returns
            // false, so the dialog's normal key handling still runs.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                        KeyEvent keyEvent) {
                    if (keyEvent.getRepeatCount() > 0) {
                    	return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // If any setup step throws, a bare dialog replaces the one built so far. contentView
            // may still be null here, and in that case show returns without displaying anything.
            dialog = new android.taobao.oom.Dialog(activity, R.style.TBDialog);
            e.printStackTrace();
        }

    }

    /**
     * @param resId
     *            0: no icon
     */
    public void setIconResource(int resId) {
        // A zero id leaves the icon view's visibility unchanged.
        if (0 != resId && null != iconView) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(resId);
        }
    }

    public void setPositiveButton(final View.OnClickListener listener) {
        if (null != buttonsLayout && null != positiveButton
                && null != buttonsBackground) {
            buttonsLayout.setVisibility(View.VISIBLE);
            // Reserves the button height as bottom padding in the custom container, so a density
            // of 2 gives 88 pixels.
            customContainer.setPadding(0, 0, 0, getButtonHeight());
            buttonsBackground.setVisibility(View.VISIBLE);

            positiveButton.setVisibility(View.VISIBLE);
			this.positiveListener = listener;
            positiveButton.setOnClickListener(new View.OnClickListener() {

                // The click dismisses the dialog only when a listener is set; with a null listener
                // the button is visible but clicking it does nothing.
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                        dismiss();
                    }
                }
            });

        }

    }

    public void setTitle(String value) {
        if (null != value && null != titleView) {
            titleView.setText(value);

        }
    }

    public void setMessage(CharSequence value) {
        if (null != value && null != messageView) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(value);
        }
    }

    public void show() {

        if (null == dialog || null == contentView) {
            return;
        }

        // contentView is set again on each show, so changes made through the setters before this
        // call are shown.
        dialog.setContentView(contentView);
        try {
            // Exceptions from showing the window are swallowed, and showing still becomes true on
            // the next line.
            dialog.show();
        } catch (Exception e) {
        }
        showing = true;
        // Forwards the cancel to cancelListener when one is set, then removes itself so it runs at
        // most once per show.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                TaoLog.Logd("TBDialog", "onCancle");
                if (null != cancelListener) {
                    cancelListener.onCancel(dialog);
                }
                TBDialog.this.dialog.setOnCancelListener(null);
            }
        });

    }

    /**
     * 是自定义contentview 的方式，（listview也是自定义view之一，自定义的listview大家正常处理使用即可。）
     * 
     * @param view
     */
    public void setCustomView(View view) {
        // Hides the message and clears earlier children, so after repeated calls only the latest
        // view stays in the container.
        if (null != view && null != messageView && null != customContainer) {
            messageView.setVisibility(View.GONE);
            customContainer.removeAllViews();
            customContainer.addView(view);
        }
    }

    public void setNegativeButton(final View.OnClickListener listener) {

        if (null != buttonsLayout && null != negativeButton
                && null != buttonsBackground) {
            customContainer.setPadding(0, 0, 0, getButtonHeight());
            buttonsBackground.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            this.negativeListener = listener;
            negativeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                        dismiss();
                    }
                }
            });

        }
    }

    public void dismiss() {
        // Removes the cancel listener first, so a dismiss started by a button click does not reach
        // cancelListener.
        if (null != dialog && showing) {
            dialog.setOnCancelListener(null);
            // Detaches the list's item listeners and drops the reference to the list.
            if (null != itemListView) {
                itemListView.setOnItemClickListener(null);
                itemListView.setOnItemLongClickListener(null);
                itemListView.setOnItemSelectedListener(null);
                itemListView = null;

            }

            // Exceptions from dismissing the window are ignored, and showing is reset to false
            // anyway.
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            showing = false;
        }

    }

}
