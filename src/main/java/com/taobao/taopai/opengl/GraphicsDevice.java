/*
 * Runs one HandlerThread and DefaultCommandQueue per driver context. The constructor posts
 * context-0 creation to queue 0 and posts to each other queue a task that first blocks on that
 * creation. This ensures the shared context exists before the others bind. The device description
 * is set on queue 0's thread under this object's monitor and read through getDescription or
 * waitForDescription. close posts a release to each queue and then quits the threads.
 */
package com.taobao.taopai.opengl;

import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.Closeable;
import java.util.concurrent.FutureTask;

public class GraphicsDevice implements Closeable {
	private DeviceDescription description;
	private final Driver driver;
	private final HandlerThread[] threads;
	private final DefaultCommandQueue[] queues;

	GraphicsDevice(Driver driver, Object nativeConfig) {
		this.driver = driver;

		final int count = driver.getApiLevel();
		this.threads = new HandlerThread[count];
		this.queues = new DefaultCommandQueue[count];

		final String name = driver.getRendererName();

		for (int i = 0; i < threads.length; ++i) {
			threads[i] = new HandlerThread(name + i);
			threads[i].start();
		}

		for (int i = 0; i < queues.length; ++i) {
			final Looper looper = threads[i].getLooper();
			queues[i] = new DefaultCommandQueue(i, looper, driver, this);
		}

		// The task's result is always null; get() in initQueue serves only to wait. If initDevice
		// throws, get() throws an ExecutionException and that queue's context is not bound.
		final FutureTask<Object> nativeDevice = new FutureTask<>(() -> initDevice(nativeConfig));
		queues[0].post(nativeDevice);

		for (int i = 1; i < queues.length; ++i) {
			DefaultCommandQueue queue = queues[i];
			FutureTask<Void> initQueue = new FutureTask<>(() -> initQueue(queue, nativeDevice));
			queue.post(initQueue);
		}
	}

	private Object initDevice(Object nativeConfig) throws Exception {
		final int apiLevel = driver.createHandle(0, nativeConfig);
		final DeviceDescription descr = new DeviceDescription(apiLevel);

		synchronized (GraphicsDevice.this) {
			description = descr;
			GraphicsDevice.this.notifyAll();
			return null;
		}
	}

	@Override
	public void close() {
		for (int index = 0; index < queues.length; ++index) {
			final DefaultCommandQueue queue = queues[index];
			queues[index] = null;
			// Runs on each queue's own thread, so that thread's current context is the one
			// released. Slots are nulled first, so getQueue returns null after close.
			queue.handler.post(() -> releaseQueue(queue));
		}

		// prevent new jobs from being posted
		for (final HandlerThread thread : threads) {
			// quitSafely still runs messages already posted, including the release tasks above,
			// before the looper stops.
			thread.quitSafely();
		}
	}

	public int getQueueCount() {
		return queues.length;
	}

	public synchronized DeviceDescription getDescription() {
		return description;
	}

	@NonNull
	public RenderOutput createOutput(Object nativeWindow) {
		return driver.createOutput(nativeWindow);
	}

	/**
	 * timeout is in milliseconds and restarts on each loop turn. The method returns only once the
	 * description is set, or with null if interrupted first.
	 */
	public synchronized DeviceDescription waitForDescription(int timeout) {
		while (null == description) {
			try {
				wait(timeout);
			} catch (InterruptedException e) {
				break;
			}
		}
		return description;
	}

	public DefaultCommandQueue getQueue(int queueId) {
		return queues[queueId];
	}

	/**
	 * For nonzero ids the driver ignores nativeConfig, so the null value from nativeDevice is fine
	 * here.
	 */
	private Void initQueue(DefaultCommandQueue queue, FutureTask<Object> nativeDevice) throws Exception {
		final Object nativeConfig = nativeDevice.get();
		driver.createHandle(queue.contextId, nativeConfig);
		return null;
	}

	private void releaseQueue(DefaultCommandQueue queue) {
		driver.release(queue.contextId);
	}
}
