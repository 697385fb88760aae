/*
 * Shows a microphone volume meter by switching among seven level drawables. updateVolumRate clamps
 * any int level into 0..6 and shows the drawable at that index.
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.message.chat.R;

/**
 * 麦克风
 */
@SuppressLint("AppCompatCustomView")
public class MicView extends ImageView {

    private int [] resArray = new int []{R.drawable.volume_0,R.drawable.volume_1, R.drawable.volume_2, R.drawable.volume_3, R.drawable.volume_4, R.drawable.volume_5, R.drawable.volume_6};
    private double volumRate;

    public MicView(Context context) {
        super(context);
        init();
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        volumRate = 0.5;
    }

    public void updateVolumRate(int rate){
        // Clamp examples: -3 becomes 0, 9 becomes 6, and 4 selects volume_4. The 0.5 set in init
        // selects no image; the first image appears only after the first update.
        volumRate = rate<0?0:rate;
        volumRate = volumRate>resArray.length-1?resArray.length-1:volumRate;
        setImageResource(resArray[(int) volumRate]);
    }

    public void toggleRecord(){

    }
}
