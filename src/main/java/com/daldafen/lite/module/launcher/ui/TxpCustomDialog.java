/*
 * Shows a confirm/cancel dialog whose title, message, button texts and listeners are stored by
 * chained setters. onCreate then inflates the layout and binds these stored values, so setters
 * called after the dialog is created have no visible effect. An empty title or message hides its
 * view. Either button calls onBackPressed and then its listener, if one was given. The window is
 * sized to 80% of the screen width.
 */
package com.daldafen.lite.module.launcher.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.lite.module.launcher.R;

public class TxpCustomDialog  extends Dialog {
	private Context context;
	private CharSequence message;
	private String title;
	private String confirmText;
	private String cancelText;
	private OnConfirmClickListener confirmListener;
	private OnCancelClickListener cancelListener;
	private int layoutId;
	private View customView;

	public TxpCustomDialog(Context context) {
		super(context, R.style.TxpCustomDialogStyle);
		title = "";
		message = "";
		confirmText = "";
		cancelText = "";
		this.context = context;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public TxpCustomDialog setMessage(CharSequence message) {
		this.message = message;
		return this;
	}
	
	public TxpCustomDialog setTitleText(String title) {
		this.title = title;
		return this;
	}
	
	public TxpCustomDialog setConfirmButton(String confirmText, OnConfirmClickListener listener) {
		this.confirmText = confirmText;
		confirmListener = listener;
		return this;
	}
	
	public TxpCustomDialog setCancelButton(String cancelText, OnCancelClickListener listener) {
		this.cancelText = cancelText;
		cancelListener = listener;
		return this;
	}

	
	public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A positive layoutId replaces the default layout. Any replacement must still contain the
        // llcontainer, title, message, confirm and cancel ids, because they are looked up and used
        // without null checks.
        int id = layoutId > 0 ? layoutId : R.layout.txp_custom_dialog;
        View view = inflater.inflate(id, null);
        setContentView(view);
		
		RelativeLayout llContainer = (RelativeLayout) view.findViewById(R.id.llcontainer);
		if(customView != null && Build.VERSION.SDK_INT >= 16){
			llContainer.addView(customView);
		}
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		TextView tvMessage = (TextView) view.findViewById(R.id.message);
		TextView tvConfirm = (TextView) view.findViewById(R.id.confirm);
		TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		if (TextUtils.isEmpty(message)) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setText(message);
		}
		// LinkMovementMethod lets clickable spans inside a CharSequence message respond to taps.
		tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

		// Button labels are replaced only when both texts are non-empty. Otherwise both buttons
		// keep the text from the layout.
		if (!TextUtils.isEmpty(confirmText) && !TextUtils.isEmpty(cancelText)) {
			tvConfirm.setText(confirmText);
			tvCancel.setText(cancelText);
		}
		
		tvConfirm.setOnClickListener(new ButtonClickListener());
		tvCancel.setOnClickListener(new ButtonClickListener());
		Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // On a screen 1080 pixels wide this gives a dialog 864 pixels wide.
        params.width = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);

	}
	/**
	 * One listener class serves both buttons and chooses the action from the clicked view's id.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.confirm) {
				// Dialog's default onBackPressed cancels the dialog when it is cancelable, and
				// this happens before the confirm listener runs.
				onBackPressed();
				if (confirmListener != null) {
					confirmListener.doConfirm();
				}
			} else if(id == R.id.cancel){
				onBackPressed();
				if (cancelListener != null) {
					cancelListener.doCancel();
				}
			}  
		}
	}
	
	public interface OnConfirmClickListener {
		public void doConfirm();
	}
	
	public interface OnCancelClickListener {
		public void doCancel();
	}	
}
