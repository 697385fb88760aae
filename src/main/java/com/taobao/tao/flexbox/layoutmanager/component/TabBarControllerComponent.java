package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * The component of the tab bar controller.
 */
public class TabBarControllerComponent extends Component {
    /**
     * Whether the page was reached from the app's bottom navigation (its tab 1 is selected).
     */
    public static boolean fromNavigation;
}
