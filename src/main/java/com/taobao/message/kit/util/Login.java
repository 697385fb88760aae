/*
 * Static front for the login adapter held by ConfigManager. Each method forwards its arguments to
 * the adapter method of the same name and returns the adapter's answer.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;

public class Login {

    public static String getNick(String identifier){
        return ConfigManager.getInstance().getLoginAdapter().getNick(identifier);
    }

    public static String getUserId(String identifier){
        return ConfigManager.getInstance().getLoginAdapter().getUserId(identifier);
    }

    public static boolean checkSessionValid(String identifier){
        return ConfigManager.getInstance().getLoginAdapter().checkSessionValid(identifier);
    }

    public static boolean isLogin(String identifier){
        return ConfigManager.getInstance().getLoginAdapter().isLogin(identifier);
    }

    public static void login(boolean showLoginUI){
        ConfigManager.getInstance().getLoginAdapter().login(showLoginUI);
    }
}
