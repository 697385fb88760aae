/*
 * Popup listing the sub-buttons of one main menu button as a vertical column of equal-width text
 * cells with dividers, shown above its anchor cell. The constructor converts dp sizes into the
 * static pixel fields, builds the cells, then wraps them in a PopupWindow, in that order because
 * the window takes the cell container. Each show() measures the column, centres it over the anchor
 * while keeping a margin from the screen edges, and plays an entrance animation. A cell tap
 * reaches the SubCellClickListener, which turns the cell back into its index in the sub-button
 * list.
 */
package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.official.component.menu.MenuState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;

import java.util.List;

/**
 * 二级菜单
 */
public class SubMenuPopWindow {
    /**
     * 与屏幕边缘保留的间距
     */
    private static int RESERVED_DISTANCE;
    /**
     * 二级分组的高度
     */
    private static int H_SUB_CELL;
    /**
     * Like the other static sizes, reassigned by every constructor from that instance's context.
     */
    private static int H_SUB_CELL_DIVIDER;
    private static int PADDING;
    private Context context;
    private PopupWindow popupWindow;
    private Animation aniPopWindowIn;
    private View.OnClickListener listener;
    private LinearLayout llCells;
    private View vAnchor;
    /**
     * Text size in sp, the unit TextView.setTextSize(float) assumes.
     */
    private static final int SIZE_TEXT = 14;
    private static final int TEXT_MAX = 14;
    /**
     * Cap on cell width: screen width less three reserved margins, e.g. 1080 - 3 * 15 = 1035px at
     * 3x density.
     */
    private final int W_MAX_SUB_CELL;

    public SubMenuPopWindow(Context context, MenuState.MainMenuButton mainMenuData, SubCellClickListener listener, View anchor) {
        this.context = context;
        this.vAnchor = anchor;
        this.listener = listener;
        RESERVED_DISTANCE = DisplayUtil.dip2px(context, 5f);
        W_MAX_SUB_CELL = DisplayUtil.getScreenWidth() - RESERVED_DISTANCE * 3; //二级菜单最大长度
        H_SUB_CELL = DisplayUtil.dip2px(context, 45f);
        H_SUB_CELL_DIVIDER = DisplayUtil.dip2px(context, 0.5f);
        PADDING = DisplayUtil.dip2px(context, 14f);
        initButtonGroups(mainMenuData.sub_buttons);
        initPopupWindow();
    }

