/*
 * Wraps a plain Dialog around an inflated card layout with a title, subtitle, body and two
 * buttons, and adds a hidden line-progress view under the body. Callers set the texts and click
 * handlers and call show. They then call startDownload to switch to the progress view and feed it
 * values through publishProgress. Touching outside the card does not close it.
 */
package com.taobao.update.lightapk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BundleDownloadDialog {



    private Dialog dialog;

    private TextView title,subTitle,body;

    /**
     * Progress view added in code rather than from the layout; hidden until startDownload.
     */
    private LVLineText progress;

    private Button negative,positive;

    private LinearLayout buttonsPanel;

    private CardView cardView;

    public BundleDownloadDialog(Activity context) {
        super();
        // A theme id of 0 makes the dialog use its default theme.
        dialog =new Dialog(context,0);
        // A transparent window background lets the card's rounded corners and shadow show in place
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestFeature has to run before content is set, and setContentView comes at the end of
        // this constructor.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ViewGroup container = (ViewGroup) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_alert,null);
        cardView = (CardView)container.findViewById(R.id.card_view);
        title = (TextView)container.findViewById(R.id.title);
        subTitle = (TextView)container.findViewById(R.id.sub_title);
        body = (TextView)container.findViewById(R.id.body);
        positive = (Button)container.findViewById(R.id.position);
        negative = (Button)container.findViewById(R.id.negative);
        buttonsPanel = (LinearLayout)container.findViewById(R.id.buttons_panel);
        // The sizes below are in dp and are multiplied by density to get pixels: at density 3 the
        // 8 dp radius becomes 24 px and the 30 dp progress height 90 px.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final float density = displayMetrics.density;
        cardView.setRadius(8*density);
        // setElevation exists only from API 21 on.
        if(Build.VERSION.SDK_INT >=21){
            cardView.setElevation(10*density);
        }
        // Compat padding makes the card reserve room for its shadow on every API level.
        cardView.setUseCompatPadding(true);
        cardView.setCardBackgroundColor(Color.WHITE);
        FrameLayout frameLayout = (FrameLayout)container.findViewById(R.id.fl_body_container);
        LVLineText lvLineText = new LVLineText(frameLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int)(30*density)
        );
        layoutParams.topMargin = (int)(8*density);
        layoutParams.leftMargin = (int)(16*density);
        layoutParams.rightMargin = (int)(16*density);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(lvLineText,layoutParams);
        // Hidden until startDownload makes it visible.
        lvLineText.setVisibility(View.GONE);
        lvLineText.setViewColor(Color.rgb(196, 196, 196));
        lvLineText.setTextColor(Color.rgb(255,69,0));
        this.progress = lvLineText;
        dialog.setContentView(container);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss(){
        if(dialog!=null) {
            dialog.dismiss();
        }
    }

    /**
     * Values are passed on unchanged from the install task's progress callback.
     */
    public void publishProgress(int progress){
        this.progress.setValue(progress);
    }

    /**
     * The argument is shown as literal text.
     */
    public void setBody(String rawId) {
         body.setText(rawId);
    }

    public void setNegativeButtonText(String text) {
        this.negative.setText(text);
    }

    public void setOnNegativeClicked(View.OnClickListener negativeClicked){
        this.negative.setOnClickListener(negativeClicked);
    }

    public void setOnPositiveClicked(View.OnClickListener positiveClicked){
        this.positive.setOnClickListener(positiveClicked);
    }

    public void setPositiveButtonText(String text) {
        this.positive.setText(text);
    }

    public void setSubTitle(String text) {
        this.subTitle.setText(text);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void show(){
        if(dialog!=null) {
            dialog.show();
        }
    }

    /**
     * The body becomes INVISIBLE rather than GONE, so it keeps its layout space and the card does
     * not resize when the progress view appears.
     */
    public void startDownload(){
        this.negative.setVisibility(View.GONE);
        this.positive.setText("请稍后");
        this.body.setVisibility(View.INVISIBLE);
        this.progress.setVisibility(View.VISIBLE);
    }

}
