/*
 * Builds a dialog from the pissarro progress layout and style, which a tap outside its window does
 * not dismiss; it has no methods beyond the constructor.
 */
package com.taobao.android.pissarro.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taobao.android.pissarro.R;
public class ProgressDialog extends Dialog{

    public ProgressDialog(Context context) {
        super(context, R.style.Widget_Progress_Dialog);
        setContentView(R.layout.pissarro_progress_dialog);
        this.setCanceledOnTouchOutside(false);
        TextView message = (TextView) findViewById(R.id.message);
    }

}
