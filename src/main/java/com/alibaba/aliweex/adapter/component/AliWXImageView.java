/*
 * Ties an image view's lifetime to its loading work and its drawable. Destroy cancels a pending
 * Phenix ticket kept in the view tag, then releases the held drawable. Setting a new image
 * releases the previous one first and holds the new one only when remote config allows active
 * release.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.ui.view.WXImageView;

public class AliWXImageView extends WXImageView implements Destroyable {

    public AliWXImageView(Context context) {
        super(context);
    }

    /**
     * Held only for a ReleasableBitmapDrawable shown while the config flag was "true"; otherwise
     * null.
     */
    private ReleasableBitmapDrawable reference;

    /**
     * Calls g on the held drawable at most once, since the field is cleared right after.
     */
    private void releaseDrawable() {
        if(reference != null) {
            reference.g();
            reference = null;
        }
    }

    @Override
    public void destroy() {
        // A failed cancel is printed and swallowed so releaseDrawable still runs.
        try {
            if (getTag() instanceof PhenixTicket) {
                ((PhenixTicket) getTag()).cancel();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        releaseDrawable();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Releasing before super swaps in the new drawable means the old one is never held
        // alongside its replacement.
        releaseDrawable();
        super.setImageDrawable(drawable);

        if (drawable instanceof ReleasableBitmapDrawable) {
            // active release is switched on by remote config
            String config = AliWeex.getInstance().getConfigAdapter().getConfig(
                    "android_aliweex_image_release", "allow_active_release", "");
            // The match is case-sensitive: "true" keeps the reference, while "", "TRUE" or "1"
            // leave it null.
            if (!TextUtils.isEmpty(config) && TextUtils.equals("true", config)) {
                this.reference = (ReleasableBitmapDrawable) drawable;
            }
        }
    }
}
