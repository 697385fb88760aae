/*
 * Connects uploads to the anynetwork service interface. init, and later updateConfig, pull
 * pluggable parts from ANConfig, and each request becomes a SharkUploadUnit built from them. Async
 * requests pass through FilterCenter, which filters them and then hands them to the scheduler.
 * Sync requests are optionally filtered and run on the calling thread, and cancels wrap the
 * request in a bare unit that the scheduler matches by request. The size-strategy, retry-policy
 * and uploader factories must be set through the config before the first request, since every unit
 * is built by calling generate on each.
 */
package com.alibaba.sharkupload.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.anynetwork.ANRequest;
import com.alibaba.anynetwork.IANService;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.IUploadExceptionHandler;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;
import com.alibaba.sharkupload.core.history.dao.IFileHistoryDao;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusChangedReceiver;
import com.alibaba.sharkupload.core.retry.IRetryPolicyFactory;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.segment.SizeDecisionMaker;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategyFactory;
import com.alibaba.sharkupload.core.threadpool.IThreadPool;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.alibaba.sharkupload.core.upload.IUploaderFactory;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;
import com.alibaba.sharkupload.core.util.AppUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class SharkService implements IANService {

	/**
	 * Static, so one receiver serves every SharkService instance in the process; registerReceiver
	 * does nothing while it is set.
	 */
	private static NetworkStatusChangedReceiver networkReceiver;

	private IScheduler scheduler;
	/**
	 * Starts without a filter or scheduler; init and updateConfig fill them in from the config.
	 */
	private FilterCenter filterCenter = new FilterCenter(null, null);
	private IUploadResultParser resultParser;
	private IRetryPolicyFactory retryPolicyFactory;
	private ISizeDecisionStrategyFactory sizeStrategyFactory;
	private IUploaderFactory uploaderFactory;
	private IUploadFilter uploadFilter;

	private AtomicBoolean initialized = new AtomicBoolean(false);

	public SharkService(Application application) {
		AppUtil.setApplication(application);
	}

	@Override
	public void init(ANConfig config) {
		// A second init throws the exception built from code 65280. initialized is set only at the
		// end, so an init that throws part-way leaves it false.
		if (initialized.get()) {
			throw UploadException
					.generateAndHandleExceptionByCode(65280);
		}
		// Each property below is optional: a missing one keeps the current value rather than
		// clearing it.
		registerReceiver(AppUtil.getApplication());
		IThreadPool threadPool = (IThreadPool) config
				.getProperty("ISharkThreadPool");
		if (threadPool != null) {
			// The thread pool, file-history DAO and exception handler go into process-wide proxy
			// singletons, so they affect every instance; the other parts are kept in this
			// instance's fields.
			ThreadPoolProxy.getInstance().setThreadPool(threadPool);
		}

		IFileHistoryDao dao = (IFileHistoryDao) config
				.getProperty("IFileHistoryDao");
		if (dao != null) {
			FileHistoryDaoProxy.getInstance().setDao(dao);
		}

		IUploaderFactory uploaderFac = (IUploaderFactory) config
				.getProperty("ISharkUploaderFactory");
		if (uploaderFac != null) {
			uploaderFactory = uploaderFac;
		}

		IUploadExceptionHandler exceptionHandler = (IUploadExceptionHandler) config
				.getProperty("IUploadExceptionHandler");
		if (exceptionHandler != null) {
			UploadExceptionHandlerProxy.getInstance().setHandler(exceptionHandler);
		}
		
		IUploadFilter filter =(IUploadFilter)config.getProperty("IUploadFilter");
		if (filter != null) {
			uploadFilter = filter;
			// The filter is stored both here and in filterCenter; executeSync reads it back from
			// filterCenter.
			filterCenter.setFilter(uploadFilter);
		}
		
		IScheduler schedulers =(IScheduler)config.getProperty("IScheduler");
		if (schedulers != null) {
			scheduler = schedulers;
			filterCenter.setScheduler(scheduler);
		}
		
		ISizeDecisionStrategyFactory sizeStrategyFac = (ISizeDecisionStrategyFactory) config
				.getProperty("ISizeDecisionStrategyFactory");
		if (sizeStrategyFac != null) {
			sizeStrategyFactory = sizeStrategyFac;
		}

		IUploadResultParser resultParser = (IUploadResultParser) config
				.getProperty("IUploadResultParser");
		if (resultParser != null) {
			this.resultParser = resultParser;
		}

		IRetryPolicyFactory retryPolicyFac = (IRetryPolicyFactory) config
				.getProperty("IUploaderRetryPolicyFac");
		if (retryPolicyFac != null) {
			retryPolicyFactory = retryPolicyFac;
		}

		initialized.set(true);
	}

	@Override
	public void unInit() {
		// Only the receiver is released; the parts and the initialized flag remain, so calling
		// init again on this instance throws.
		unregisterReceiver(AppUtil.getApplication());
	}

	private static void registerReceiver(Context context) {
		if (networkReceiver == null) {
			networkReceiver = new NetworkStatusChangedReceiver();
			try {
				IntentFilter networkChangedFilter = new IntentFilter();
				networkChangedFilter
						.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.registerReceiver(networkReceiver, networkChangedFilter);
			} catch (Throwable e) {
				LogProxy.getInstance().e("SharkUploadService",
						"[registerReceive]registerReceive failed", e);
			}
		}
	}

	private static void unregisterReceiver(Context context) {
		try {
			if (networkReceiver != null) {
				context.unregisterReceiver(networkReceiver);
				// Clearing the static field lets a later registerReceiver register a new receiver.
				networkReceiver = null;
			}
		} catch (Throwable e) {
			LogProxy.getInstance().e("SharkUploadService",
					"[unRegisterReceive]unRegisterReceive failed", e);
		}
	}

	@Override
	public void updateConfig(ANConfig config) {

		IThreadPool threadPool = (IThreadPool) config
				.getProperty("ISharkThreadPool");
		if (threadPool != null) {
			ThreadPoolProxy.getInstance().setThreadPool(threadPool);
		}

		IFileHistoryDao dao = (IFileHistoryDao) config
				.getProperty("IFileHistoryDao");
		if (dao != null) {
			FileHistoryDaoProxy.getInstance().setDao(dao);
		}

		IUploaderFactory uploaderFac = (IUploaderFactory) config
				.getProperty("ISharkUploaderFactory");
		if (uploaderFac != null) {
			uploaderFactory = uploaderFac;
		}

		IUploadExceptionHandler exceptionHandler = (IUploadExceptionHandler) config
				.getProperty("IUploadExceptionHandler");
		if (exceptionHandler != null) {
			UploadExceptionHandlerProxy.getInstance().setHandler(exceptionHandler);
		}
		
		IUploadFilter filter =(IUploadFilter)config.getProperty("IUploadFilter");
		if (filter != null) {
			uploadFilter = filter;
			filterCenter.setFilter(uploadFilter);
		}
		
		IScheduler schedulers =(IScheduler)config.getProperty("IScheduler");
		if (schedulers != null) {
			scheduler = schedulers;
			filterCenter.setScheduler(scheduler);
		}
		
		ISizeDecisionStrategyFactory sizeStrategyFac = (ISizeDecisionStrategyFactory) config
				.getProperty("ISizeDecisionStrategyFactory");
		if (sizeStrategyFac != null) {
			sizeStrategyFactory = sizeStrategyFac;
		}

		IUploadResultParser resultParser = (IUploadResultParser) config
				.getProperty("IUploadResultParser");
		if (resultParser != null) {
			this.resultParser = resultParser;
		}

		IRetryPolicyFactory retryPolicyFac = (IRetryPolicyFactory) config
				.getProperty("IUploaderRetryPolicyFac");
		if (retryPolicyFac != null) {
			retryPolicyFactory = retryPolicyFac;
		}

	}

	/**
	 * 同步的上传任务
	 * 
	 * @param request
	 */
	public void executeSync(UploadRequest request) {
		if (request == null) {
			throw UploadException
					.generateAndHandleExceptionByCode(65281);
		}
		if (filterCenter.getFilter() != null) {
			// The filter's result is not used here. The unit then runs on the calling thread,
			// bypassing FilterCenter's per-key queue and the scheduler's insert step.
			filterCenter.getFilter().onFilter(request);
		}
		// Each request gets its own size strategy, a retry policy generated from that request, and
		// a fresh uploader.
		AbUploadUnit unit = new SharkUploadUnit(request, scheduler,
				resultParser, new SizeDecisionMaker(
						sizeStrategyFactory.generate()),
				retryPolicyFactory.generate(request), uploaderFactory.generate());
		unit.run();
	}

	/**
	 * 异步的上传任务插入队列
	 * 
	 * @param request
	 */
	public void enqueueRequest(UploadRequest request) {
		if (request == null) {
			throw UploadException
					.generateAndHandleExceptionByCode(65281);
		}
		AbUploadUnit unit = new SharkUploadUnit(request, scheduler,
				resultParser, new SizeDecisionMaker(
						sizeStrategyFactory.generate()),
				retryPolicyFactory.generate(request), uploaderFactory.generate());
		// Returns at once; filtering and scheduling happen later on pool threads.
		filterCenter.enqueue(unit);
	}

	/**
	 * 取消上传任务
	 * 
	 * @param cancelRequest
	 */
	public void cancelUpload(UploadRequest cancelRequest) {
		if (cancelRequest == null) {
			throw UploadException
					.generateAndHandleExceptionByCode(65281);
		}
		// Only the request is used when cancelling: the scheduler finds the queued or running unit
		// whose request equals this one, so the other parts can be null.
		AbUploadUnit cancelUnit = new SharkUploadUnit(cancelRequest, null,
				null, null, null, null);
		filterCenter.cancelUnit(cancelUnit);
	}

	public boolean isUploadRequest(UploadRequest request) {
		// Class.isInstance returns false for null, so a null request is reported as unsupported.
		return UploadRequest.class.isInstance(request);
	}
	
	@Override
	public void asyncRequest(ANRequest request) {
		// The casts throw ClassCastException for other request types; isSupportRequest is the
		// check that tells callers which requests fit.
		this.enqueueRequest((UploadRequest) request);
	}

	@Override
	public void cancelRequest(ANRequest request) {
		this.cancelUpload((UploadRequest) request);
	}

	@Override
	public boolean isSupportRequest(ANRequest request) {
		// The check comes before the cast, so a request that is not an UploadRequest returns
		// false.
		return request instanceof UploadRequest && this.isUploadRequest((UploadRequest) request);
	}

	@Override
	public void syncRequest(ANRequest request) {
		this.executeSync((UploadRequest) request);
	}

}
