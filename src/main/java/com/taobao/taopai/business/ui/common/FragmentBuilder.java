/*
 * Base builder that packs subclass arguments and an optional extras Bundle into a new fragment and
 * sets where its result goes; subclasses supply createFragment and extend fillArguments.
 */
package com.taobao.taopai.business.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FragmentBuilder<F extends Fragment> {

	private Bundle extras;

	abstract protected F createFragment();

	protected void fillArguments(Bundle args) {
        if(extras!=null){
        	args.putBundle("extras",extras);
        }
	}

	/**
	 * Stores requestCode as "request-code" for the activity path, and sets a target only when the
	 * receiver is itself a Fragment.
	 */
	public F buildForResult(OnActivityResult target,int requestCode) {
		final Bundle args = new Bundle();
		fillArguments(args);
		args.putInt("request-code",requestCode);
		final F instance = createFragment();
		instance.setArguments(args);
		if(target instanceof Fragment){
			instance.setTargetFragment((Fragment)target,requestCode);
		}
		return instance;
	}

	/**
	 * Stores no "request-code" argument; the result travels through the target fragment and its
	 * request code.
	 */
	public F buildForTarget(Fragment target, int requestCode) {
		final Bundle args = new Bundle();
		fillArguments(args);
		final F instance = createFragment();
		instance.setArguments(args);
		instance.setTargetFragment(target, requestCode);
		return instance;
	}

}
