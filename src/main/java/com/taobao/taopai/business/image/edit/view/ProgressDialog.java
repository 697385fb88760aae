/*
 * Builds a progress dialog from a fixed style and layout that stays open when the user touches
 * outside it.
 */
package com.taobao.taopai.business.image.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context, R.style.Widget_Progress_Dialog);
        setContentView(R.layout.taopai_progress_dialog);
        // Only outside touches are blocked; other cancel paths keep the Dialog defaults.
        setCanceledOnTouchOutside(false);
        TextView messageView = (TextView) findViewById(R.id.message);
    }
}
