/*
 * Uploads one local file to the Wantu media service in 2 MB blocks, as an mp4 or a jpg, and
 * reports progress, success or failure to a WantuUploadCallback. upload picks a token getter for
 * the situation and hands it to uploadFile, which either starts the transfer or, if the cached
 * token is the wrong-token marker, refreshes it on a background thread and calls itself again.
 * startUploadFile starts a new task or resumes the one WantuManager has registered for the same
 * file path. The two listeners handle library events, and both read the shared retry counter and
 * callback. VideoUploadController holds the cancel and pause flags, the task id and the listeners,
 * so a later resume can pick up where the upload stopped.
 */
package com.alibaba.mobileim.upload;

import android.os.SystemClock;

import com.alibaba.mobileim.account.WxNetAccount;
import com.alibaba.mobileim.account.WxNetAccountManager;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 按块上传文件的通用类 视频和图片都用此类，通过fileType区分格式
 */
public class WantuFileChunkUpload {

	/**
	 * Account key used to look up login state in WxNetAccountManager and to read or refresh the
	 * token from the token getter.
	 */
	private String account;
	private String filePath;
	private WantuUploadCallback callback;
	private String responseInfo;
	/**
	 * NUM_PROGRESS reports raw byte counts; any other value is treated as a percentage by
	 * updateProgress and the completion handlers.
	 */
	private final int progressType;
	/**
	 * MP4 sends customFormat "mp4"; every other value, not just JPG, sends "jpg".
	 */
	private final int fileType;
	private final VideoUploadController controller;
	/**
	 * Token-error retries for a running transfer; shared by both listeners and never reset, so one
	 * instance retries at most three times in all.
	 */
	private int retryTime = 0;// 重试次数
	/**
	 * Counted only after a token refresh is scheduled while the account is logged in; three of
	 * them end the upload with FAIL.
	 */
	private int initretryTime = 0;// 已登录时 重试次数
	/**
	 * Counted when a refresh is scheduled while the account is not logged in; twelve of them end
	 * the upload with FAIL.
	 */
	private int notOnlineRetryTime = 0;// 未登录 重试次数
	/**
	 * Stored so that VideoUploadController.resume can restart the upload in the same mode when no
	 * task id exists yet.
	 */
	private int situationType;
	private String TAG = "WantuFileChunkUpload";

	public static final int MP4 = 0;
	public static final int JPG = 1;

	/**
	 * Mode that takes its token from HttpWanTuWebTokenGetter; S_UPLOAD_FOR_PUBLISH uses
	 * HttpWanTuTranscodeTokenGetter instead.
	 */
	public static final int S_UPLOAD_FOR_SEND_VIDEO = 0x65;
	public static final int S_UPLOAD_FOR_PUBLISH = 0x66;

	/**
	 * Error code passed to callback.onError when the controller's cancel flag is found set.
	 */
	public static final int CODE_USER_CANCELLED = 412;

	/**
	 * Values for progressType; see updateProgress for how each is computed.
	 */
	public static final int NUM_PROGRESS = 0;
	public static final int PERCENT_PROGRESS = 1;

	/**
	 * HTTP-style codes; FAIL (400) is the code that, together with a token-related message,
	 * triggers a token refresh and retry.
	 */
	public interface ErrorCode {
		// 错误码
		public static final int OK = 200;
		public static final int FAIL = 400;
		public static final int Unauthorized = 401;
		public static final int NotAllowed = 403;
		public static final int ResourceNotFound = 404;
		public static final int RequestThrottled = 429;
		public static final int InternalError = 500;
		public static final int Timeout = 504;
	}

	/**
	 * Server status names matched as substrings of failure messages; in this class only
	 * InvalidToken and BadRequest are checked.
	 */
	public interface StatusCode {
		// 状态码
		public static final String OK = "OK";
		public static final String ServiceStop = "ServiceStop";
		public static final String InvalidArgument = "InvalidArgument";
		public static final String InvalidSid = "InvalidSid";
		public static final String InvalidToken = "InvalidToken";
		public static final String Unauthorized = "Unauthorized";
		public static final String InvalidNamespace = "InvalidNamespace";
		public static final String InvalidUploadPolicy = "InvalidUploadPolicy";
		public static final String NameDuplicated = "NameDuplicated";
		public static final String LimitExceeded = "LimitExceeded";
		public static final String ResourceNotFound = "ResourceNotFound";
		public static final String NotAllowed = "NotAllowed";
		public static final String NotAllowedFileType = "NotAllowedFileType";
		public static final String ContextExpired = "ContextExpired";
		public static final String RequestThrottled = "RequestThrottled";
		public static final String InternalError = "InternalError";
		public static final String CallbackError = "CallbackError";
		public static final String Timeout = "Timeout";
		public static final String NonEmpty = "NonEmpty";
		public static final String BadRequest = "BadRequest";
		public static final String SignError = "SignError";
		public static final String MediaTypeError = "MediaTypeError";
	}

