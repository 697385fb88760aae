/*
 * Implements PublishManager on top of a PublishManagerService reached by binding to
 * ServiceHostService. The constructor builds a cached Single whose subscription calls
 * ServiceConnector.subscribe on the main thread to start binding. onServiceConnected registers the
 * connector as a service client and then completes the Single. The constructor subscribes once
 * right away so binding starts early. Job events from the service come back through the connector
 * into notifyJobUpdate and notifyJobFinish, which push statuses into any subject registered for
 * that id in jobSubjects. createSimpleJob does not use the bound service and builds a standalone
 * job stream, and close unbinds.
 */
package com.taobao.taopai.publish;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.workspace.app.ServiceHostService;
import com.brinoro.export.IUploaderManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

public final class DefaultPublishManager
    implements PublishManager
{
    private final PublishModuleTracker tracker;

    private final ServiceConnector serviceConnector;

    /**
     * Cached, so binding happens once and later subscribers get the same service instance, or the
     * same error, without binding again.
     */
    private final Single<PublishManagerService> serviceSingle;

    /**
     * Keyed by publication id; a BehaviorSubject replays the latest status to each new subscriber.
     */
    private final HashMap<String, BehaviorSubject<PublicationStatus>> jobSubjects = new HashMap<>();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public DefaultPublishManager(Context context, PublishModuleTracker tracker) {
        this.tracker = tracker;

        this.serviceConnector = new ServiceConnector(context);
        // subscribeOn(mainThread) makes the emitter assignment and bindService run on the main
        // thread; cache() keeps that first result for every later subscriber.
        this.serviceSingle = Single.create(this.serviceConnector).subscribeOn(AndroidSchedulers.mainThread()).cache();

        // do a prefetch
        this.serviceSingle.subscribe(service -> {}, error -> {});
    }

    @Override
    public void close() {
        // Delegates to the connector, which detaches from the service as a client before
        // unbinding.
        this.serviceConnector.disconnect();
    }

    @Override
    public Observable<? extends PublicationStatus> createSimpleJob(@NonNull final MutablePublication publication) {
        // Takes the uploader manager from ServiceHostService statically, so this path does not
        // wait for serviceSingle to deliver the service.
        final IUploaderManager uploaderManager = ServiceHostService.getUploaderManager();
        // createJob hands this main-looper handler to PublishJob.start.
        final Handler handler = new Handler(Looper.getMainLooper());

        // The returned Observable is cold: each subscription creates and starts a new PublishJob
        // with the same snapshot id, and disposing the subscription cancels that job.
        return PublishManagerService.createJob(uploaderManager, publication, this.tracker, handler);
    }

    /**
     * Emits the final status and then completes the subject; ids with no subject are ignored, and
     * the subject is left in the map after completion.
     */
    private void notifyJobFinish(Publication publication, PublicationStatus status) {
        String id = publication.getId();
        BehaviorSubject<PublicationStatus> subject = jobSubjects.get(id);

        if (null != subject) {
            subject.onNext(status);
            subject.onComplete();
        }
    }

    /**
     * Same lookup as notifyJobFinish, but the subject stays open for further updates.
     */
    private void notifyJobUpdate(Publication publication, PublicationStatus status) {
        String id = publication.getId();
        BehaviorSubject<PublicationStatus> subject = jobSubjects.get(id);

        if (null != subject) {
            subject.onNext(status);
        }
    }

    /**
     * The emitter field links subscribe to onServiceConnected: subscribe stores it before binding,
     * and onServiceConnected completes it with the bound service.
     */
    private final class ServiceConnector
        implements ServiceConnection,
        SingleOnSubscribe<PublishManagerService>,
        PublishManagerService.Client
    {
        private final Context context;

        /**
         * Set in subscribe before bindService is called, so it is non-null by the time
         * onServiceConnected fires.
         */
        private SingleEmitter<PublishManagerService> emitter;

        /**
         * Non-null from onServiceConnected until onServiceDisconnected or disconnect clears it.
         */
        private PublishManagerService service;

        public ServiceConnector(Context context) {
            this.context = context;
        }

        /**
         * Removes this client first so the service stops calling back into this manager, then
         * unbinds.
         */
        public void disconnect() {
            if (null != this.service) {
                this.service.removeClient(this);
                this.service = null;
            }

            this.context.unbindService(this);
        }

        // from the Client interface
        @Override
        public void onJobFinish(Publication publication, PublicationStatus statusDeprecated) {
            // The status argument is passed through unchanged to the publication's subject.
            DefaultPublishManager.this.notifyJobFinish(publication, statusDeprecated);
        }

        // from the Client interface
        @Override
        public void onJobUpdate(Publication publication, PublicationStatus statusDeprecated) {
            // Passes the status through unchanged; the subject is not completed here.
            DefaultPublishManager.this.notifyJobUpdate(publication, statusDeprecated);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.info("DefaultPublishManager", "service connected " );
            // The cast succeeds only when the binder is the PublishManagerService object itself,
            // which is the case only when the service runs in the same process.
            PublishManagerService service = (PublishManagerService)iBinder;
            this.service = service;

            // Registering before onSuccess means the connector is already receiving job events by
            // the time subscribers get the service.
            service.addClient(this);
            this.emitter.onSuccess(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the reference; the binding remains and the cached Single keeps handing
            // out the old service object.
            this.service = null;
        }

        @Override
        public void subscribe(SingleEmitter<PublishManagerService> emitter) throws Exception {
            this.emitter = emitter;

            Intent intent = new Intent(context, ServiceHostService.class);
            // The action tells ServiceHostService which binder to return.
            intent.setAction("com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER");

            // BIND_AUTO_CREATE starts the service if needed, and the other flags adjust the
            // service process's priority relative to this client. A false return throws, which
            // Single.create turns into an error that cache() then replays to every subscriber.
            if (!this.context.bindService(intent, this,
                Context.BIND_ADJUST_WITH_ACTIVITY |
                Context.BIND_IMPORTANT |
                Context.BIND_ABOVE_CLIENT |
                Context.BIND_AUTO_CREATE
            )) {
                throw new RuntimeException("service not connected");
            }
        }
    }
}
