/*
 * Supplies the grant button background drawable for a Context.
 */
package com.taobao.windmill.service;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IWMLAuthUIService {
    Drawable getGrantButtonBackground(Context context);
}
