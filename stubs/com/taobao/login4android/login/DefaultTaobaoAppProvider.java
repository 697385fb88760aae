// Stand-in for the sign-in SDK: the app's data provider base; guide and SSO options default to off.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

public class DefaultTaobaoAppProvider extends DataProvider {
}
