/*
 * Runs a logging facade whose real work happens on a single background HandlerThread, through
 * methods looked up by reflection on a data-flow class. init stores the app config, starts the
 * worker and queues message 1 so that the reflected init runs first. createLogInstance and set
 * only post messages after that, and LogRecord posts each submitted log as message 3.
 * WorkerHandler routes each message code to one reflected method, so every reflected call runs on
 * the worker thread in posting order.
 */
package com.uc.wpk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.webkit.ValueCallback;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public final class WpkFactory {

	private static Method initMethod;
	private static Method createLogInstanceMethod;
	private static Method onReceiveValueMethod;
	private static Method getMethod;
	private static Method setMethod;
	private static Method handleMessageMethod;
	
	//异步调用队列
	public static ConcurrentHashMap<Integer, ConcurrentLinkedQueue<ValueCallback<Pair<Message, Message>>>> pendingCallbacks = new ConcurrentHashMap<Integer, ConcurrentLinkedQueue<ValueCallback<Pair<Message, Message>>>>();
	
	/**
	 * Handle returned by createLogInstance. On the worker thread, message 2 fills logInstance and
	 * then clears args once it has been used.
	 */
	public static final class LogRecord implements ValueCallback {
		public Object logInstance;
		public Map<String, Object> args;

		@Override
		public final void onReceiveValue(Object value) {
			// Message 2 for this record was posted to the same handler before the record was
			// returned. It is therefore handled before any message 3 from here, so logInstance is
			// normally set by the time a log is submitted.
			Object[] objs = new Object[] {this, (Message)value};
			Message.obtain(workerHandler, 3, objs).sendToTarget();
		}
	};
	
	private static boolean initialized = false;
	public static HandlerThread workerThread;
	public static WorkerHandler workerHandler;
	public static Map<String, Object> appConfig;
	private static boolean reflectionLoaded = false;
	
	//记录所有的log_kind为log_file的logtype,防止重复
	private static ConcurrentHashMap<String, Boolean> fileLogTypes = new ConcurrentHashMap<String, Boolean>();
	public static volatile JSONObject properties = new JSONObject();
	
	static void ensureLoaded() {
		loadMethods();
	}
	
	/**
	 * The lookup is tried only once, because reflectionLoaded becomes true even when it throws.
	 * Any method not found stays null, and later invokes on it throw, which the worker's catch
	 * blocks log.
	 */
	private static void loadMethods() {
		synchronized (WpkFactory.class) {
			if (!reflectionLoaded) {
				try {
					Class<?> dataFlowClass = Class.forName("com.uc.wpk.UCDataFlow");
					
					initMethod = dataFlowClass.getMethod("init", Map.class);
					createLogInstanceMethod = dataFlowClass.getMethod("createLogInstance", Map.class);
					onReceiveValueMethod = dataFlowClass.getMethod("onReceiveValue", Message.class);
					getMethod = dataFlowClass.getMethod("get", int.class, Object.class);
					setMethod = dataFlowClass.getMethod("set", int.class, Object.class, Object.class);
					handleMessageMethod = dataFlowClass.getMethod("handleMessage", Message.class);
				}
				catch (Exception exception) {
					com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(exception);
				}
				reflectionLoaded = true;
			}
		}
	}
	
	public static void registerCallback(int msgWhat,
			ValueCallback<Pair<Message, Message>> callback) {
		// Null callbacks are dropped. Each message code gets its own queue, which is created on
		// its first registration.
		if (callback != null) {
			ConcurrentLinkedQueue<ValueCallback<Pair<Message, Message>>> queue = pendingCallbacks.get(msgWhat);
			if (queue == null) {
				queue = new ConcurrentLinkedQueue<ValueCallback<Pair<Message, Message>>>();
				pendingCallbacks.put(msgWhat, queue);
			}
			queue.add(callback);
		}
	}
	
	public static ValueCallback<Message> createLogInstance(Map<String, Object> args) {
		if (!initialized) {
			WpkLog.log("WPKDebugLog", "createLogInstance: WPKFactory is not initialized");
			return null;
		}
		
		// Validation runs in this order: both keys are present, log_kind is 0 or 1, log_type is
		// non-null and has no hyphen, and a kind 1 type has not been used before. Only after all
		// checks pass is a kind 1 type recorded, so a rejected call claims nothing; for example, a
		// second kind 1 call with type "crash" returns null.
		if (args == null || !args.containsKey("log_kind") || !args.containsKey("log_type")) {
			WpkLog.log("WPKDebugLog", "createLogInstance: must contain log kind or log type");
			return null;
		}
		
		Integer logKind = (Integer) args.get("log_kind");
		if (logKind == null || logKind < 0 || logKind > 1) {
			WpkLog.log("WPKDebugLog", "createLogInstance: error in set log kind:" + logKind);
			return null;
		}
		
		String logType = (String) args.get("log_type");
		if (logType == null || logType.indexOf("-") >= 0) {
			WpkLog.log("WPKDebugLog", "createLogInstance: invalid log type:" + logType);
			return null;
		}
		
		if (logKind.intValue() == 1 && fileLogTypes.containsKey(logType)) {
			WpkLog.log("WPKDebugLog", "createLogInstance: duplicated file kind log type:"+logType);
			return null;
		}
		
		if (logKind.intValue() == 1) {
			fileLogTypes.put(logType, new Boolean(true));
		}
		
		LogRecord log = new LogRecord();
		log.args = args;
		// Creation of the underlying instance is deferred to the worker, so the record is returned
		// at once with logInstance still null.
		Message.obtain(workerHandler, 2, log).sendToTarget();
		return log;
	}
	
	public synchronized static void init(Map<String, Object> args) {
		if (initialized) {
			WpkLog.log("WPKDebugLog", "WPK init failed: already initialized.");
			return;
		}
		
		// All three keys must be present. A failed call leaves initialized false, so init can be
		// called again.
		if (args == null || !args.containsKey("appid") || !args.containsKey("app_secret") || !args.containsKey("context")) {
			WpkLog.log("WPKDebugLog", "WPK init failed: need more args");
			return;
		}
		
		appConfig = args;
		
		workerThread = new HandlerThread("WPKWorker", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		workerThread.start();
		Looper workerLooper = workerThread.getLooper();
		workerHandler = new WorkerHandler(workerLooper);
		// Message 1 is queued before initialized is set, so it comes ahead of every message that
		// createLogInstance, set or LogRecord can post.
		workerHandler.sendEmptyMessage(1);
		initialized = true;
		return;
	}
	
	/**
	 * 获取property
	 *
	 */
	public static Object get(int type, Object args) {
		if (type == 1) {
			return new Boolean(initialized);
		}
		
		if (type == 3) {
			return properties;
		}
		
		// Type 2 with a null argument or an argument of 2 returns a 16-character string drawn from
		// the 62 letters and digits. Any other argument value, or an unknown type, gives null.
		if (type == 2) {
			int bytes = 2;
			if (args != null) {
				bytes = ((Integer)args).intValue();
			}
			
			if (bytes == 2) {
				String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
				StringBuffer randomStrBuf = new StringBuffer();
				Random random = new Random();
				for(int i=0;i<16;i++)
					randomStrBuf.append(chars.charAt(random.nextInt(62)));
				return randomStrBuf.toString();
			}
		}
		
		return null;
	}
	
	/**
	 * 设置property
	 *
	 */
	public static void set(int type, Object arg1, Object arg2) {
		// Calls made before init are dropped silently. Otherwise the three values travel as
		// message 4 to the reflected set method.
		if (!initialized) {
			return;
		} else {
			Object[] args = new Object[] {new Integer(type), arg1, arg2};
			Message.obtain(workerHandler, 4, args).sendToTarget();
		}
	}

	public static final class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			// The first message handled, normally message 1, triggers the reflective lookup on
			// this thread.
			ensureLoaded();
			
			try {
				// Codes 10000 to 20000 inclusive are passed whole to the reflected handleMessage,
				// just like codes 5 and 6 below.
				if (msg.what >= 10000 && msg.what <= 20000) {
					try {
						handleMessageMethod.invoke(null, msg);
					}
					catch (Exception exception) {
						WpkLog.log("WPKDebugLog", "handleMessage: close record log error");
					}
					return;
				}
				
				switch (msg.what) {
					case 1:
					{
						//init
						try {
							initMethod.invoke(null, appConfig);
						}
						catch (Exception exception) {
							WpkLog.log("WPKDebugLog", "handleMessage: init wpk error");
						}
						break;
					}
					case 2:
					{
						//创建记录日志的logger
						try {
							LogRecord log = (LogRecord) msg.obj;
							log.logInstance = createLogInstanceMethod.invoke(null, log.args);
							log.args = null;
						}
						catch (Exception exception) {
							WpkLog.log("WPKDebugLog", "handleMessage: create instance error");
						}
						break;
					}
					case 3: //提交日志
					{
						// Unlike the other cases, this invoke has no try of its own, so a failure
						// here reaches the outer catch, which logs the stack trace.
						Object[] args = (Object[]) msg.obj;
						LogRecord log = (LogRecord) args[0];
						Message logMsg = (Message) args[1];
						if (log.logInstance != null) {
							onReceiveValueMethod.invoke(log.logInstance, logMsg);
						}
						else {
							WpkLog.log("WPKDebugLog", "handleMessage: commit log without instance error");
						}
						
						break;
					}
					case 4:
					{
						//设置配置
						Object[] args = (Object[]) msg.obj;
						int type = (Integer) args[0];
						Object arg1 = args[1];
						Object arg2 = args[2];
						try {
							setMethod.invoke(null, type, arg1, arg2);
						}
						catch (Exception exception) {
							WpkLog.log("WPKDebugLog", "handleMessage: set property error");
						}
						break;
					}
					case 5: //更新配置
					case 6:
					{
						try {
							handleMessageMethod.invoke(null, msg);
						}
						catch (Exception exception) {
							WpkLog.log("WPKDebugLog", "handleMessage: upate config error");
						}
						break;
					}
				}
			}
			catch(Exception exception) {
				WpkLog.log("WPKDebugLog", "handleMessage: unknown error, stack is:\n" + Log.getStackTraceString(exception));
			}
		}
	}
}
