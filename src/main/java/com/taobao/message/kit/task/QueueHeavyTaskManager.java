/*
 * Holds follow-up work per queue and releases it in enqueue order, however the underlying tasks
 * finish. enqueueHeavyTask files a HeavyTask under its queueKey in an insertion-ordered map.
 * Worker code later reports the outcome through invokeHeavyTaskSuccess or invokeHeavyTaskFail,
 * which flag the task and rescan its queue. The scan fires the callbacks of the leading finished
 * tasks and stops at the first unfinished one. All reads and writes of the shared queue map happen
 * while holding the single lock object.
 */
package com.taobao.message.kit.task;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueueHeavyTaskManager {
  /**
   * When true, each successful post job is logged with its queue and task keys.
   */
  public static boolean UPDEV = true;
  public static String TAG = "@QueueHeavyTaskManager";
  public static volatile QueueHeavyTaskManager mInstance = null;
  private HeavyTaskMap mHeavyTaskQueueMap = new HeavyTaskMap();
  private Object lock = new Object();


  private QueueHeavyTaskManager() {
  }

  /**
   * init runs once, inside the class lock, right after the single instance is created.
   */
  public static QueueHeavyTaskManager getInstance() {
    if (mInstance == null) {
      synchronized (QueueHeavyTaskManager.class) {
        if (mInstance == null) {
          mInstance = new QueueHeavyTaskManager();
          mInstance.init();
        }
      }
    }
    return mInstance;
  }

  public void init() {
    //存在必要的时候再做处理
  }


  @MainThread
  public void enqueueHeavyTask(HeavyTask heavyTask) {
    synchronized (lock) {
      @NonNull LinkedHashMap<String, HeavyTask> taskQueue = getOrCreateTaskLinkedMap(heavyTask.queueKey);
      // A repeated taskKey replaces the stored task but keeps its original position, because a
      // LinkedHashMap in insertion order ignores re-insertion of an existing key.
      taskQueue.put(heavyTask.taskKey, heavyTask);
    }

  }

  @NonNull
  private LinkedHashMap<String, HeavyTask> getOrCreateTaskLinkedMap(String queueKey) {
    // The only shown caller holds lock, so the lookup and the creation of a new queue cannot race.
    LinkedHashMap<String, HeavyTask> taskQueue = mHeavyTaskQueueMap.get(queueKey);
    if (taskQueue == null) {
      taskQueue = new LinkedHashMap<>();
      mHeavyTaskQueueMap.put(queueKey, taskQueue);
    }
    return taskQueue;
  }

  @WorkerThread
  private void removeHeavyTask(String queueKey, String taskKey) {
    synchronized (lock) {
      LinkedHashMap<String, HeavyTask> taskQueue = mHeavyTaskQueueMap.get(queueKey);
      if (taskQueue != null) {
        taskQueue.remove(taskKey);
      }
      // Drops an emptied queue so the outer map keeps no empty entries.
      if (taskQueue != null && taskQueue.size() == 0) {
        mHeavyTaskQueueMap.remove(queueKey);
      }
    }

  }


  @WorkerThread
  public void invokeHeavyTaskSuccess(String queueKey, String taskKey, Object[] result) {
    // This lookup and the scan that follows are both under lock.
    synchronized (lock) {
      LinkedHashMap<String, HeavyTask> map = mHeavyTaskQueueMap.get(queueKey);
      // An unknown queueKey is ignored. An unknown taskKey still triggers a scan, which can
      // release tasks that were flagged earlier.
      if (map != null) {
        HeavyTask task = map.get(taskKey);
        if (task != null) {
          task.taskSuccessed = true;
          task.result = result;
        }
        scanInvokePostJob(queueKey);
      }
    }
  }

  @WorkerThread
  public void invokeHeavyTaskFail(String queueKey, String taskKey) {
    synchronized (lock) {
      LinkedHashMap<String, HeavyTask> map = mHeavyTaskQueueMap.get(queueKey);
      if (map != null) {
        HeavyTask task = map.get(taskKey);
        if (task != null) {
          task.taskFail = true;
        }
        //注意: task失败了,仍旧要回调postJob的Fail方法
        scanInvokePostJob(queueKey);
      }
    }
  }

  @WorkerThread
  private void scanInvokePostJob(String queueKey) {
    synchronized (lock) {
      LinkedHashMap<String, HeavyTask> map = mHeavyTaskQueueMap.get(queueKey);
      if (map != null) {
        // Walks the queue in enqueue order, fires each finished task's callback and removes that
        // task.
        Iterator<Map.Entry<String, HeavyTask>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
          HeavyTask value = iterator.next().getValue();
          if (value == null) {
            continue;
          }
          if (value.taskSuccessed) {
            if (UPDEV) {
              Log.d(TAG, "postJob queueKey >> " + value.queueKey + ", taskKey >> " + value.taskKey);
            }
            value.taskHandled = true;
            // Callbacks run while lock is held and during iteration. A callback that enqueues a
            // new task into this same queue would make the fail-fast iterator throw
            // ConcurrentModificationException.
            value.postJobSucceed(value.taskKey, value.result);
            iterator.remove();
          } else if (value.taskFail) {
            value.taskHandled = true;
            value.postJobFail(value.taskKey);
            iterator.remove();
          } else {
            // Stopping at the first pending task keeps the callbacks in enqueue order. With A, B
            // and C enqueued, B finishing alone fires nothing; when A then succeeds, the scan
            // fires A and B and stops at C.
            break;
          }
        }
        if (map != null && map.size() == 0) {
          mHeavyTaskQueueMap.remove(queueKey);
        }
      }
    }

  }


  /**
   * Named type for the outer map from queueKey to that queue's ordered tasks.
   */
  class HeavyTaskMap extends HashMap<String, LinkedHashMap<String, HeavyTask>> {
  }

  /**
   * One unit of follow-up work. Subclasses supply the success and failure callbacks; the manager
   * sets the flags and stores result before the matching callback fires.
   */
  public static abstract class HeavyTask {
    public String queueKey;
    public String taskKey;
    public boolean taskSuccessed = false;
    public boolean taskHandled = false;
    public boolean taskFail = false;
    //task结果,用以回调参数
    public Object[] result = null;

    public HeavyTask(String queueKey, String taskKey) {
      this.queueKey = queueKey;
      this.taskKey = taskKey;
    }

    public abstract void postJobSucceed(String taskKey, Object[] results);

    public abstract void postJobFail(String taskKey);
  }

}
