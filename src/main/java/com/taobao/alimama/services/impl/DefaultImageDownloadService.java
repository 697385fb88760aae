/*
 * Default image service that builds a Phenix request from a size-adjusted URL with success and
 * failure listeners, then wraps the resulting ticket in a future the caller can cancel. resolveUrl
 * is the hook for subclasses to change the URL for the requested size, and the base version
 * returns it unchanged. Both callbacks receive the resolved URL, not the original one.
 */
package com.taobao.alimama.services.impl;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IImageDownloadService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class DefaultImageDownloadService implements IImageDownloadService {

    /**
     * Cancel handle for one request, which forwards to the ticket it was built with.
     */
    public static class DownloadFuture implements IDownloadFuture {

        private PhenixTicket ticket;

        DownloadFuture(PhenixTicket ticket) {
            this.ticket = ticket;
        }

        @Override
        public void cancel() {
            ticket.cancel();
        }
    }

    @Override
    public IDownloadFuture fetchImageAsync(final String url, int width, int height,
                                           final IDownloadListener listener) {
        // Resolved once, so the request and both callbacks use the same string.
        final String resolvedUrl = resolveUrl(url, width, height);
        PhenixTicket ticket = Phenix.a()
                .a(resolvedUrl)
                .b(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // The listener is called only when event.a() is non-null and event.f() is
                        // false, and otherwise this event reports nothing.
                        if (event.a() != null && !event.f()) {
                            BitmapDrawable drawable = event.a();
                            // A null listener is allowed, and events are then dropped.
                            if (listener != null) {
                                listener.onSucceeded(resolvedUrl, drawable.getBitmap());
                            }
                        }
                        return true;
                    }
                })
                .a(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        if (listener != null) {
                            // The failure is reported with the resolved URL, event.b() converted
                            // to a string, and event.c().
                            listener.onFailed(resolvedUrl, String.valueOf(event.b()), event.c());
                        }
                        return true;
                    }
                })
                .e();
        return new DownloadFuture(ticket);
    }

    @Override
    public String getServiceName() {
        return IBaseService.Names.SERVICE_IMAGE_DOWNLOAD.name();
    }

    /**
     * Resolve the url to match the asked size of the image.
     *
     * @param url original url link to target image
     */
    protected String resolveUrl(String url, int width, int height) {
        return url;
    }
}
