/*
 * Binder service that creates PublishJob instances, keeps them under a random UUID id in
 * activeJobs, and forwards their progress and completion to clients held by weak reference.
 * publish fills a MutablePublication through the caller's consumer, snapshots it as a
 * JobPublication, checks bizScene, and starts the job with this object as its JobCallback. The
 * mutating methods must run on the looper thread of the handler created in the field initializer,
 * which is the thread that constructed the service. The static createJob is a separate path that
 * wraps one job in an Observable without storing it in activeJobs or notifying clients.
 */
package com.taobao.taopai.publish;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.CollectionUtil;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.function.Consumer;
import com.brinoro.export.IUploaderManager;

import io.reactivex.Observable;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PublishManagerService extends Binder implements Closeable, JobCallback {
    private static final String TAG = "PublishManagerService";

    /**
     * Weak references keep a client that is garbage collected without calling removeClient from
     * being held here; cleared entries are pruned in addClient and removeClient.
     */
    private final ArrayList<WeakReference<Client>> clients = new ArrayList<>();

    private final IUploaderManager uploaderManager;

    /**
     * Jobs are added by publish and removed only by removePublication; finished jobs remain, so
     * findPublication still returns their publication.
     */
    private final HashMap<String, PublishJob> activeJobs = new HashMap<>();

    private final PublishModuleTracker tracker;

    /**
     * Bound to the constructing thread's looper; mutationGuard compares against that looper's
     * thread, and publish starts its jobs with this handler.
     */
    private final Handler handler = new Handler();

    public PublishManagerService(Context context, IUploaderManager uploaderManager, PublishModuleTracker tracker) {
        this.uploaderManager = uploaderManager;
        this.tracker = tracker;
    }

    @NonNull
    private static String createJobId() {
        // Random UUIDs make an id collision in activeJobs practically impossible, so put does not
        // overwrite an existing job.
        return UUID.randomUUID().toString();
    }

    /**
     * takes a publication snapshot, validate, and takes ownership of the work
     */
    public Publication publish(Consumer<MutablePublication> builder) {
        Log.info(TAG, "creating a new publish job");
        this.mutationGuard();

        MutablePublication draft = new MutablePublication();
        builder.accept(draft);

        String jobId = PublishManagerService.createJobId();
        JobPublication snapshot = new JobPublication(jobId, draft);

        // Runs before the job is stored, tracked or started, so a missing bizScene throws
        // IllegalArgumentException with nothing registered.
        sanityCheck(snapshot);

        PublishJob job = new PublishJob(this.uploaderManager, snapshot);

        // Stored and tracked before start, so the tracker records the start before any finish
        // event for this job.
        activeJobs.put(jobId, job);
        this.tracker.onPublishStart(snapshot);

        // This service becomes the job's callback and fans its events out to the clients.
        job.start(this, this.handler);

        return snapshot;
    }

    private void removeStaleClients() {
        CollectionUtil.removeIf(
            this.clients,
            ref -> null == ref.get()
        );
    }

    private static void sanityCheck(JobPublication publication) throws IllegalArgumentException {
        if (TextUtils.isEmpty(publication.getBizScene())) {
            throw new IllegalArgumentException("bizScene not set");
        }
    }

    /**
     * Reports the result to the tracker first, then notifies clients, passing the job itself as
     * the status.
     */
    @Override
    public void onJobFinish(PublishJob job) {
        // notify UT to capture the result
        this.tracker.onPublishFinish(job.getPublication(), job);

        // Stale entries are skipped here, not removed.
        for (WeakReference<Client> clientRef : this.clients) {
            Client client = clientRef.get();

            if (null != client) {
                client.onJobFinish(job.getPublication(), job);
            }
        }
    }

    /**
     * Unlike onJobFinish, updates are not reported to the tracker.
     */
    @Override
    public void onJobUpdate(PublishJob job) {
        for (WeakReference<Client> clientRef : this.clients) {
            Client client = clientRef.get();

            if (null != client) {
                client.onJobUpdate(job.getPublication(), job);
            }
        }
    }

    /**
     * Throws CalledFromWrongThreadException unless called on the handler's looper thread, which
     * confines clients and activeJobs to one thread.
     */
    private void mutationGuard() {
        if (Thread.currentThread() != this.handler.getLooper().getThread()) {
            throw new CalledFromWrongThreadException();
        }
    }

    /**
     * Matches by identity (==) against each referent, so registering the same client twice keeps a
     * single entry.
     */
    public void addClient(@NonNull Client client) {
        this.mutationGuard();
        this.removeStaleClients();

        // add it only if it isn't already
        if (null == CollectionUtil.find(
            this.clients,
            ref -> ref.get() == client
        )) {
            this.clients.add(new WeakReference<>(client));
        }
    }

    @Nullable
    public Publication findPublication(@NonNull String id) {
        this.mutationGuard();

        final PublishJob publishJob = this.activeJobs.get(id);
        // Returns null for ids that were never published or were removed by removePublication.
        return (null != publishJob) ? publishJob.getPublication() : null;
    }

    /**
     * Matches entries by identity, the same way addClient does.
     */
    public void removeClient(@NonNull Client client) {
        this.mutationGuard();
        this.removeStaleClients();

        CollectionUtil.remove(
            this.clients,
            ref -> ref.get() == client
        );
    }

    @NonNull
    public String cancelPublication(@NonNull String id) {
        this.mutationGuard();

        PublishJob job = activeJobs.get(id);

        if (null != job) {
            job.cancel();
        }

        return id;
    }

    /**
     * Removes the job from the map and then cancels it; an unknown id does nothing.
     */
    public void removePublication(@NonNull String id) {
        this.mutationGuard();

        PublishJob job = activeJobs.remove(id);

        if (null != job) {
            job.cancel();
        }
    }

    @Override
    public void close() {
        // Only checks the thread; no jobs or clients are released.
        this.mutationGuard();
    }

    /**
     * The snapshot and its id are created once per call, so every subscription to the returned
     * Observable starts a new PublishJob under the same id. Updates emit the job itself as the
     * status, and finish completes the stream.
     */
    static Observable<? extends PublicationStatus> createJob(IUploaderManager manager, final MutablePublication publication, PublishModuleTracker tracker, Handler handler) {
        final String jobId = createJobId();

        final JobPublication snapshot = new JobPublication(jobId, publication);

        return Observable.create(
            emitter -> {
                final JobCallback callback = new JobCallback() {
                    @Override
                    public void onJobFinish(PublishJob job) {
                        // The tracker records the finish before the stream completes; this path
                        // does not call onPublishStart.
                        tracker.onPublishFinish(job.getPublication(), job);

                        emitter.onComplete();
                    }

                    @Override
                    public void onJobUpdate(PublishJob job) {
                        emitter.onNext(job);
                    }
                };

                final PublishJob job = new PublishJob(manager, snapshot);
                job.start(callback, handler);

                // Disposing the subscription calls job.cancel.
                emitter.setCancellable(job::cancel);
            }
        );
    }

    /**
     * Implemented by DefaultPublishManager's connector; the status argument receives the
     * PublishJob itself.
     */
    interface Client {
        void onJobFinish(Publication publicationDeprecated, PublicationStatus statusDeprecated);

        void onJobUpdate(Publication publicationDeprecated, PublicationStatus statusDeprecated);
    }
}
