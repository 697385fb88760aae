/*
 * Lets the host supply the open switch and a music-paster answer, and defines typed flag keys
 * whose defaultValue OrangeUtil.getBooleanFlag returns when the remote read gives null.
 */
package com.taobao.taopai.business.util;

import android.support.annotation.NonNull;

public interface RuntimeConfiguration {
    final class Key<T> {
        public final String key;
        @NonNull
        public final T      defaultValue;

        public Key(String key, @NonNull T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

    }

    boolean isOpened();

    boolean hasMusicPaster();

    Key KEY_IMAGE_QUERY_NO_SIZE = new Key<>("imageQueryNoSize_201907", true);
}