	/**
	 * Nothing starts until upload is called. The controller is used on every path, so it must be
	 * set; resume before start also needs controller.setWantuFileChunkUpload(this).
	 */
	public WantuFileChunkUpload(String account, String filePath,
			WantuUploadCallback callback, int progressType, int fileType,
			VideoUploadController controller) {
		this.account = account;
		this.filePath = filePath;
		this.callback = callback;
		this.progressType = progressType;
		this.fileType = fileType;
		this.controller = controller;
	}

	/**
	 * Builds options and a token getter for the mode, then hands off to uploadFile; a paused
	 * controller returns before any work, and a situationType other than the two constants builds
	 * options but uploads nothing.
	 */
	public void upload(int situationType) {
		this.situationType = situationType;
		if (isPaused()) {
			return;
		}
		File currentFile = new File(filePath);
		Map<String, String> customMap = new HashMap<String, String>();
		if (fileType == MP4) {
			customMap.put("customFormat", "mp4");
		} else {
			customMap.put("customFormat", "jpg");
		}
		if (SysUtil.isDebug()) {
			WxLog.d(
					TAG + "@sv",
					"customMap.appkey: "
							+ SysUtil.getAppKey());
		}
		// A 2,097,152-byte block size means, for example, a 5 MB file goes up in three blocks; the
		// tag is the elapsed-realtime clock as text.
		com.alibaba.sdk.android.media.upload.UploadOptions currentUploadOptions = new UploadOptions.Builder()
				.tag(String.valueOf(SystemClock.elapsedRealtime()))
				.customVariableMap(customMap).blockSize(2 * 1024 * 1024).build();
		if (situationType == S_UPLOAD_FOR_SEND_VIDEO) {
			if (SysUtil.isDebug()) {
				WxLog.d(
						TAG + "@pub",
						"upload situationType = S_UPLOAD_FOR_SEND_VIDEO: "
								+ situationType);
			}
			uploadFile(currentFile, currentUploadOptions,
					new HttpWanTuWebTokenGetter(this.account));
		} else if (situationType == S_UPLOAD_FOR_PUBLISH) {
			if (SysUtil.isDebug()) {
				WxLog.d(
						TAG + "@pub",
						"upload situationType = S_UPLOAD_FOR_PUBLISH: "
								+ situationType);
			}
			uploadFile(currentFile, currentUploadOptions,
					new HttpWanTuTranscodeTokenGetter(this.account));
		}
	}

