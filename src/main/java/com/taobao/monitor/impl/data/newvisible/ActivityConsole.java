/*
 * Wraps a TextView inflated from the console_text layout that shows a text message. The view is
 * tagged, disabled, and made non-clickable and non-long-clickable.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.taobao.android.applicationmonitor.impl.R;

/**
 * 可视化
 */
public class ActivityConsole implements IConsole{

   private TextView textView;



   ActivityConsole(Activity activity){
         // Inflated with a null parent, so whoever adds it to a layout must supply the layout
         // params.
         textView= (TextView) LayoutInflater.from(activity).inflate(R.layout.console_text,null, false);
         textView.setTag(-307,"INVALID");
         textView.setEnabled(false);
         textView.setClickable(false);
         textView.setLongClickable(false);
   }



   public TextView getTextView() {
      return textView;
   }


   @Override
   public void showInfo(final String info) {
      // Sets the text on the view directly, so callers run this on the main thread, as
      // ActivityConsoleManager does.
      textView.setText(info);
   }
}
