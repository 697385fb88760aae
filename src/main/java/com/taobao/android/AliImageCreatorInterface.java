/*
 * Builds one image request. The listener, placeholder and error methods each return the builder so
 * calls can chain; an into variant or fetch then starts the load and returns a ticket that can
 * cancel it.
 */
package com.taobao.android;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image request being set up (see PhenixCreatorAdapter).
 */
public interface AliImageCreatorInterface {
    AliImageTicketInterface into(ImageView imageView, int width, int height);

    AliImageTicketInterface into(ImageView imageView, float scale);

    AliImageTicketInterface into(ImageView imageView);

    AliImageTicketInterface fetch();

    AliImageCreatorInterface failListener(AliImageListener<AliImageFailEvent> listener);

    AliImageCreatorInterface succListener(AliImageListener<AliImageSuccEvent> listener);

    AliImageCreatorInterface placeholder(int resId);

    AliImageCreatorInterface placeholder(Drawable drawable);

    AliImageCreatorInterface error(int resId);

    AliImageCreatorInterface error(Drawable drawable);
}
