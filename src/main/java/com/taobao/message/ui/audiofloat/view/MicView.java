/*
 * ImageView that displays one of seven volume drawables; updateVolumRate clamps a level into range
 * and selects the matching image.
 */
package com.taobao.message.ui.audiofloat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import message.taobao.com.message_ui.R;

@SuppressLint("AppCompatCustomView")
public class MicView extends ImageView {


    private double volumRate;

    private int[] resArray = new int [] {
            R.drawable.volume_0,
            R.drawable.volume_1,
            R.drawable.volume_2,
            R.drawable.volume_3,
            R.drawable.volume_4,
            R.drawable.volume_5,
            R.drawable.volume_6
    };

    public MicView(Context context) {
        super(context);
        init();
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init () {
        // Starts at 0.5, which no drawable is chosen for until the first update.
        volumRate = 0.5;
    }

    public void toggleRecord () {

    }

    /**
     * Clamps to 0..6 before indexing: -5 becomes 0, 17 becomes 6, and 4 shows volume_4. volumRate
     * then only ever holds that clamped index.
     */
    public void updateVolumRate (int volum) {
        if (volum < 0) {
            volum = 0;
        }
        volumRate = volum > resArray.length - 1 ? resArray.length - 1 : volum;
        setImageResource(resArray[(int)volumRate]);
    }
}
