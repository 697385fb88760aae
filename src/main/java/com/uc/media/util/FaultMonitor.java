/*
 * Counts attempts at a guarded operation in a lock file that holds an int count and a long time in
 * seconds. Each construction under the lock records one more attempt; reset() writes the count
 * back to 0 and releases the lock, so attempts that never reach reset accumulate. After three
 * unreset attempts, valid is false until 86400 seconds have passed since the last recorded
 * attempt.
 */
package com.uc.media.util;

public final class FaultMonitor extends ProcessLock2.ProcessMutex {

	public boolean valid = true;
	
	private int count = 0;
	private long lastOperatorTime = System.currentTimeMillis() / 1000;
	
	private final int maxCount = 3;
	private final int retryIntervalSeconds = 86400;
	
	public FaultMonitor(String path) {
		super(path);
		
		if (!isLocked()) {
			Logger2.error("ucmedia.FaultMonitor", "init with " + this.path + " failed.");
			return;
		}
		
		//read state from file
		try {
			if (file.length() >= 8) {
				count = file.readInt();
				lastOperatorTime = file.readLong();
			}
		} catch (Throwable e) {
			Logger2.error("ucmedia.FaultMonitor", "read from " + this.path + " failed: " + e);
		}
		
		long currentTime = System.currentTimeMillis() / 1000;
		//ensure state value correct
		if (count < 0) {
			count = 0;
		}
		// A stored time in the future is pulled back to now, so the retry wait cannot be
		// stretched.
		if (lastOperatorTime > currentTime) {
			lastOperatorTime = currentTime;
		}
		//adjust & ensure state data reasonable
		if (count >= maxCount && (currentTime - lastOperatorTime) >= retryIntervalSeconds) {
			Logger2.verbose("ucmedia.FaultMonitor", "invalid - had operator count: " + count + ", last operator time: " + lastOperatorTime);
			Logger2.info("ucmedia.FaultMonitor", "time to retry");
			count = 0;
		}
		
		valid = (count < maxCount);
		if (valid) {
			Logger2.verbose("ucmedia.FaultMonitor", "valid - had operator count: " + count + ", last operator time: " + lastOperatorTime);
			//record current status
			count++;
			writeState(count, currentTime);
		} else {
			Logger2.warn("ucmedia.FaultMonitor", "invalid - had operator count: " + count + ", last operator time: " + lastOperatorTime);
		}
	}
	
	private void writeState(int operatorCount, long operatorTime) {
		if (!isLocked()) {
			return;
		}
		
		try {
			file.seek(0);
			file.writeInt(operatorCount);
			file.writeLong(operatorTime);
		} catch (Throwable t) {
			Logger2.error("ucmedia.FaultMonitor", "write to " + path + " failed: " + t);
		}
	}
	
	public final void reset() {
		if (valid) {
			writeState(0, System.currentTimeMillis() / 1000);
		}
		
		super.unlock();
	}
}
