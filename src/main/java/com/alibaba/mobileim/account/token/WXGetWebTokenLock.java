/*
 * Coordinates concurrent token refreshes so that one caller fetches while others wait, with one
 * shared instance per token type. When wasSignalled is true, no fetch is pending: doWait clears it
 * and returns true to the first caller, later callers block for up to 10 seconds and get false,
 * and doNotifyAll sets the flag again and wakes them.
 */
package com.alibaba.mobileim.account.token;

import android.util.SparseArray;

import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WXGetWebTokenLock{

	private final Lock lock;
    private final Condition notEmpty;
    /**
     * Starts true, so the first doWait for a type is granted the fetch.
     */
    private volatile boolean wasSignalled = true;
    private byte type;
    private static final String TAG = "WXGetWebTokenLock";

    private WXGetWebTokenLock() {
        super();
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
    }

    /**
     * Keyed by the byte value of the type; access is synchronized on the map itself because
     * SparseArray is not thread-safe.
     */
    private static SparseArray<WXGetWebTokenLock> mLocksMap = new SparseArray<WXGetWebTokenLock>();
    public static WXGetWebTokenLock  getWXGetWebTokenLock(WxConstant.WXAppTokenType type) {
        synchronized (mLocksMap) {
            WXGetWebTokenLock lock = mLocksMap.get(type.getValue());
            if (lock != null) {
                return lock;
            } else {
                lock = new WXGetWebTokenLock();
                lock.setType(type.getValue());
                mLocksMap.put(type.getValue(),lock);
                return lock;
            }
        }

    }
  
    protected void setType(byte type){
    	this.type = type;
    }
    public void  doNotifyAll() throws InterruptedException {
        lock.lock();
        try {
			WxLog.d(TAG, "doNotifyAll");
            wasSignalled= true;
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public boolean doWait() throws InterruptedException {
        lock.lock();
        try {
          if (!wasSignalled){
        	  if(SysUtil.isDebug()){
        		WxLog.d(TAG, "await false " + type);
        	  }
        	  // The timeout result is only logged; after a timeout the flag is forced back to
        	  // true, so the next caller is granted a fetch.
        	  boolean result = notEmpty.await(10, TimeUnit.SECONDS);
			  WxLog.d(TAG, "doWait " + result);
        	  wasSignalled = true;
        	  return false;
        	  
          }else{
        	  WxLog.d(TAG, "await true " + type);
        	  wasSignalled = false;
          }
        } finally {
            lock.unlock();
        }
        return true;
    }
    
    public void waitForNotify() throws InterruptedException{
    	lock.lock();
    	try {
    		// Returns at once if the notify happened before this call, for example when the reply
    		// arrived before the caller got here.
    		if(!wasSignalled){
				boolean result = notEmpty.await(10, TimeUnit.SECONDS);
				WxLog.d(TAG, "waitForNotify " + result);
			}
		} finally {
			lock.unlock();
		}
    }

    protected void resetSignal(){
    	lock.lock();
    	try {
			wasSignalled = true;
		} finally {
			lock.unlock();
		}
    }

	/**
	 * Writes without taking the lock and relies on the field being volatile for visibility.
	 */
	public void setSignal(boolean state) {
		wasSignalled = state;
	}
}
