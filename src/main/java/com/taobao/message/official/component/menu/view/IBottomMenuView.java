/*
 * Contract for a bottom menu view that renders a given MenuState and shows or hides a new-item
 * icon. It also defines the event name strings for main-menu select and click, sub-menu click,
 * switch and empty-menu notices.
 */
package com.taobao.message.official.component.menu.view;

import com.taobao.message.official.component.menu.MenuState;

public interface IBottomMenuView {

    String EVENT_MAIN_MENU_SELECT = "event.message.official.mainMenuSelect";

    String EVENT_MAIN_MENU_CLICK = "event.message.official.mainMenuClick";

    String EVENT_SUB_MENU_CLICK = "event.message.official.subMenuClick";

    String EVENT_SWITCH = "event.message.official.menuSwitch";

    String MENU_EMPTY_NOTIFY = "event.message.official.mainEmptyNotify";

    void setMenu(MenuState menuState);

    void showNewIcon(boolean show);

}
