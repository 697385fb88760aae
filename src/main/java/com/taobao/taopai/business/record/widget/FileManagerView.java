/*
 * Compound button for the file manager entry, built by inflating a layout into this LinearLayout.
 * It switches between two states based on a count passed to updateUI. A non-zero count shows an
 * orange "unfinished" label with a numeric badge. Zero shows a white "file manage" label with a
 * logo. Every constructor runs init, so the child views exist before updateUI can be called.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.BadgeView;

/**
 * 文件管理器的btn
 */

public class FileManagerView extends LinearLayout{

    private ImageView imgFileLogo;
    private TextView tvFileTips;
    private BadgeView bvFileNum;

    public FileManagerView(Context context) {
        super(context);
        init(context);
    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as parent, then looks up the logo, tip text and badge
     * views that updateUI relies on.
     */
    public void init(Context context) {
        LinearLayout.inflate(context, R.layout.taopai_picker_file_manger , this);
        imgFileLogo = findViewById(R.id.img_picker_file_manage);
        tvFileTips =  findViewById(R.id.tv_picker_file_manage);
        bvFileNum =  findViewById(R.id.bv_piker_file_num);
        bvFileNum.setBackground(9 , Color.parseColor("#FFB700"));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    /**
     * Returns without doing anything if any child view was not found.
     */
    public void updateUI(int fileNum){
        if(tvFileTips == null || bvFileNum == null || imgFileLogo == null){
            return;
        }

        // Any non-zero count, negative ones included, takes the badge branch. For example, fileNum
        // 3 sets the badge count to 3, shows it and hides the logo.
        if(fileNum != 0){
            tvFileTips.setText(getResources().getText(R.string.taopai_picker_unfinished));
            tvFileTips.setTextColor(Color.parseColor("#FFB700"));
            bvFileNum.setBadgeCount(fileNum);
            bvFileNum.setVisibility(View.VISIBLE);
            imgFileLogo.setVisibility(View.GONE);

        }else{
            tvFileTips.setText(getResources().getText(R.string.taopai_picker_file_manage));
            tvFileTips.setTextColor(Color.parseColor("#FFFFFF"));
            bvFileNum.setVisibility(View.GONE);
            imgFileLogo.setVisibility(View.VISIBLE);
        }
    }

}
