/*
 * Shows a styled progress dialog whose message line comes from its own layout, and touches outside
 * it do not cancel it. setMessage updates that line, and back presses close the dialog only while
 * backPressEnabled holds, which starts as true.
 */
package com.taobao.interact.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taobao.interact.publish.R;

public class ProgressDialog extends Dialog {

	private TextView messageView;
	private boolean backPressEnabled = true;

	public ProgressDialog(Context context) {
		super(context, R.style.interact_choice_dialog);
		setContentView(R.layout.interact_progress_dialog);
		setCanceledOnTouchOutside(false);
		messageView = (TextView) findViewById(R.id.message);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	@Override
	public void onBackPressed() {
		if(backPressEnabled){
			super.onBackPressed();	
		}
	}
}
