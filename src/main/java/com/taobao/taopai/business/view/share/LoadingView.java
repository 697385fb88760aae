/*
 * A modal loading dialog that inflates a layout holding a message TextView and cannot be dismissed
 * by touching outside it. When constructed with needBackKeyCancel true, it registers itself as the
 * key listener and consumes the back key, so the dialog stays open. Otherwise no key listener is
 * set.
 */
package com.taobao.taopai.business.view.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
public class LoadingView extends Dialog implements DialogInterface.OnKeyListener{

    private final TextView messageView;

    public LoadingView(Context context){
        this(context,false);
    }

    /**
     * Makes the message view visible before setting its text, so the message appears whatever the
     * view's visibility was in the layout.
     */
    public void showMessage(String message){
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public LoadingView(Context context,boolean needBackKeyCancel){
        super(context, R.style.taopaiLoadingProgressDialog);
        setCanceledOnTouchOutside(false);
        View deflate = getLayoutInflater().inflate(R.layout.taopai_dialog_share_loading, null);
        messageView = (TextView) deflate.findViewById(R.id.tv_taopai_share_loading_progress);
        setContentView(deflate);
        if(needBackKeyCancel){
            setOnKeyListener(this);
        }
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the dialog's own handling;
        // every other key returns false and passes through.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }else {
            return false;
        }
    }
}
