/*
 * Passes each upload unit through the optional IUploadFilter on pool threads, then hands it to the
 * scheduler with zero delay. Units with a non-null key are filtered one at a time per key: the
 * first claims the key in keyQueues, later ones wait in that key's queue, and each finished run
 * starts the next waiter. Map and set updates happen under lock, while filtering itself runs
 * outside it.
 */
package com.alibaba.sharkupload.core;

import android.text.TextUtils;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;
import com.alibaba.sharkupload.core.util.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class FilterCenter {
	private final LinkedHashSet<AbUploadUnit> activeUnits = new LinkedHashSet<AbUploadUnit>();
	/**
	 * A key mapped to null has one unit in filtering and none waiting; a non-null queue holds
	 * waiting units in arrival order.
	 */
	private final Map<Object, Queue<AbUploadUnit>> keyQueues = new HashMap<Object, Queue<AbUploadUnit>>();
	// 线程的同步锁
	private Object lock = new Object();
	private IScheduler scheduler;
	private IUploadFilter filter;

	public FilterCenter(IScheduler scheduler,IUploadFilter filter){
		this.scheduler = scheduler;
		this.filter = filter;
	}
	
	public void enqueue(final AbUploadUnit unit) {
		LogProxy.getInstance().i("FilterCenter", "过滤任务,hash=" + unit.hashCode());

		ThreadPoolProxy.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Registration happens on a pool thread, so enqueue returns before the unit is
				// queued or filtered.
				final Object key = unit.getKey();
				synchronized (lock) {
					if (key != null) {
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
							runFilter(unit);
						}
					} else {
						activeUnits.add(unit);
						runFilter(unit);
					}
				}
			}

		});

	}

	private void runFilter(final AbUploadUnit<FileKey> unit) {
		ThreadPoolProxy.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final FileKey key = unit.getKey();
				if (filter != null) {
					if (!filter.onFilter(unit.getRequest()) && key != null) {
						if (!TextUtils.equals(unit.getRequest().getFilePath(),
								key.fileMD5)) {
							MD5.checkFile(new File(unit.getRequest().getFilePath()), key.fileMD5);
						}
					}
					
					// The request's file key is cleared after filtering, whatever the filter
					// returned.
					unit.getRequest().setFileKey(null);
					unit.getKey();

				}
				synchronized (lock) {
					activeUnits.remove(unit);
					if (key != null) {
						Queue<AbUploadUnit> keyQueue = keyQueues.get(key);
						if (keyQueue == null || keyQueue.isEmpty()) {
							keyQueues.remove(key);
						} else {
							AbUploadUnit remove = keyQueue.poll();
							if (remove == null) {
								keyQueues.remove(key);
							} else {
								activeUnits.add(remove);
								runFilter(remove);
							}
						}
					}
					// Every unit reaches the scheduler once its filter run ends, including units
					// that waited here; the scheduler then applies its own per-key queueing.
					scheduler.addDelay(unit, 0);
				}
			}
		});
	}
	
	/**
	 * 取消任务
	 * 
	 * @param unit
	 */
	public void cancelUnit(final AbUploadUnit unit) {
		ThreadPoolProxy.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				scheduler.cancel(unit);
			}
		});
	}

	public void setScheduler(IScheduler scheduler){
		this.scheduler = scheduler;
	}
	
	public void setFilter(IUploadFilter filter){
		this.filter = filter;
	}
	
	public IUploadFilter getFilter(){
		return filter;
	}
}
