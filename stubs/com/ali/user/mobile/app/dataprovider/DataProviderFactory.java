// Stand-in for the sign-in SDK (com.ali.user): holds the DataProvider the sign-in SDK uses, set when the login starts.
package com.ali.user.mobile.app.dataprovider;

/**
 * 登录SDK当前使用的DataProvider，初始化登录时设置
 */
public class DataProviderFactory {
    private static DataProvider dataProvider = new DataProvider();

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static void setDataProvider(DataProvider provider) {
        if (provider != null) {
            dataProvider = provider;
        }
    }
}
