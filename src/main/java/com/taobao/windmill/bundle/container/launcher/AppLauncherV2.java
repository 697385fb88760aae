/*
 * Runs an ordered list of registered launcher jobs for one app. Each job class is instantiated
 * reflectively with its key and this launcher, then run inline on the background launcher task, on
 * a fresh pool thread, or on the main thread, as chosen by the LauncherMode annotation on its
 * execute method. The Builder fills the job list and the job and error listeners, and launch()
 * then creates the shared LauncherContext, the main-thread handler and the background task. When a
 * job completes, its key enters the finished set and the listeners registered under that key
 * receive the shared context, which lets addJobListener and waitForJobEnd tell finished jobs from
 * pending ones. Errors stop the loop and reach the error listeners on the main thread.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.helper.WMLTimingLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class AppLauncherV2 {

    private static final String TAG = "windmill_launcher";
    protected Context mContext;
    /**
     * Jobs in registration order; the background loop walks them in this order, and a repeated key
     * stays as a separate entry.
     */
    private List<Pair<String, Class<? extends AbsLauncherJob>>> mJobList = new ArrayList<>();
    /**
     * Keys of jobs whose execute has returned. The code always locks this inside the mJobListeners
     * monitor, so marking a job finished and registering a listener cannot interleave.
     */
    private final Set<String> mFinishedJob = new HashSet<>();
    private LauncherTask mLauncherTask;
    private WMLTimingLogger mTimingLogger;
    private LauncherContext mLauncherContext;
    /**
     * Listener lists keyed by job key; each list is a CopyOnWriteArrayList, so iterating it while
     * another thread appends does not fail.
     */
    private final Map<String, List<LauncherJobListener>> mJobListeners = new ConcurrentHashMap<>();
    /**
     * Created in launch(); listener callbacks and error delivery are posted through it onto the
     * main looper.
     */
    private Handler mMainThreadHandler;
    private IWMLContext mWMLContext;
    /**
     * Additions and the delivery loop in onError both synchronize on this list itself.
     */
    private final List<LauncherErrorListener> mErrorListenerList = new ArrayList<>();

    private static final String STATE_LAUNCHER = "launcher";

    @SuppressLint("StaticFieldLeak")
    private class LauncherTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Checked only at the top of each loop iteration, so a job that is already running
         * completes before the loop stops.
         */
        private boolean mCancel = false;
        /**
         * Set once every job has been dispatched; New and Main jobs may still be running at that
         * point.
         */
        private boolean mFinish = false;

        public void cancel() {
            mCancel = true;
        }

        public boolean isFinish() {
            return mFinish;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            for (Pair<String, Class<? extends AbsLauncherJob>> item : mJobList) {
                if (mCancel) {
                    return false;
                }
                Class<? extends AbsLauncherJob> clazz = item.second;
                Constructor constructor;
                try {
                    Class<?>[] para = new Class[2];
                    para[0] = String.class;
                    para[1] = AppLauncherV2.class;
                    // getDeclaredConstructor together with setAccessible below lets a job class
                    // keep this constructor non-public.
                    constructor = clazz.getDeclaredConstructor(para);
                } catch (Exception e) {
                    String errorInfo = clazz.getSimpleName() + " getDeclaredConstructor error";
                    LauncherError error = new LauncherError();
                    error.errorCode = WMLError.ErrorType.LAUNCHER_COMMON_ERROR.errorCode;
                    error.errorMsg = e.toString();
                    onError(mMainThreadHandler, STATE_LAUNCHER, error);
                    return false;
                }
                constructor.setAccessible(true);
                AbsLauncherJob runThread;
                try {
                    runThread = (AbsLauncherJob) constructor.newInstance(item.first, AppLauncherV2.this);
                } catch (Exception e) {
                    String errorInfo = clazz.getSimpleName() + " newInstance error";
                    LauncherError error = new LauncherError();
                    error.errorCode = WMLError.ErrorType.LAUNCHER_COMMON_ERROR.errorCode;
                    error.errorMsg = e.toString();
                    onError(mMainThreadHandler, STATE_LAUNCHER, error);
                    return false;
                }
                LauncherMode launcherMode = null;
                try {
                    // getMethod finds only a public execute with exactly these parameter types; if
                    // it is absent, launcherMode stays null and the defaults below apply.
                    Method method = clazz.getMethod("execute", Context.class, IWMLContext.class, LauncherContext.class);
                    launcherMode = method.getAnnotation(LauncherMode.class);
                } catch (NoSuchMethodException e) {
                    String errorInfo = clazz.getSimpleName() + " getMethod error";
                }

                AbsLauncherJob.ThreadType type;
                String tag, desc, track;
                if (launcherMode == null) {
                    type = AbsLauncherJob.ThreadType.Launcher;
                    track = tag = desc = "";
                } else {
                    type = launcherMode.thread();
                    tag = launcherMode.tag();
                    desc = launcherMode.desc();
                    track = launcherMode.track();
                }
                // Empty annotation values fall back: tag and track become the job key and desc
                // becomes the base class's simple name, so a job "download" without an annotation
                // runs on the Launcher thread with timing split "download".
                if (TextUtils.isEmpty(tag)) {
                    tag = item.first;
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = AbsLauncherJob.class.getSimpleName();
                }
                if (TextUtils.isEmpty(track)) {
                    track = item.first;
                }
                String msg = tag + " " + desc;
                // New and Main return as soon as the job is scheduled, so the next job can start
                // before they finish; only Launcher jobs hold up the loop.
                switch (type) {
                    case New:
                        executeJobInNewThread(item.first, runThread);

                        break;
                    case Main:
                        executeJobInMainThread(item.first, runThread);

                        break;
                    case Launcher:
                        // afterJob callbacks are posted to the main thread, so they run after this
                        // loop has moved on, and any exception a listener throws is swallowed.
                        runThread.execute(mContext, mWMLContext, mLauncherContext);
                        synchronized (mJobListeners) {
                            synchronized (mFinishedJob) {
                                List<LauncherJobListener> list = mJobListeners.get(item.first);
                                if (list != null) {
                                    for (final LauncherJobListener listener : list) {
                                        mMainThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    listener.afterJob(mLauncherContext);
                                                } catch (Exception e) {
                                                    // crash for customer listener
                                                }
                                            }
                                        });
                                    }
                                }
                                // The key is added while both monitors are held, so a concurrent
                                // addJobListener either sees the job as finished or has its
                                // listener in the list just iterated.
                                mFinishedJob.add(item.first);
                            }
                        }
                        if (mTimingLogger != null) {
                            mTimingLogger.addSplit(track);
                        }
                        break;
                }
            }
            mFinish = true;
            return true;
        }
    }

    /**
     * Instances come only from Builder.
     */
    private AppLauncherV2() {
    }

  public static class Builder {
      private AppLauncherV2 mLauncher;

      public Builder(Context context, IWMLContext appContext) {
          mLauncher = new AppLauncherV2();
          mLauncher.mContext = context;
          mLauncher.mWMLContext = appContext;
      }

      /**
       * An empty key or null class only prints a stack trace and returns the builder, so the chain
       * continues without that job.
       */
      public Builder registerJob(String key, Class<? extends AbsLauncherJob> clazz) {
          if (TextUtils.isEmpty(key) || clazz == null) {
              try {
                  throw new IllegalAccessException("job name or job class cant't be null");
              } catch (IllegalAccessException e) {
                  e.printStackTrace();
              }
              return this;
          }
          Pair<String, Class<? extends AbsLauncherJob>> pair = new Pair<>(key, clazz);
          mLauncher.mJobList.add(pair);
          return this;
      }

      public Builder addErrorListener(LauncherErrorListener listener) {
          mLauncher.mErrorListenerList.add(listener);
          return this;
      }

      /**
       * Unlike the public addJobListener, this neither checks the finished set nor locks.
       */
      public Builder addJobListener(String finishTag, LauncherJobListener listener) {
          if (mLauncher.mJobListeners.containsKey(finishTag) &&
                  mLauncher.mJobListeners.get(finishTag) != null) {
              mLauncher.mJobListeners.get(finishTag).add(listener);
          } else {
              List<LauncherJobListener> listeners = new CopyOnWriteArrayList<>();
              listeners.add(listener);
              mLauncher.mJobListeners.put(finishTag, listeners);
          }
          return this;
      }

      public AppLauncherV2 build() {
          return mLauncher;
      }
  }

    /**
     * Stops the loop before its next job; jobs that are running or already scheduled on another
     * thread are not interrupted.
     */
    public void destroy() {
        mLauncherTask.cancel();
    }

    /**
     * Each call replaces the context, the handler and the task; the loop runs on AsyncTask's
     * shared pool rather than the serial executor.
     */
    public void launch(AppCodeModel appCode, WMLPerfLog wmlPerfLog,  WMLTimingLogger timingLogger) {
        // The handler has to exist before the task starts, because both job completion and onError
        // post through it.
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mLauncherContext = new LauncherContext();
        mLauncherContext.appCode = appCode;
        mLauncherContext.performanceLogger = wmlPerfLog;
        mLauncherContext.timingLogger = timingLogger;
        mTimingLogger = timingLogger;
        mLauncherTask = new LauncherTask();
        mLauncherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    List<LauncherJobListener> getJobListener(String finishTag) {
        return mJobListeners.get(finishTag);
    }

    /**
     * Error path for jobs: cancelling first means no further job starts, then the error is posted
     * to every error listener.
     */
    void onError(String currentTag, LauncherError error){
        if (mLauncherTask != null) {
            mLauncherTask.cancel();
        }
        onError(mMainThreadHandler, currentTag, error);
    }

    /**
     * the caller should be in a thread which is not main thread.
     * if the target job was finished this function returned immediately.
     * or this function would wait until the job finished, an error was reported
     * or the timeout (in seconds) passed
     */
    public boolean waitForJobEnd(String targetJob, long timeout) throws InterruptedException {
        // A one-element array lets the anonymous listeners write the result that this method
        // returns.
        final boolean[] result = new boolean[]{false};
        final CountDownLatch latch = new CountDownLatch(1);

        LauncherJobListener jobListener = new LauncherJobListener() {
            @Override
            public void afterJob(LauncherContext context) {
                result[0] = true;
                latch.countDown();
            }

            @Override
            public void update(String tag, LauncherContext context) {
            }
        };
        /*
        if job was finished, return true immediately
         */
        if (addJobListener(targetJob, jobListener)) {
            return true;
        }

        // An error from any job releases the waiter with false; this listener stays registered
        // after the method returns.
        LauncherErrorListener errorListener = new LauncherErrorListener() {
            @Override
            public void onError(String currentTag, LauncherContext context, LauncherError error) {
                result[0] = false;
                latch.countDown();
            }
        };
        addErrorListener(errorListener);

        // A finished job's afterJob is delivered on the main thread, so a main-thread caller would
        // block its own release. With a timeout of 5 this waits at most 5 seconds and returns
        // false if neither listener fired.
        latch.await(timeout, TimeUnit.SECONDS);

        return result[0];
    }


    /**
     * Runs the wrapped runnable on an AsyncTask pool thread; a null runnable does nothing.
     */
    private static class NewTask extends AsyncTask<Void, Void, Void> {
        private Runnable mRunnable;

        NewTask(Runnable runnable) {
            mRunnable = runnable;
        }
        @Override
        protected Void doInBackground(Void... params) {
            if (mRunnable != null) {
                mRunnable.run();
            }
            return null;
        }
    };

    /**
     * Runs the job on its own pool task and then performs the same completion steps as Launcher
     * jobs, posting afterJob to the main thread, marking the key finished, and adding a timing
     * split named by the key.
     */
    private void executeJobInNewThread(final String key, final AbsLauncherJob runThread) {
        NewTask newTask = new NewTask(new Runnable() {
            @Override
            public void run() {
                runThread.execute(mContext, mWMLContext, mLauncherContext);
                synchronized (mJobListeners) {
                    synchronized (mFinishedJob) {
                        List<LauncherJobListener> list = mJobListeners.get(key);
                        if (list != null) {
                            for (final LauncherJobListener listener : list) {
                                mMainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            listener.afterJob(mLauncherContext);
                                        } catch (Exception e) {
                                            // crash for customer listener
                                        }
                                    }
                                });
                            }
                        }
                        // For New-mode jobs the finished set records the registration key.
                        mFinishedJob.add(key);
                    }
                }
                if (mTimingLogger != null) {
                    mTimingLogger.addSplit(key);
                }
            }
        });
        newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The job and its completion run inside one main-thread post, so afterJob is called directly
     * and in order rather than posted again.
     */
    private void executeJobInMainThread(final String key, final AbsLauncherJob runThread) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                runThread.execute(mContext, mWMLContext, mLauncherContext);
                synchronized (mJobListeners) {
                    synchronized (mFinishedJob) {
                        List<LauncherJobListener> list = mJobListeners.get(key);
                        if (list != null) {
                            for (final LauncherJobListener listener : list) {
                                try {
                                    listener.afterJob(mLauncherContext);
                                } catch (Exception e) {
                                    // crash for customer listener
                                }
                            }
                        }
                        // For Main-mode jobs the finished set records the registration key.
                        mFinishedJob.add(key);
                    }
                }
                if (mTimingLogger != null) {
                    mTimingLogger.addSplit(key);
                }
            }
        });
    }

    /**
     * Returns true without registering when the key has already finished, so the caller must act
     * at once; otherwise it appends to or creates the key's list and returns false.
     */
    public boolean addJobListener(String finishTag, LauncherJobListener listener) {
        synchronized (mJobListeners) {
            synchronized (mFinishedJob) {
                if (mFinishedJob.contains(finishTag)) {
                    return true;
                }
            }
            if (mJobListeners.containsKey(finishTag) &&
                    mJobListeners.get(finishTag) != null) {
                mJobListeners.get(finishTag).add(listener);
            } else {
                List<LauncherJobListener> listeners = new CopyOnWriteArrayList<>();
                listeners.add(listener);
                mJobListeners.put(finishTag, listeners);
            }
            return false;
        }
    }

    /**
     * Blocks until the loop returns: true when every job was dispatched, false after a cancel or a
     * job construction error.
     */
    public boolean waitingLauncherEnd() throws ExecutionException, InterruptedException {
        return mLauncherTask.get();
    }

    /**
     * True only once the loop has dispatched every job.
     */
    public boolean isFinish() {
        return mLauncherTask.isFinish();
    }

    public void addErrorListener(LauncherErrorListener listener) {
        synchronized (mErrorListenerList) {
            mErrorListenerList.add(listener);
        }
    }

    /**
     * Error listeners are called on the handler's thread in the order they were added, each with
     * the shared launcher context.
     */
    private synchronized void onError(Handler Handle, final String currentTag, final LauncherError error) {
        Handle.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mErrorListenerList) {
                    for (LauncherErrorListener listener : mErrorListenerList) {
                        listener.onError(currentTag, mLauncherContext, error);
                    }
                }
            }
        });
    }
}
