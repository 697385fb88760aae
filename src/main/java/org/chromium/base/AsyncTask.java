/*
 * Runs doInBackground on an executor through a FutureTask and posts the outcome to the main
 * looper, where finish picks onCancelled or onPostExecute. A task runs once: executeOnExecutor
 * calls onPreExecute on the calling thread, stores the params, then hands the future to the
 * executor. SERIAL_EXECUTOR queues runnables and feeds them one at a time into the shared pool.
 */
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task whose result is handed to onPostExecute on the UI thread, unless it was
 * cancelled (then onCancelled runs).
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * 2 core and 4 maximum daemon threads with a queue of 128: threads beyond 2 start only once
     * the queue is full, extra threads die after 30 idle seconds, and the pool's default handler
     * rejects a task when all 4 are busy and the queue is full.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), r -> {
                Thread t = new Thread(r, "CrAsyncTask");
                t.setDaemon(true);
                return t;
            });

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static final class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        private Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(() -> {
                try {
                    r.run();
                } finally {
                    // In finally, so a task that throws still lets the next queued one start.
                    scheduleNext();
                }
            });
            // Starts the chain only when nothing is running; otherwise the running task's finally
            // picks up the new one.
            if (mActive == null) scheduleNext();
        }

        private synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mStarted = new AtomicBoolean();
    private Params[] mParams;
    private final FutureTask<Result> mFuture;

    public AsyncTask() {
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(mParams);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // done runs after a normal end, a failure or a cancel; a throw from
                    // doInBackground arrives as ExecutionException and is rethrown on the worker
                    // thread.
                    result = get();
                } catch (ExecutionException e) {
                    throw new RuntimeException(
                            "An error occurred while executing doInBackground()", e.getCause());
                } catch (InterruptedException | CancellationException e) {
                    // A cancelled task hands on a null result.
                }
                final Result r = result;
                // finish always runs on the main looper, whatever executor ran the work.
                sUiHandler.post(() -> finish(r));
            }
        };
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so a finish posted from done already
        // sees it; it stays set even when cancel returns false because the work has ended, which
        // still leads to onCancelled if finish has not run yet.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (!mStarted.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task is already running or has run.");
        }
        onPreExecute();
        // The callable reads mParams when the executor runs it, so they are stored before the
        // handoff.
        mParams = params;
        exec.execute(mFuture);
        return this;
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
    }
}
