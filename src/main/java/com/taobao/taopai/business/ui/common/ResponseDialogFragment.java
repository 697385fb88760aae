/*
 * Delivers a dialog's result in onActivityResult form: sendResult merges the "extras" argument
 * into the data Intent, creating one if needed. It then calls the target fragment if one is set,
 * and otherwise the host activity.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class ResponseDialogFragment extends DialogFragment {

	/**
	 * The host activity must implement OnActivityResult or the cast throws; a missing
	 * "request-code" argument yields 0.
	 */
	private void sendResultToActivity(int resultCode,Intent data){
		final int requestCode=getArguments().getInt("request-code");
		OnActivityResult activity = (OnActivityResult)getActivity();
		activity.onActivityResult(requestCode, resultCode, data);
	}

	private boolean sendResultToFragment(int resultCode,Intent data){
		Fragment targetFragment = this.getTargetFragment();
		if(targetFragment == null) {
			return false;
		}
		int requestCode = getTargetRequestCode();
		targetFragment.onActivityResult(requestCode, resultCode, data);
		return true;
	}

	protected void sendResult(int resultCode,Intent data){
		final Bundle extras=getArguments().getBundle("extras");
		if(extras!=null){
			if(data==null){
				data=new Intent();
			}
			data.putExtras(extras);
		}
		if(!sendResultToFragment(resultCode,data)){
			sendResultToActivity(resultCode,data);
		}
	}
}