    /**
     * Each cell carries its MenuButton as tag so the shared listener can locate it; all cells get
     * the same width, the widest text width plus 3px, and a 45dp height.
     */
    private void createSubCell(MenuState.MenuButton subMenuData, boolean pIsAppendDivider, int maxWSubCell) {
        TextView tvCell = new TextView(context);
        tvCell.setTextSize(SIZE_TEXT);
        tvCell.setGravity(Gravity.CENTER_VERTICAL);
        tvCell.setTag(subMenuData);
        tvCell.setText(subMenuData.text);
        tvCell.setSingleLine(true);
        tvCell.setEllipsize(TextUtils.TruncateAt.END);
        tvCell.setPadding(PADDING, 0, PADDING, 0);
        tvCell.setBackgroundResource(R.drawable.msgcenter_item_bg);
        // An empty or unparseable color falls back to the R.color.D color.
        if (!TextUtils.isEmpty(subMenuData.textColor)){
            try {
                tvCell.setTextColor(Color.parseColor(subMenuData.textColor));
            } catch (IllegalArgumentException e) {
                tvCell.setTextColor(UiUtils.getColor(R.color.D));
            }
        }else{
            tvCell.setTextColor(UiUtils.getColor(R.color.D));
        }
        tvCell.setOnClickListener(listener);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(maxWSubCell+3, H_SUB_CELL);
        tvCell.setLayoutParams(llp);
        llCells.addView(tvCell);

        if (pIsAppendDivider) {
            View vIHitLine = new View(context);
            vIHitLine.setBackgroundColor(UiUtils.getColor(R.color.homepage_bg));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, H_SUB_CELL_DIVIDER);
            vIHitLine.setLayoutParams(layoutParams);
            llCells.addView(vIHitLine);
        }
    }

    /**
     * 获得最大长度
     */
    private int adjustSubMenuMaxWidth(List<MenuState.MenuButton> data){
        if (data.size() <= 0) {
            return 0;
        }

        // A default TextPaint only ranks texts by width; null texts are skipped, ties go to the
        // later entry, and if all are null index 0 is used.
        TextPaint paint = new TextPaint();
        int maxIndex = 0;
        float f = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).text == null) {
                continue;
            }
            float t = paint.measureText(data.get(i).text); //使用MeasureText()返回
            if (t >= f) {
                maxIndex = i;
                f = t;
            }
        }
        //代表最长文案
        TextView tg = new TextView(context);
        tg.setTextSize(SIZE_TEXT);
        tg.setGravity(Gravity.CENTER_VERTICAL);
        tg.setText(data.get(maxIndex).text);
        tg.setSingleLine(true);
        tg.setEllipsize(TextUtils.TruncateAt.END);
        tg.setPadding(PADDING, 0, PADDING, 0);
        tg.setBackgroundResource(R.drawable.msgcenter_item_bg);
        tg.setMaxWidth(W_MAX_SUB_CELL);
        // Zero specs are UNSPECIFIED, so the view reports its natural size.
        tg.measure(0, 0);
        return tg.getMeasuredWidth();      //获得tg的长度;
    }

    private void initButtonGroups(List<MenuState.MenuButton> data) {
        llCells = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_sub_menu, null);
        int maxWSubCell = adjustSubMenuMaxWidth(data);
        for (int i = 0; i < data.size(); i++) {
            MenuState.MenuButton buttonGroupData = data.get(i);
            // True for every cell except the last, so dividers sit only between cells.
            boolean isAppendDivider = !(i >= (data.size() - 1));
            createSubCell(buttonGroupData, isAppendDivider, maxWSubCell);
        }
    }
    private void initPopupWindow() {
        // Focusable, so the window takes input focus while shown.
        popupWindow = new PopupWindow(llCells, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
    }

    /**
     * 调整Pop的位置，结合菜单和屏幕边缘留出间距
     * @param pAnchorPos 按钮Anchor
     * @return 经过调整的位置
     */
    private int adjustPopXPosition(int[] pAnchorPos) {
        // Relies on llCells having been measured, which show() does just before.
        int popWidth = llCells.getMeasuredWidth();
        // Centres the popup on the anchor; e.g. anchor x 100, anchor width 200 and popup width 300
        // give 100 - 50 = 50.
        int anchorX = pAnchorPos[0] - (popWidth - vAnchor.getWidth())/2;
        int finalX;
        // With a 15px margin, x 10 clamps to 15, and x 900 with width 300 on a 1080px screen moves
        // to 1080 - 15 - 300 = 765.
        if (anchorX - RESERVED_DISTANCE <= 0) {
            finalX = RESERVED_DISTANCE;
        } else if ((anchorX + popWidth) > DisplayUtil.getScreenWidth()) {
            finalX = DisplayUtil.getScreenWidth() - RESERVED_DISTANCE - popWidth;
        } else {
            finalX = anchorX;
        }
        return finalX;
    }

    /**
     * 隐藏二级菜单
     */
    public void hide(){
        popupWindow.dismiss();
    }

    public void show(){
        int[] location = new int[2] ;
        vAnchor.getLocationOnScreen(location);

        llCells.measure(0,0);
        // The top edge sits the column's height plus 5px above the anchor's top.
        popupWindow.showAtLocation(vAnchor, Gravity.NO_GRAVITY, adjustPopXPosition(location), location[1]-llCells.getMeasuredHeight()-5);

        // The animation is loaded once and reused on later shows.
        if (aniPopWindowIn == null) {
            aniPopWindowIn = AnimationUtils.loadAnimation(context,R.anim.bottom_menu_pop_in);
        }
        llCells.startAnimation(aniPopWindowIn);
        popupWindow.update();
    }

    abstract static class SubCellClickListener implements View.OnClickListener {
        private MenuState.MainMenuButton mainMenuData;

        public SubCellClickListener(MenuState.MainMenuButton pData) {
            this.mainMenuData = pData;
        }

        @Override
        public void onClick(View v) {
            // Views without a MenuButton tag are ignored.
            Object tag = v.getTag();
            if (tag instanceof MenuState.MenuButton) {
                MenuState.MenuButton subMenuButton = (MenuState.MenuButton) tag;
                // indexOf uses equals, so the first equal sub-button wins, and -1 is passed if
                // none matches.
                int subIndex = this.mainMenuData.sub_buttons.indexOf(subMenuButton);
                onSubMenuClick(v, subIndex, mainMenuData);
            }
        }

        abstract void onSubMenuClick(View v, int subIndex, MenuState.MainMenuButton mainMenuButton);
    }

}
