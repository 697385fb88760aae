/*
 * Supplies one shared image service. Its views are PhenixUrlImageView, and its load requests wrap
 * a Phenix creator in PhenixCreatorAdapter.
 */
package com.taobao.android;

import android.content.Context;

import com.taobao.phenix.intf.Phenix;

/**
 * Finds the app's image service; the default one shows images through Phenix.
 */
public class AliImageServiceFetcher {
    private static final AliImageInterface DEFAULT = new AliImageInterface() {
        @Override
        public AliUrlImageViewInterface newUrlImageView(Context context) {
            return new PhenixUrlImageView(context);
        }

        @Override
        public AliImageCreatorInterface load(String url) {
            return new PhenixCreatorAdapter(Phenix.instance().load(url));
        }
    };

    /**
     * Returns the DEFAULT instance on every call; nothing here can replace it.
     */
    public static AliImageInterface a() {
        return DEFAULT;
    }
}
