/*
 * Serializes upload units by key on one background HandlerThread. addDelay, finish and cancel only
 * post messages, and SchedulerHandler turns them into insertUnit, finishUnit and cancelUnit on
 * that thread, so activeUnits and keyQueues change only there. One unit per non-null key runs at a
 * time; later ones wait in the key's queue until the running one finishes or is cancelled. Once
 * nothing runs or waits, an idle message quits the thread 600000 ms (ten minutes) later, and the
 * next post starts a new one.
 */
package com.alibaba.sharkupload.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.alibaba.anynetwork.ANRequest;
import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class SharkScheduler implements IScheduler {
	// 活动线程
	// 使用LinkedHashSet加快查询速度
	private final LinkedHashSet<AbUploadUnit> activeUnits = new LinkedHashSet<AbUploadUnit>();
	/**
	 * A key mapped to null has one running unit and no waiters; a non-null queue lists waiters in
	 * arrival order.
	 */
	private final Map<Object, Queue<AbUploadUnit>> keyQueues = new HashMap<Object, Queue<AbUploadUnit>>();

	private Handler handler;

	// 线程的同步锁
	private final Object lock = new Object();

	@Override
	public void addDelay(AbUploadUnit unit, long delayMillis) {
		postMessage(unit, null, delayMillis,
				-791613430);
	}

	@Override
	public void finish(AbUploadUnit unit) {
		postMessage(unit, null, 0, -791613429);
	}

	@Override
	public void cancel(AbUploadUnit unit) {
		postMessage(unit, null, 0, -791613428);
	}

	private void runUnit(AbUploadUnit unit) {
		unit.setStatus(3);
		ThreadPoolProxy.getInstance().execute(unit);
	}

	private void insertUnit(AbUploadUnit unit) {
		LogProxy.getInstance().i("DefaultScheduler", "插入任务,hash=" + unit.hashCode());
		// Status 6 is what cancelUnit sets. A unit cancelled before its insert arrives, or whose
		// request is flagged cancelled, therefore never starts.
		if (unit.getStatus() == 6
				|| unit.getRequest().isCanceled()) {
			return;
		}
		unit.setStatus(2);
		final Object key = unit.getKey();
		// Keyless units start at once and are never recorded in activeUnits or keyQueues.
		if (key == null) {
			// 不需要进行锁检查
			runUnit(unit);
		} else {
			if (keyQueues.containsKey(key)) {
				Queue<AbUploadUnit> keyQueue = keyQueues.get(key);
				if (keyQueue == null) {
					keyQueue = new LinkedList<AbUploadUnit>();
					keyQueues.put(key, keyQueue);
				}
				keyQueue.add(unit);
			} else {
				activeUnits.add(unit);
				keyQueues.put(key, null);
				runUnit(unit);
			}
		}
	}

	private void finishUnit(AbUploadUnit unit) {
		LogProxy.getInstance().i("DefaultScheduler", "结束任务,hash=" + unit.hashCode());
		activeUnits.remove(unit);

		final Object key = unit.getKey();
		if (key == null) {
			return;
		}

		Queue<AbUploadUnit> keyQueue = keyQueues.get(key);
		if (keyQueue == null || keyQueue.isEmpty()) {
			keyQueues.remove(key);
		} else {
			// The next waiter inherits the key, so the key entry stays in the map while it runs.
			AbUploadUnit remove = keyQueue.remove();
			activeUnits.add(remove);
			runUnit(remove);
		}

		// 插入定时任务
		if (keyQueues.isEmpty() && activeUnits.isEmpty()) {
			// Any later postMessage removes this pending idle message, so new work arriving within
			// the ten minutes keeps the thread alive.
			synchronized (lock) {
				if (handler != null) {
					Message obtainMessage = handler
							.obtainMessage(-559038737);
					handler.sendMessageDelayed(obtainMessage,
							600000L);
				}
			}
		}
	}

	private void cancelUnit(AbUploadUnit unit) {
		LogProxy.getInstance().i("DefaultScheduler", "取消任务,hash=" + unit.hashCode());
		ANRequest request = unit.getRequest();
		request.setCanceled(true);
		AbUploadUnit remove = null;
		boolean active = false;
		Iterator<AbUploadUnit> iterator = activeUnits.iterator();
		while (iterator.hasNext()) {
			AbUploadUnit next = iterator.next();
			// Units are matched by request, so the bare unit that SharkService.cancelUpload builds
			// around the same request finds the real one.
			if(request.equals(next.getRequest())){
				remove = next;
				remove.setStatus(6);
				iterator.remove();
				active = true;
				break;
			}
		}
		// For a unit that is not running, the waiting queues are searched key by key and the
		// search stops at the first match; a null queue means nothing waits under that key.
		if (remove == null) {
			for (Map.Entry<Object, Queue<AbUploadUnit>> entry : keyQueues
					.entrySet()) {
				Queue<AbUploadUnit> keyQueue = entry.getValue();
				if (keyQueue == null) {
					continue;
				}
				Iterator<AbUploadUnit> it = keyQueue.iterator();
				while(it.hasNext()){
					AbUploadUnit queueNext = it.next();
					if(request.equals(queueNext.getRequest())){
						remove = queueNext;
						remove.setStatus(6);
						it.remove();
						break;
					}
				}
				if (remove != null) {
					break;
				}
			}
		}

		// Removing an active unit starts the next unit in that key's queue; a unit that was only
		// waiting is just taken out of the queue.
		if (remove != null && active) {
			final Object key = remove.getKey();
			if (key != null) {
				Queue<AbUploadUnit> keyQueue = keyQueues.get(key);
				if (keyQueue == null || keyQueue.isEmpty()) {
					keyQueues.remove(key);
				} else {
					AbUploadUnit queueRemove = keyQueue.poll();
					activeUnits.add(queueRemove);
					runUnit(queueRemove);
				}
			}

		}

		// 插入定时任务
		if (keyQueues.isEmpty() && activeUnits.isEmpty()) {
			synchronized (lock) {
				if (handler != null) {
					Message obtainMessage = handler
							.obtainMessage(-559038737);
					handler.sendMessageDelayed(obtainMessage,
							600000L);
				}
			}
		}
	}

	private void postMessage(AbUploadUnit unit, IUploadFilter filter,
			long delayMillis, int action) {
		synchronized (lock) {
			if (handler == null) {
				// The thread is created lazily on the first post and again after an idle quit;
				// hander is the thread, and handler is the Handler on its looper.
				HandlerThread hander = new HandlerThread("DefaultScheduler",
						Process.THREAD_PRIORITY_BACKGROUND);
				hander.start();
				handler = new SchedulerHandler(hander.getLooper());
			}

			Message message = handler.obtainMessage(action);
			DelayedMessage obj = new DelayedMessage();
			obj.unit = unit;
			obj.filter = filter;
			obj.delayMillis = delayMillis;
			message.obj = obj;
			handler.removeMessages(-559038737);
			handler.sendMessageDelayed(message, delayMillis);
		}
	}

	private static class DelayedMessage {
		AbUploadUnit unit;
		IUploadFilter filter;
		long delayMillis;
	}

	private class SchedulerHandler extends Handler {
		public SchedulerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -559038737:
				synchronized (lock) {
					if (handler != null) {
						LogProxy.getInstance().i("DefaultScheduler", "排队器休眠");
						// Quitting ends the HandlerThread; nulling handler under lock makes the
						// next postMessage build a fresh thread.
						handler.getLooper().quit();
						handler = null;
					}
				}
				return;
			case -791613430:
			case -791613429:
			case -791613428:
				DelayedMessage obj = (DelayedMessage) msg.obj;
				try {
					switch (msg.what) {
					case -791613430:
						insertUnit(obj.unit);
						break;
					case -791613429:
						finishUnit(obj.unit);
						break;
					case -791613428:
						cancelUnit(obj.unit);
						break;
					}
				} catch (Exception e) {
					UploadExceptionHandlerProxy.getInstance().handle(
							new UploadException(e,
									"An exception occured during doAction()! token="
											+ msg.what));
				}
				break;
			}
		}
	}
}
