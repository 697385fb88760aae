/*
 * Wraps a Phenix image load as an RxJava Single of the success event, or as a Completable that
 * discards the result. Each subscription creates a job that registers itself as the emitter's
 * cancellable, sets itself as success and failure listener on the creator, and keeps the ticket
 * from creator.a(); disposing the Single cancels that ticket. Failures become an IOException whose
 * message is the string form of event.e().
 */
package com.taobao.taopai.reactive.android;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Cancellable;

import java.io.File;
import java.io.IOException;

public class PhenixJob implements IPhenixListener<SuccPhenixEvent>, Cancellable {

    private final SingleEmitter<SuccPhenixEvent> emitter;

    private PhenixTicket ticket;

    public PhenixJob(SingleEmitter<SuccPhenixEvent> emitter) {
        this.emitter = emitter;

        // Registered before start stores a ticket, so a disposal in between finds ticket null and
        // cancel does nothing.
        emitter.setCancellable(this);
    }

    public static Single<SuccPhenixEvent> load(Phenix phenix, File file) {
        return load(phenix, SchemeInfo.i(file.getAbsolutePath()));
    }

    public static Completable preload(Phenix phenix, File file) {
        return load(phenix, file)
            .doOnSuccess(event -> {
                // preload drops the event, so when the drawable is a ReleasableBitmapDrawable its
                // g() is called here, since no subscriber ever sees it.
                final BitmapDrawable drawable = event.c();
                if (drawable instanceof ReleasableBitmapDrawable) {
                    ((ReleasableBitmapDrawable) drawable).g();
                }
            })
            .ignoreElement()
        ;
    }

    public static Single<SuccPhenixEvent> load(Phenix phenix, String url) {
        return Single.create(emitter -> {
            final PhenixJob job = new PhenixJob(emitter);

            final PhenixCreator creator = phenix.b(url);

            creator.e(true);

            job.start(creator);
        });
    }

    public PhenixTicket start(PhenixCreator creator) {
        creator.d(this);
        creator.failListener(this::onFailure);
        return this.ticket = creator.a();
    }

    private boolean onFailure(FailPhenixEvent event) {
        if (!this.emitter.isDisposed()) {
            this.emitter.onError(new IOException("" + event.e()));
        }
        return true;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        if (!this.emitter.isDisposed()) {
            this.emitter.onSuccess(event);
        } else {
            final BitmapDrawable drawable = event.c();
            if (drawable instanceof ReleasableBitmapDrawable) {
                ((ReleasableBitmapDrawable) drawable).g();
            }
        }
        return true;
    }

    @Override
    public void cancel() {
        if (null == this.ticket) {
            return;
        }

        this.ticket.cancel();
    }
}
