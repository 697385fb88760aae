/*
 * Shows an AppCompat alert dialog whose title, message, three buttons, window feature and
 * outside-touch cancelling all come from fragment arguments, and passes the clicked button on to a
 * result receiver. The nested Builder turns its setters into those arguments in fillArguments, and
 * FragmentBuilder creates the fragment and attaches them. onCreateDialog reads the arguments back,
 * and onClick hands the button constant to sendResult, which routes it to a target fragment or to
 * the activity. Because every setting lives in the argument Bundle, the dialog can be rebuilt
 * after recreation without the builder.
 */
package com.taobao.taopai.business.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.sdk.R;
public class AlertDialogFragment extends ResponseDialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Argument keys shared by Builder.fillArguments and onCreateDialog; each text key may hold
	 * either a String or an Integer string resource id.
	 */
	static final String KEY_TITLE="title";

	static final String KEY_MESSAGE="message";

	static final String KEY_POSITIVE="positive";

	static final String KEY_NEUTRAL="neutral";

	static final String KEY_NEGATIVE="negative";

	static final String KEY_REQUEST_WINDOW_FEATURE="request-window-feature";

	static final String KEY_CANCELED_ON_TOUCH_OUTSIDE="canceled-on-touch-outside";

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!isResumed()){
			Log.error(TAG,"fragment is not resumed, dropping the dialog event");
			return;
		}
        sendResult(which,null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args=this.getArguments();
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext(),R.style.Theme_AppCompat_Light_Dialog_Alert);

		Object titleObj=args.get(KEY_TITLE);
        if(titleObj instanceof String){
            builder.setTitle((String)titleObj);
        }else if(titleObj instanceof Integer){
            builder.setTitle((Integer) titleObj);
        }

        Object messageObj=args.get(KEY_MESSAGE);
        if(messageObj instanceof String){
            builder.setMessage((String)messageObj);
		}else if(messageObj instanceof Integer){
            builder.setMessage((Integer)messageObj);
		}

        Object positiveObj=args.get(KEY_POSITIVE);
        if(positiveObj instanceof String){
            // This fragment is the listener for all three buttons, so every press ends up in
            // onClick.
            builder.setPositiveButton((String)positiveObj,this);
        }else if(positiveObj instanceof Integer){
            builder.setPositiveButton((Integer)positiveObj,this);
		}

        Object neutralObj=args.get(KEY_NEUTRAL);
		if(neutralObj instanceof String){
            builder.setNeutralButton((String)neutralObj,this);
		}else if(neutralObj instanceof Integer){
            builder.setNeutralButton((Integer)neutralObj,this);
		}

        Object negativeObj=args.get(KEY_NEGATIVE);
		if(negativeObj instanceof String){
            builder.setNegativeButton((String)negativeObj,this);
		}else if(negativeObj instanceof Integer){
            builder.setNegativeButton((Integer)negativeObj,this);
		}

		AlertDialog dialog=builder.create();
		// The window feature is requested on the created dialog before it is returned, so it is
		// applied before DialogFragment shows it.
		Object requestWindowFeatureObj=args.get(KEY_REQUEST_WINDOW_FEATURE);
        if(requestWindowFeatureObj instanceof Integer){
        	dialog.requestWindowFeature((Integer)requestWindowFeatureObj);
		}

		Object canceledOnTouchOutsideObj=args.get(KEY_CANCELED_ON_TOUCH_OUTSIDE);
        if(canceledOnTouchOutsideObj instanceof Boolean){
            dialog.setCanceledOnTouchOutside((Boolean) canceledOnTouchOutsideObj);
        }
		return dialog;
	}

	/**
	 * Adds the fragment with commitAllowingStateLoss, so a call made after the host has saved its
	 * state does not throw, but the dialog may be lost if that state is later restored.
	 */
	public void showAllowingStateLoss(FragmentManager fragmentManager,String tag){
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.add(this,tag);
		transaction.commitAllowingStateLoss();
	}

	private static final String TAG = "AlertDialog";

    /**
     * Collects dialog settings and writes only those that were set; a zero resource id or a null
     * text or boxed value means "not set".
     */
    public static class Builder extends FragmentBuilder<AlertDialogFragment>{

	    private int titleResId;

	    private String messageText;

        private int messageResId;

        private String negativeText;

        private int negativeResId;

        private String positiveText;

        private int positiveResId;

        private String neutralText;

        private int neutralResId;

        /**
         * Boxed so that null can mean "keep the dialog default" instead of forcing feature 0 or
         * false.
         */
        private Integer requestWindowFeature;

        private Boolean canceledOnTouchOutside;

        public AlertDialogFragment.Builder setMessage(@StringRes int resId) {
            this.messageResId=resId;
            return this;
        }

        public AlertDialogFragment.Builder setNegativeButton(@StringRes int resId) {
            this.negativeResId=resId;
            return this;
        }

        public AlertDialogFragment.Builder setPositiveButton(@StringRes int resId) {
            this.positiveResId=resId;
            return this;
        }

        public AlertDialogFragment.Builder setTitle(@StringRes int resId) {
	        this.titleResId=resId;
	        return this;
        }

        public AlertDialogFragment.Builder setMessageText(String text){
	        this.messageText=text;
	        return this;
        }

        public AlertDialogFragment.Builder setRequestWindowFeature(int feature){
	        this.requestWindowFeature=feature;
	        return this;
        }

        public AlertDialogFragment.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
	        this.canceledOnTouchOutside=canceledOnTouchOutside;
	        return this;
        }

        @Override
        protected void fillArguments(Bundle arguments){
	        super.fillArguments(arguments);
	        if(this.titleResId !=0){
	            arguments.putInt(AlertDialogFragment.KEY_TITLE,this.titleResId);
	        }

            if(this.messageText!=null){
                arguments.putString(AlertDialogFragment.KEY_MESSAGE,this.messageText);
			}else if(this.messageResId !=0){
	            arguments.putInt(AlertDialogFragment.KEY_MESSAGE,this.messageResId);
	        }

            if(this.positiveText!=null){
                arguments.putString(AlertDialogFragment.KEY_POSITIVE,this.positiveText);
            }else if(this.positiveResId !=0){
	            arguments.putInt(AlertDialogFragment.KEY_POSITIVE,this.positiveResId);
	        }

            if(this.neutralText!=null){
                arguments.putString(AlertDialogFragment.KEY_NEUTRAL,this.neutralText);
            }else if(this.neutralResId !=0){
	            arguments.putInt(AlertDialogFragment.KEY_NEUTRAL,this.neutralResId);
	        }

            if(this.negativeText!=null){
                arguments.putString(AlertDialogFragment.KEY_NEGATIVE,this.negativeText);
            }else if(this.negativeResId !=0){
	            arguments.putInt(AlertDialogFragment.KEY_NEGATIVE,this.negativeResId);
	        }

            if(this.requestWindowFeature!=null){
            	arguments.putInt(AlertDialogFragment.KEY_REQUEST_WINDOW_FEATURE,this.requestWindowFeature);
			}

			if(this.canceledOnTouchOutside!=null){
            	arguments.putBoolean(AlertDialogFragment.KEY_CANCELED_ON_TOUCH_OUTSIDE,this.canceledOnTouchOutside);
			}
        }

		@Override
		protected AlertDialogFragment createFragment() {
	        return new AlertDialogFragment();
		}
    }
}
