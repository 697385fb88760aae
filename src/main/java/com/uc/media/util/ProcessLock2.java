/*
 * A cross-process mutex built on an exclusive FileLock over a file opened read-write; subclasses
 * may also store data in that file. Construction blocks in channel.lock() until no other process
 * holds the lock, and any failure is logged and leaves isLocked() false. unlock() releases and
 * closes the lock, channel and file, nulling each so that a second call does nothing, and finalize
 * calls it for mutexes that were never unlocked.
 */
package com.uc.media.util;

import android.os.Build;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public interface ProcessLock2 {

	public static class ProcessMutex implements ProcessLock2 {
		
		protected String path;
		
		protected FileLock lock;
		protected RandomAccessFile file;
		protected FileChannel channel;
		
		public ProcessMutex(String lockPath) {
			this.path = lockPath;
			
			try {
				Logger2.info("ucmedia.ProcessMutex", "try to lock - " + path);

				this.file = new RandomAccessFile(lockPath, "rw");
				this.channel = file.getChannel();
				// Within one JVM, an overlapping lock on the same file throws instead of blocking,
				// and the exception lands in the catch below.
				this.lock = channel.lock();
				
				Logger2.info("ucmedia.ProcessMutex", "lock success - " + path);
			} catch (Throwable t) {
				Logger2.error("ucmedia.ProcessMutex", "lock " + path + " failed: " + t);
				
				t.printStackTrace();
			}
		}
		
		public final boolean isLocked() {
			return lock != null;
		}
		
		public final void unlock() {
			if (lock != null) {
				try {
					lock.release();
					Logger2.info("ucmedia.ProcessMutex", "unlock success - " + path);
				} catch (Throwable t) {
					Logger2.error("ucmedia.ProcessMutex", "unlock " + path + " failed: " + t);
				}
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						lock.close();
					} catch (Throwable t) {
					}
				}
				
				lock = null;
			}
			
			if (channel != null) {
				try {
					channel.close();
				} catch (Throwable t) {
				}
				
				channel = null;
			}
			
			if (file != null) {
				try {
					file.close();
				} catch (Throwable t) {
				}
				
				file = null;
			}
		}
		
		@Override
		protected void finalize() throws Throwable {
			this.unlock();
			
			super.finalize();
		}
	}
}
