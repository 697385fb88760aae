/*
 * One-method interface that supplies a View built from a Context.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.View;

/*
 * 一个引用View 但是在开发时无法确定其类型的基类接口
 */
public interface ViewWrapper {
    View getView(Context context);
}
