/*
 * Builds short, centred toasts whose view is inflated from a layout and shows a text next to
 * either an image resource or an icon-font glyph. Both factory methods inflate the same layout,
 * make one graphic view visible, fill it and the text view, and return the toast without showing
 * it.
 */
package com.taobao.message.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import message.taobao.com.biz_tb_logic.R;

/**
 * 这个Toast除了有文本，还有一个图标或者图片
 */
public class MPImageToast extends Toast {
    
    /**
     * The layout is inflated into a new FrameLayout that becomes the toast's view, so getView()
     * returns that frame and the factory methods find child views by id inside it.
     */
    public MPImageToast(Context context, int toastLayout) {
        super(context);
        FrameLayout toastRoot = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(toastLayout, toastRoot, true);
        setView(toastRoot);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Leaves view, gravity and duration at Toast's defaults; neither factory method uses this
     * constructor.
     */
    public MPImageToast(Context context) {
        super(context);
    }
    
    public static MPImageToast makeImageAndText(Context context,int imageId,CharSequence text){
        MPImageToast imageToast=new MPImageToast(context, R.layout.mp_image_toast_layout);
        ImageView imageView=(ImageView)imageToast.getView().findViewById(R.id.mp_toast_image);
        imageView.setVisibility(View.VISIBLE);
        TextView textView=(TextView)imageToast.getView().findViewById(R.id.mp_toast_text);
        imageView.setImageResource(imageId);
        textView.setText(text);
        
        return imageToast;
    }
    
    /**
     * iconName is an int handed to the icon view's setText(int), so it is a resource id rather
     * than text.
     */
    public static MPImageToast makeIconAndText(Context context,int iconName,CharSequence text){
        MPImageToast iconToast=new MPImageToast(context, R.layout.mp_image_toast_layout);
        TIconFontTextView icon=(TIconFontTextView)iconToast.getView().findViewById(R.id.mp_toast_icon);
        icon.setVisibility(View.VISIBLE);
        TextView contentText=(TextView)iconToast.getView().findViewById(R.id.mp_toast_text);
        icon.setText(iconName);
        contentText.setText(text);
        
        return iconToast;
    }
    
}
