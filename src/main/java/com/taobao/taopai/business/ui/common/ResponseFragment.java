/*
 * Gives a plain Fragment the same result routing as ResponseDialogFragment: sendResult adds the
 * "extras" argument to the data Intent, then reports to the target fragment if present and
 * otherwise to the activity.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ResponseFragment extends Fragment {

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

	/**
	 * Extras are copied into data before routing, so both kinds of receiver see them; data stays
	 * null only when there are no extras.
	 */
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