	/**
	 * Records the file, options and getter on the controller before checking cancel and pause, so
	 * those values are set even when the method returns early. Cancel is checked first and also
	 * reports USER_CANCELLED.
	 */
	private void uploadFile(final File currentFile,
			final UploadOptions currentUploadOptions,
			final IHttpWantuTokenGetter httpWanTuTokenGetter) {
		controller.setCurrentFile(currentFile);
		controller.setCurrentUploadOptions(currentUploadOptions);
		controller.setCurrentHttpWantuTokenGetter(httpWanTuTokenGetter);
		if (isCancelled()) {
			return;
		}

		if (isPaused()) {
			return;
		}
		// A cached token equal to "wrongWebToken" means a usable token must be fetched before
		// uploading.
		String token = httpWanTuTokenGetter.fileIOGetWanTuToken(this.account);
		if (!token.equals("wrongWebToken")) {
			WxLog.d(TAG + "@pub", "startUploadFile");
			startUploadFile(currentFile, currentUploadOptions,
					httpWanTuTokenGetter);
		} else {
			WxLog.d(TAG + "@pub", "uploadFile token wrong");
			// Another refresh is allowed while fewer than 3 logged-in and fewer than 12 logged-out
			// attempts have been counted; if both limits are reached, no branch matches and no
			// callback fires.
			if (initretryTime < 3 && notOnlineRetryTime < 12) {
				// Runs off the calling thread; each path in it ends by calling uploadFile again,
				// which checks the token and counters anew.
				ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
					@Override
					public void execute() {
						WxNetAccount account = WxNetAccountManager.getInstance()
								.getAccount(WantuFileChunkUpload.this.account);
						if (account != null
								&& account.getLoginState() == WxConstant.WXLoginState.success
										.getValue()) {
							WxLog.d(TAG + "@pub", "account.isLoginSuccess()");
							httpWanTuTokenGetter
									.netIOGetWanTuToken(new IWxCallback() {

										@Override
										public void onSuccess(Object... arg0) {
											WxLog.d(
													TAG + "@pub",
													"httpWanTuTokenGetter.netIOGetWanTuToken onSuccess()");
											if (SysUtil.isDebug()) {
												WxLog.d(
														TAG
																+ "@sv@pub",
														"netIOGetWanTuWebToken finished, token is "
																+ httpWanTuTokenGetter
																		.fileIOGetWanTuToken(WantuFileChunkUpload.this.account));
											}
											uploadFile(currentFile,
													currentUploadOptions,
													httpWanTuTokenGetter);
										}

										@Override
										public void onProgress(int arg0) {
										}

										@Override
										public void onError(int arg0,
												String arg1) {
											WxLog.d(
													TAG + "@pub",
													"httpWanTuTokenGetter.netIOGetWanTuToken onError()"
															+ arg0 + arg1);
											// Error -10 from the token fetch is passed straight to
											// the caller; any other error falls through to another
											// uploadFile attempt.
											if (arg0 == -10) {
												callback.onError(-10, arg1);
											} else {
												if (SysUtil.isDebug()) {
													WxLog.d(
															TAG
																	+ "@sv@pub",
															"netIOGetWanTuWebToken finished, token is "
																	+ httpWanTuTokenGetter
																			.fileIOGetWanTuToken(WantuFileChunkUpload.this.account));
												}
												uploadFile(currentFile,
														currentUploadOptions,
														httpWanTuTokenGetter);
											}
										}

									});
						} else {
							// Not logged in: wait 500 ms, reset the getter's account and try
							// again, each pass adding one to notOnlineRetryTime.
							WxLog.d(TAG + "@pub", "account.needWaitForLogin()");// 等待登陆时
							if (SysUtil.isDebug()) {
								WxLog.d(
										TAG
												+ "@sv@pub",
										"current not login sleep 100ms to continue, current token is "
												+ httpWanTuTokenGetter
														.fileIOGetWanTuToken(WantuFileChunkUpload.this.account));
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							httpWanTuTokenGetter.setAccount(WantuFileChunkUpload.this.account);
							uploadFile(currentFile, currentUploadOptions,
									httpWanTuTokenGetter);
						}
					}
				});

				// The counters are updated here, on the calling thread, after the background task
				// is queued, using a fresh login check that may differ from the one the task
				// makes.
				WxNetAccount account = WxNetAccountManager.getInstance()
						.getAccount(this.account);
				if (account != null
						&& account.getLoginState() == WxConstant.WXLoginState.success
								.getValue()) {
					initretryTime++;
				} else {
					notOnlineRetryTime++;
				}
			} else if (initretryTime >= 3 && notOnlineRetryTime < 12) {
				// Logged-in refreshes are used up while logged-out ones remain: report FAIL with
				// the current token in the message.
				WxLog.d(TAG + "@pub", "initretryTime>=3&&notOnlineRetryTime<12"
						+ "no validToken,tried 3 times,current Token is: "
						+ httpWanTuTokenGetter.fileIOGetWanTuToken(account));
				callback.onError(ErrorCode.FAIL,
						"no validToken,tried 3 times,current Token is: "
								+ httpWanTuTokenGetter
										.fileIOGetWanTuToken(account));
			} else if (initretryTime < 3 && notOnlineRetryTime >= 12) {
				// Logged-out waits are used up: report FAIL the same way.
				WxLog.d(TAG + "@pub", "initretryTime<3&&notOnlineRetryTime>=12"
						+ "notOnlineRetryTime for 1 minute,current Token is : "
						+ httpWanTuTokenGetter.fileIOGetWanTuToken(account));
				callback.onError(ErrorCode.FAIL,
						"notOnlineRetryTime for 1 minute,current Token is : "
								+ httpWanTuTokenGetter
										.fileIOGetWanTuToken(account));
			}
		}
	}

	/**
	 * A file path that WantuManager has an id for resumes that task; otherwise a new task starts
	 * and its id is registered under the path. Both listeners are built each time and stored on
	 * the controller, so later resume calls use the newest ones. Returns the task id, or null when
	 * paused.
	 */
	private String startUploadFile(File currentFile, UploadOptions options,
			final IHttpWantuTokenGetter httpWanTuTokenGetter) {
		if (isPaused()) {
			return null;
		}
		String id = WantuManager.getInstance().getTaskUploading(filePath);
		NewTaskUploadListener newTaskUploadListener = new NewTaskUploadListener(
				currentFile, options, httpWanTuTokenGetter);
		ResumeUploadListener resumeUploadListener = new ResumeUploadListener(
				currentFile, options, httpWanTuTokenGetter);
		controller.setCurrentNewTaskUploadListener(newTaskUploadListener);
		controller.setCurrentResumeUploadListener(resumeUploadListener);
		if (id == null) {
			WxLog.d(TAG + "@pub",
					"startUploadFile filePath = " + filePath
							+ ";taskUploading==null");
			// The token passed here is the cached one that uploadFile just found valid.
			id = WantuManager.getWantuService(SysUtil.getApplication()).upload(
					currentFile, options, newTaskUploadListener,
					httpWanTuTokenGetter.fileIOGetWanTuToken(account));
			controller.setCurrentTaskId(id);
			WantuManager.getInstance().taskUploadingStart(filePath, id);
		} else {
			// The resume path gives the library only the id and the resume listener; options and
			// token are not passed again.
			WxLog.d(TAG + "@pub",
					"resumeUploadFile filePath = " + filePath
							+ ";taskUploading!=null");
			WantuManager.getWantuService(SysUtil.getApplication()).resumeUpload(
					id, resumeUploadListener);
			controller.setCurrentTaskId(id);
		}
		return id;
	}

	/**
	 * Has side effects on a true result: unregisters the file path and sends USER_CANCELLED to the
	 * callback, so callers only need to return.
	 */
	private boolean isCancelled() {
		if (controller.isCancelled()) {
			WantuManager.getInstance().taskUploadingFinished(filePath);
			callback.onError(CODE_USER_CANCELLED, "userCancelled");
			return true;
		}
		return false;
	}

	private boolean isPaused() {
		return controller.isPaused();
	}

	/**
	 * Percent mode example: 3,145,728 of 8,388,608 bytes gives (int) 37.5 = 37. current equal to
	 * total is set to 100 directly, which also covers zero of zero bytes without dividing.
	 */
	private void updateProgress(long current, long total) {
		if (progressType == NUM_PROGRESS) {
			if (callback != null) {
				WxLog.d(TAG + "@pub", "onUploading >> " + current);
				callback.onProgress(current);
			}
		} else {
			int progress;
			if (current == total) {
				progress = 100;
			} else {
				progress = (int) (100.0 * current / total);
			}
			if (callback != null) {
				WxLog.d(TAG + "@pub", "onUploading >> " + progress);
				callback.onProgress(progress);
			}
		}
	}

	/**
	 * Receives the UploadTask on success, a code and message on error, and either a byte count or
	 * a percent, depending on progressType.
	 */
	public interface WantuUploadCallback {
		void onSuccess(Object... arg0);

		void onError(int error, String msg);

		void onProgress(long progress);
	}

	/**
	 * Listener used when an existing task is resumed; it differs from NewTaskUploadListener only
	 * in also handling failure code 10110.
	 */
	public class ResumeUploadListener implements UploadListener {

		private File currentfile;
		private UploadOptions options;
		private IHttpWantuTokenGetter httpWanTuTokenGetter;

		public ResumeUploadListener(File currentFile, UploadOptions options,
				IHttpWantuTokenGetter httpWanTuTokenGetter) {
			this.currentfile = currentFile;
			this.options = options;
			this.httpWanTuTokenGetter = httpWanTuTokenGetter;
		}

		@Override
		public void onUploading(UploadTask arg0) {
			updateProgress(arg0.getCurrent(), arg0.getTotal());
		}

		@Override
		public void onUploadFailed(UploadTask uploadTask,
				final FailReason failReason) {
			// A 400 failure whose message names InvalidToken or BadRequest, with fewer than 3
			// retries spent, refreshes the token in the background and runs startUploadFile again,
			// which resumes the task if its id is still registered.
			if (failReason.getCode() == ErrorCode.FAIL
					&& failReason.getMessage() != null
					&& (failReason.getMessage().contains(StatusCode.InvalidToken) || failReason
							.getMessage().contains(StatusCode.BadRequest))
					&& retryTime < 3) {
				retryTime++;
				WxLog.d(TAG + "@pub", "onUploadFailed InvalidToken,retry "
						+ retryTime);
				ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
					@Override
					public void execute() {
						httpWanTuTokenGetter.netIOGetWanTuToken(null);
						startUploadFile(currentfile, options,
								httpWanTuTokenGetter);
					}
				});
			} else if (failReason.getMessage() != null
					&& failReason.getMessage().contains(
							" network is not connected")) {
				WxLog.d(TAG + "@pub", "onUploadFailed 网络不佳导致上传失败,请检查网络并重试!");
				callback.onError(failReason.getCode(), failReason.getMessage());
			} else if (failReason.getCode() == 10110) {
				// Code 10110: unregister the path so that startUploadFile finds no id and starts a
				// fresh upload of the whole file.
				WxLog.d(TAG + "@pub", "onUploadFailed 恢复上传失败，重新上传!");
				WantuManager.getInstance().taskUploadingFinished(filePath);
				startUploadFile(currentfile, options, httpWanTuTokenGetter);
			} else {
				if (callback != null) {
					WxLog.d(
							TAG + "@pub",
							"onUploadFailed callback.onError(failReason.getCode(), failReason.getMessage());"
									+ failReason.getCode()
									+ failReason.getMessage());
					callback.onError(failReason.getCode(),
							failReason.getMessage());
				}
			}
		}

		/**
		 * Sends a final progress (total bytes or 100) before success and unregisters the path, so
		 * the next upload of the same file starts new; nothing happens if callback is null.
		 */
		@Override
		public void onUploadComplete(UploadTask task) {
			WxLog.d(TAG + "@pub", "onUploadComplete");
			if (callback != null) {
				if (progressType == NUM_PROGRESS) {
					if (callback != null) {
						callback.onProgress(task.getTotal());
					}
				} else {
					if (callback != null) {
						callback.onProgress(100);
					}
				}
				WantuManager.getInstance().taskUploadingFinished(filePath);
				callback.onSuccess(task);
			}
		}

		/**
		 * The path is always unregistered, but the caller hears of it only when the controller's
		 * cancel flag is set, through isCancelled.
		 */
		@Override
		public void onUploadCancelled(UploadTask arg0) {
			WantuManager.getInstance().taskUploadingFinished(filePath);
			WxLog.d(TAG + "@pub", "任务被取消!");
			if (isCancelled()) {
				return;
			}
		}
	}

	/**
	 * Listener for a freshly started task; failure handling matches ResumeUploadListener except
	 * that code 10110 gets no special case and goes to the callback.
	 */
	public class NewTaskUploadListener implements UploadListener {

		private File currentfile;
		private UploadOptions options;
		private IHttpWantuTokenGetter httpWanTuTokenGetter;

		public NewTaskUploadListener(File currentFile, UploadOptions options,
				IHttpWantuTokenGetter httpWanTuTokenGetter) {
			this.currentfile = currentFile;
			this.options = options;
			this.httpWanTuTokenGetter = httpWanTuTokenGetter;
		}

		@Override
		public void onUploading(UploadTask arg0) {
			updateProgress(arg0.getCurrent(), arg0.getTotal());
		}

		@Override
		public void onUploadFailed(UploadTask uploadTask,
				final FailReason failReason) {
			if (failReason.getCode() == ErrorCode.FAIL
					&& failReason.getMessage() != null
					&& (failReason.getMessage().contains(StatusCode.InvalidToken) || failReason
							.getMessage().contains(StatusCode.BadRequest))
					&& retryTime < 3) {
				retryTime++;
				WxLog.d(TAG + "@pub", "onUploadFailed InvalidToken,retry "
						+ retryTime);

				// The refreshed token is fetched without a callback before startUploadFile runs
				// again on the same background task.
				ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
					@Override
					public void execute() {
						httpWanTuTokenGetter.netIOGetWanTuToken(null);

						startUploadFile(currentfile, options,
								httpWanTuTokenGetter);
					}
				});
			} else if (failReason.getMessage() != null
					&& failReason.getMessage().contains(
							" network is not connected")) {
				WxLog.d(TAG + "@pub", "onUploadFailed 网络不佳导致上传失败,请检查网络并重试!");
				callback.onError(failReason.getCode(), failReason.getMessage());
			} else {
				if (callback != null) {
					WxLog.d(
							TAG + "@pub",
							"onUploadFailed callback.onError(failReason.getCode(), failReason.getMessage());"
									+ failReason.getCode()
									+ failReason.getMessage());
					callback.onError(failReason.getCode(),
							failReason.getMessage());
				}
			}
		}

		@Override
		public void onUploadComplete(UploadTask task) {
			WxLog.d(TAG + "@pub", "onUploadComplete");
			if (callback != null) {
				if (progressType == NUM_PROGRESS) {
					if (callback != null) {
						callback.onProgress(task.getTotal());
					}
				} else {
					if (callback != null) {
						callback.onProgress(100);
					}
				}
				WantuManager.getInstance().taskUploadingFinished(filePath);
				callback.onSuccess(task);
			}
		}

		@Override
		public void onUploadCancelled(UploadTask arg0) {
			WantuManager.getInstance().taskUploadingFinished(filePath);
			WxLog.d(TAG + "@pub", "任务被取消!");
			if (isCancelled()) {
				return;
			}
		}
	}

	/**
	 * Handle shared between the caller and the upload: the upload writes the current task id,
	 * file, options, getter and listeners into it, and the caller uses it to cancel, pause or
	 * resume.
	 */
	public static class VideoUploadController {

		/**
		 * Set only through setWantuFileChunkUpload; resume needs it to restart an upload that was
		 * paused before any task id existed.
		 */
		WantuFileChunkUpload currentWantuFileChunkUpload = null;
		String currentTaskId = null;
		UploadListener currentResumeUploadListener = null;
		UploadListener currentNewTaskUploadListener = null;
		File currentFile = null;// 要上传的文件
		UploadOptions currentUploadOptions = null;
		IHttpWantuTokenGetter currentHttpWantuTokenGetter = null;
		private boolean isCancelled = false;
		private boolean isPaused = false;

		public void setCurrentTaskId(String currentTaskId) {
			this.currentTaskId = currentTaskId;
		}

		public void setCurrentNewTaskUploadListener(
				UploadListener currentNewTaskUploadListener) {
			this.currentNewTaskUploadListener = currentNewTaskUploadListener;
		}

		public void setCurrentResumeUploadListener(
				UploadListener currentResumeUploadListener) {
			this.currentResumeUploadListener = currentResumeUploadListener;
		}

		public boolean isCancelled() {
			return isCancelled;
		}

		public boolean isPaused() {
			return isPaused;
		}

		public String getCurrentTaskId() {
			return currentTaskId;
		}

		/**
		 * The flag stops uploadFile before its next token attempt; a task already running is
		 * cancelled through the library, and its cancel event reaches the listener's
		 * onUploadCancelled.
		 */
		public void cancel() {
			isCancelled = true;
			if (currentTaskId != null) {
				WantuService.getInstance().cancelUpload(currentTaskId);
			}
		}

		/**
		 * Before a task exists, the flag makes upload, uploadFile and startUploadFile return
		 * early, leaving currentTaskId null for resume to detect.
		 */
		public void pause() {
			isPaused = true;
			if (currentTaskId != null) {
				WantuService.getInstance().pauseUpload(currentTaskId);
			}
		}

		/**
		 * Does nothing unless paused. With a task id, resumes through the stored resume listener;
		 * without one, reruns upload in the stored situation mode. Both the id and the listener
		 * are set by startUploadFile.
		 */
		public void resume() {
			if (isPaused) {
				isPaused = false;
				if (currentTaskId != null) {
					if (currentResumeUploadListener != null) {
						WantuService.getInstance().resumeUpload(currentTaskId,
								currentResumeUploadListener);
					}
				} else {
					// Example: pause during the token wait leaves no task id, so resume calls
					// upload again from the beginning.
					if (currentWantuFileChunkUpload != null) {
						currentWantuFileChunkUpload
								.upload(currentWantuFileChunkUpload.situationType);
					}
				}
			}
		}

		public void setCurrentFile(File context) {
			this.currentFile = context;
		}

		public void setCurrentUploadOptions(UploadOptions context) {
			this.currentUploadOptions = context;
		}

		public void setCurrentHttpWantuTokenGetter(
				IHttpWantuTokenGetter context) {
			this.currentHttpWantuTokenGetter = context;
		}

		public void setWantuFileChunkUpload(WantuFileChunkUpload context) {
			currentWantuFileChunkUpload = context;
		}
	}
}
