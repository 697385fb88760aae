// Stand-in for the sign-in SDK (com.ali.user): how the sign-in screen loads remote images (such as avatars), given by the app.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import android.widget.ImageView;

/**
 * 登录界面加载远程图片（如头像）的方式，由应用提供
 */
public interface ImageLoader {
    void show(Context context, ImageView imageView, String url);
}
