/*
 * Inflates one main-menu cell and fills it from a MainMenuButton: the more marker appears when it
 * has sub-buttons, the icon is hidden, and the title gets the button text and optional color. The
 * constructor does all of this, so the caller only takes the root view for layout and sets its
 * click listener.
 */
package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.official.component.menu.MenuState;
import com.taobao.message.uikit.util.DisplayUtil;

/**
 * 主菜单按钮
 */
public class MainMenuCell {
    private   MenuState.MainMenuButton mainMenuData;
    private ViewGroup rlMenuItemRoot;
    private TextView tvTitle;
    private ImageView ivMore;
    private ImageView tivIcon;
    private Context context;

    public MainMenuCell(Context context, MenuState.MainMenuButton mainMenuData) {
        this.context = context;
        this.mainMenuData = mainMenuData;
        init();
    }

    private void fillMenuItem(){
        // Without sub-buttons the marker keeps the visibility set in the layout.
        if (mainMenuData.hasSub()){ //有二级菜单
            ivMore.setVisibility(View.VISIBLE);
        }
        tivIcon.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        // Special tabs shrink the text size in proportion when the measured title is wider than
        // 73dp. E.g. a 42px size, 300px text width and 219px limit give 42 * 219 / 300 = 30px.
        if (mainMenuData.specialTab){
            //特殊菜单
            int width = (int) DisplayUtil.measureTextWidth(mainMenuData.text, tvTitle);
            int selfWidth = DisplayUtil.dip2px(context, 73f);
            // 超过特殊tab的宽度, 等比缩小字体
            if (width > selfWidth) {
                int textSize = (int) tvTitle.getTextSize() * selfWidth / width;
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        tvTitle.setText(mainMenuData.text);
        if (!TextUtils.isEmpty(mainMenuData.textColor)){
            // An unreadable color string keeps the layout's text color.
            try {
                tvTitle.setTextColor(Color.parseColor(mainMenuData.textColor));
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void findViews(){
        // Inflated without a parent, so the caller must supply layout params, as BottomMenuView
        // does.
        rlMenuItemRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bottom_menu_cell, null);
        tvTitle = (TextView)rlMenuItemRoot.findViewById(R.id.tv_menu_title);
        ivMore = (ImageView)rlMenuItemRoot.findViewById(R.id.iv_menu_more);
        tivIcon = (ImageView)rlMenuItemRoot.findViewById(R.id.tiv_menu_icon);
    }

    private void init() {
        // Views must be found before they are filled.
        findViews();
        fillMenuItem();
    }

    public ViewGroup getMenuItemRoot() {
        return rlMenuItemRoot;
    }

    public void setOnclickListener(View.OnClickListener listener){
        rlMenuItemRoot.setOnClickListener(listener);
    }
}
