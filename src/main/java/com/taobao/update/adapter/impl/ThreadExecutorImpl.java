/*
 * Runs runnables off the main thread on AsyncTask background workers, either at once or after a
 * fixed sleep.
 */
package com.taobao.update.adapter.impl;

import android.os.AsyncTask;

import com.taobao.update.adapter.ThreadExecutor;

public class ThreadExecutorImpl implements ThreadExecutor{
	
	@Override
	public void delayExecute(final Runnable runnable, final int delaymillisecond) {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The sleep occupies a pool thread for the whole delay. If it is interrupted,
					// the runnable still runs early.
					Thread.sleep(delaymillisecond);
				} catch (InterruptedException e) {
				    e.printStackTrace();
				}
				runnable.run();
				return null;
			}
		};
		// AsyncTask.executeOnExecutor must be called on the main thread.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void execute(final Runnable runnable) {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				runnable.run();
				return null;
			}
		};
		// Plain execute uses AsyncTask's default executor, not the thread pool that delayExecute
		// uses.
		asyncTask.execute();
	}

}
