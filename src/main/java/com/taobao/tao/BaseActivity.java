package com.taobao.tao;

import android.support.v7.app.AppCompatActivity;

import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.actionbar.TBPublicMenu;

/**
 * 页面基类 (带 ActionBar 的 AppCompat 页面)
 */
public class BaseActivity extends AppCompatActivity {
    private TBPublicMenu publicMenu;
    private SystemBarDecorator systemBarDecorator;

    public TBPublicMenu getPublicMenu() {
        if (publicMenu == null) {
            publicMenu = new TBPublicMenu(this);
        }
        return publicMenu;
    }

    public SystemBarDecorator getSystemBarDecorator() {
        if (systemBarDecorator == null) {
            systemBarDecorator = new SystemBarDecorator(this);
        }
        return systemBarDecorator;
    }
}
