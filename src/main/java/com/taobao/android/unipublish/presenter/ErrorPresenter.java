/*
 * Builds an error page view and lets callers fill it. The constructor inflates the layout and
 * looks up the image, title, description and button row once, and the setters then change those
 * cached views. getView returns the inflated root, which has no parent until the caller adds it.
 */
package com.taobao.android.unipublish.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.unipublish.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ErrorPresenter implements IPresenter {

    private ViewGroup view;

    private Context context;

    private TUrlImageView centerImage;

    private TextView titleView,descView;

    private LinearLayout buttonRow;

    public ErrorPresenter(Context context){
        this.context = context;
        // Inflated without a parent, so the root's own layout attributes from the XML are not
        // applied and the caller must attach the view.
        view = (ViewGroup) View.inflate(context, R.layout.unipublish_error_page_main,null);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        centerImage = (TUrlImageView) view.findViewById(R.id.tiv_center_img);
        buttonRow = (LinearLayout) view.findViewById(R.id.ll_btn_row);
        TextView leftBtn = (TextView) view.findViewById(R.id.tv_left_btn);
        TextView rightBtn = (TextView) view.findViewById(R.id.tv_right_btn);

    }

    /**
     * 设置图片
     * @param imgRes
     */
    public void setCenterImage(int imgRes){
        if(centerImage != null){
            // imgRes must be a valid drawable resource id; the drawable is loaded from the stored
            // context on each call.
            Drawable drawable = ContextCompat.getDrawable(context,imgRes);
            centerImage.setImageDrawable(drawable);
        }
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title){
        // A null title leaves the current text unchanged rather than clearing it.
        if(titleView != null && title != null){
            titleView.setText(title);
        }
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * 设置描述文本
     * @param desc
     */
    public void setDesc(String desc){
        if(descView != null && desc != null){
            descView.setText(desc);
        }
    }

    /**
     * 设置是否显示按钮区域
     * @param visible
     */
    public void setButtonRowVisible(boolean visible){
        if(buttonRow == null){
            return;
        }
        if(visible){
            buttonRow.setVisibility(View.VISIBLE);
        }else{
            // GONE also removes the row's space from the layout, unlike INVISIBLE.
            buttonRow.setVisibility(View.GONE);
        }
    }
}
