/*
 * Bottom menu bar that lays out a horizontal row of main buttons from a MenuState, with thin
 * dividers between them, and wires each button to report clicks to an IMenuClickListener. Buttons
 * that own sub-buttons also open a SubMenuPopWindow above themselves when tapped. onViewCreated
 * must run before bindData, since it sets the special-tab width and finds the row layout that
 * fillMenu fills; bindData rebuilds the row only when the state differs from the one already
 * bound.
 */
package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.message.chat.R;
import com.taobao.message.official.component.menu.MenuState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;

import java.util.List;

public class BottomMenuView extends XCoreUIBaseComponent {
    /**
     * Upper bound on buttons drawn; extra entries in the state are skipped.
     */
    private static final int MAX_MENU_NUM = 8;
    /**
     * 特殊tab的宽度
     */
    private static int W_SPECIAL_MENU;

    /**
     * Read when fillMenu builds the cell listeners, so a listener set after bindData reaches only
     * cells built later.
     */
    private IMenuClickListener mMenuClickListener;

    private MenuState mMenuState;

    private LinearLayout mMenuLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.bottom_menu_component;
    }

    @Override
    public void onViewCreated(View view) {
        // 75dp converted to pixels, used as the fixed width of a trailing special tab.
        W_SPECIAL_MENU = DisplayUtil.dip2px(getContext(), 75f);
        findViews();
        showMenu();
    }

    public BottomMenuView(Context context) {
        super(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void findViews() {
        mMenuLayout = (LinearLayout)findViewById(R.id.ll_bottom_menu);
    }

    public void setMenuClickListener(IMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    private void showMenu() {
        mMenuLayout.setVisibility(VISIBLE);
    }

    /**
     * 绑定数据
     */
    public BottomMenuView bindData(MenuState menuState) {
        // 如果数据没变就直接返回
        if (mMenuState != null && mMenuState.equals(menuState)){
            // An equal state keeps the current cells, avoiding a rebuild and new popups.
            return this;
        }
        mMenuState = menuState;
        fillMenu();
        return this;
    }

    /**
     * 获取data
     */
    public MenuState getData() {
        return mMenuState;
    }

    /**
     * 创建菜单
     */
    private void fillMenu() {
        // Nothing is built unless the state is present and hasSub() is true; otherwise the views
        // already in the row stay as they are.
        if(mMenuState != null && mMenuState.hasSub()){
            mMenuLayout.removeAllViewsInLayout();
            List<MenuState.MainMenuButton> menuButtonList = mMenuState.buttons;
            int mainMenuSize = menuButtonList.size();
            for(int i=0;i<mainMenuSize && i<MAX_MENU_NUM; i++){
                MenuState.MainMenuButton mainMenuData = menuButtonList.get(i);
                // Every button but the first is preceded by a 1px full-height divider inset 9dp
                // top and bottom.
                if(i>0){
                    View vIVertical = new View(getContext());
                    vIVertical.setBackgroundColor(UiUtils.getColor(R.color.homepage_bg));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, DisplayUtil.dip2px(9f), 0, DisplayUtil.dip2px(9f));
                    vIVertical.setLayoutParams(layoutParams);
                    mMenuLayout.addView(vIVertical);
                    vIVertical.bringToFront();
                }
                MainMenuCell mainCell = new MainMenuCell(getContext(), mainMenuData);
                final ViewGroup menuItemRoot = mainCell.getMenuItemRoot();
                mMenuLayout.addView(menuItemRoot);
                // 最后一个特殊tab使用固定宽度
                LinearLayout.LayoutParams layoutParams =
                        (menuButtonList.get(i).specialTab && i == menuButtonList.size() - 1) ?
                        new LinearLayout.LayoutParams(W_SPECIAL_MENU, ViewGroup.LayoutParams.MATCH_PARENT):
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                // Only a specialTab button in the last list position gets the fixed width; the
                // rest share the leftover width equally through weight 1. E.g. three buttons on a
                // 1080px row with a 225px special tab leave (1080 - 225 - 2) / 2, about 426px,
                // each.
                menuItemRoot.setLayoutParams(layoutParams);
                // 创建二级
                if (mainMenuData.hasSub()){
                    // The popup for a button with sub-buttons is created here, anchored to its
                    // cell.
                    mainCell.setOnclickListener(new MainCellWithSubClickListener(menuItemRoot, i, mMenuState, mMenuClickListener));
                }else {
                    mainCell.setOnclickListener(new MainCellClickListener(i, mMenuState, mMenuClickListener));
                }
            }
        }
    }

    /**
     * Tapping reports the main click first through the parent, then shows the popup; tapping a sub
     * cell reports the sub click with this main index and then dismisses the popup.
     */
    private static class MainCellWithSubClickListener extends MainCellClickListener {

        private SubMenuPopWindow popupWindow;

        public MainCellWithSubClickListener(View anchor, int index, MenuState state, IMenuClickListener listener) {
            super(index, state, listener);
            mState = state;
            mIndex = index;
            mMenuClickListener = listener;
            popupWindow = new SubMenuPopWindow(anchor.getContext(), mState.buttons.get(mIndex), new SubMenuPopWindow.SubCellClickListener(mState.buttons.get(index)) {
                @Override
                void onSubMenuClick(View v, int subIndex, MenuState.MainMenuButton mainMenuButton) {
                    if (mMenuClickListener != null) {
                        mMenuClickListener.onSubMenuClick(v, subIndex, mIndex, mainMenuButton);
                    }
                    popupWindow.hide();
                }
            }, anchor);
        }

        @Override
        public void onClick(View v){
            super.onClick(v);
            popupWindow.show();
        }
    }


    private static class MainCellClickListener implements View.OnClickListener{
        protected int mIndex;
        protected MenuState mState;
        protected IMenuClickListener mMenuClickListener;

        public MainCellClickListener(int index, MenuState state, IMenuClickListener menuClickListener) {
            mState = state;
            mIndex = index;
            mMenuClickListener = menuClickListener;
        }

        @Override
        public void onClick(View v) {
            if (mMenuClickListener != null) {
                mMenuClickListener.onMainMenuClick(v, mIndex, mState);
            }
        }
    }
}
