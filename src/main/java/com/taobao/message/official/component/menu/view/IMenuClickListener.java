/*
 * Click callbacks: a main-menu click reports its position and the MenuState; a sub-menu click
 * reports its position plus the owning main menu's index and button.
 */
package com.taobao.message.official.component.menu.view;

import android.view.View;

import com.taobao.message.official.component.menu.MenuState;

public interface IMenuClickListener {
    void onMainMenuClick(View parent, int position, MenuState menuState);
    void onSubMenuClick(View parent, int position, int mainMenuIndex, MenuState.MainMenuButton mainMenuButton);
}
