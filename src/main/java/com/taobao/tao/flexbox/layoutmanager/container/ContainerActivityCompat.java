package com.taobao.tao.flexbox.layoutmanager.container;

/**
 * What a page container gives the engine from its activity: the width of the menu's overflow
 * button, the status bar colour and the menu icon colour.
 */
public interface ContainerActivityCompat {
    int getOverflowWidth();

    SystemBarDecoratorCompat getSystemBarDecoratorCompat();

    PublicMenuCompat getPublicMenuCompat();

    interface SystemBarDecoratorCompat {
        void setStatusBarColor(int color);
    }

    interface PublicMenuCompat {
        void setActionViewIconColor(int color);
    }
}
