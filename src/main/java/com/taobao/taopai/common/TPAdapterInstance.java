package com.taobao.taopai.common;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.embed.UserSessionSupport;

/**
 * Tao pai sdk API adapter instances.
 */
public class TPAdapterInstance {

    public static ITPNavAdapter navAdapter = NavSupport.createNavAdapter();

    /**
     * Opensdk using this adapter to handle image issues.
     */
    @Deprecated
    public static ITPImageAdapter imageAdapter = ImageSupport.getImageAdapter();

    /**
     * Opensdk using this adpater to get current login info.
     */
    @Deprecated
    public static ITPLoginAdapter loginAdapter = UserSessionSupport.createLoginAdapter();

}
