/*
 * Packs and unpacks short-video messages, and uploads their files before they are sent. Outgoing
 * messages go through uploadAndSendVideoMessage or createAndSendVideoMessage. Local paths are
 * uploaded cover image first, then video, either as Wantu chunk uploads or, when Wantu is off,
 * through FileUploadMgr for listed app ids or when mtopsdk is on the classpath. The resulting URLs
 * reach sendShortVideoMsg, which fills the outgoing item and moves or copies the local files into
 * storage named by each URL's MD5. Incoming data is decoded into a VideoMsg and copied onto a
 * MessageItem; the first entry of an accompanying list then lends its msgId, and the list is
 * cleared. The only shared state is the cached result of the mtopsdk check.
 */
package com.alibaba.mobileim.message.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.itf.mimsc.VideoMsg;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.alibaba.mobileim.message.R;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IVideoMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.upload.HttpWanTuTranscodeTokenGetter;
import com.alibaba.mobileim.upload.HttpWanTuWebTokenGetter;
import com.alibaba.mobileim.upload.WantuFileChunkUpload;
import com.alibaba.mobileim.upload.WantuManager;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class ShortVideoProtocalProcesser {
	public static final String TAG_SHORT_VIDEO = "@sv@pub";
	
	private static String TAG = "ShortVideoProtocalProcesser";
	
	/**
	 * Cached result of the class lookup in isMtopUploadEnabled; it is meaningful only once
	 * isInited is true.
	 */
	private static boolean sMtopUploadEnable ;
	/**
	 * Set after the first isMtopUploadEnabled call, so the reflection lookup runs at most once per
	 * process under sequential calls.
	 */
	private static boolean isInited ;
	
	public static void wantuSDKInit(Context context) {
		WantuManager.initService(context);
	}
	
	/**
	 * Does nothing unless short video is enabled. The web token and the transcode token are
	 * checked independently, and each one equal to the sentinel "wrongWebToken" is refetched on a
	 * pool thread. The call returns without waiting for either fetch.
	 */
	public static void preGetWantuToken(final String userId) {
		if(ShortVideoManager.isShortVideoEnabled()){
			String token0 = HttpTokenManager.getInstance().getWanTuWebToken(userId);
			if(token0.equals("wrongWebToken")){
				ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable(){
					@Override
					public void execute() {
						HttpWanTuWebTokenGetter mTokenGetter = new HttpWanTuWebTokenGetter(userId);
						mTokenGetter.netIOGetWanTuToken(null);
					}
				});
			}
			String token = HttpTokenManager.getInstance().getWanTuTranscodeToken(userId);
			if(token.equals("wrongWebToken")){
				ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable(){
					@Override
					public void execute() {
						HttpWanTuTranscodeTokenGetter mTokenGetter = new HttpWanTuTranscodeTokenGetter(userId);
						mTokenGetter.netIOGetWanTuToken(null);
					}
				});
			}
		}
	}
	
	/**
	 * 将短视频消息打包到MsgItem的data中
	 * @param msg
	 * @param item
	 */
	public static void packP2PShortVideoMessage(final IMsg msg, MsgItem item){
		// An empty content is rejected before the cast, so a message without a video URL fails
		// with IllegalArgumentException rather than packing empty fields.
		if(TextUtils.isEmpty(msg.getContent())){
			throw new IllegalArgumentException("视频消息应该包含视频的url:IMsg#getContent()");
		}
		// The cast requires msg to implement IVideoMsg; otherwise ClassCastException is thrown.
		IVideoMsg m = (IVideoMsg)msg;
		VideoMsg videoMsg = new VideoMsg();
		videoMsg.setId(m.getVideoId());
		// Both the preview and the resource pass through checkHttpUrl, while the remaining fields
		// are copied unchanged.
		videoMsg.setPic(WXUtil.checkHttpUrl(m.getPreviewUrl()));
		videoMsg.setPicW(m.getWidth());
		videoMsg.setPicH(m.getHeight());
		videoMsg.setResource(WXUtil.checkHttpUrl(m.getContent()));
		videoMsg.setService(m.getService());
		videoMsg.setTime(m.getDuration());
		videoMsg.setSize(m.getFileSize());
		videoMsg.setDegrade_text(m.getDegradeText());
		item.setData(videoMsg.packData());
	}
	
	/**
	 * 将群内短视频消息打包成字符串
	 * @param msg IMsg
	 */
	public static String packTribeShortVideoMessage(final IMsg msg){
		// Same validation and field mapping as packP2PShortVideoMessage, but the packed bytes are
		// returned as a String decoded with the platform default charset instead of being stored
		// in a MsgItem.
		if(TextUtils.isEmpty(msg.getContent())){
			throw new IllegalArgumentException("视频消息应该包含视频的url:IMsg#getContent()");
		}
		IVideoMsg m = (IVideoMsg)msg;
		VideoMsg videoMsg = new VideoMsg();
		videoMsg.setId(m.getVideoId());
		videoMsg.setPic(WXUtil.checkHttpUrl(m.getPreviewUrl()));
		videoMsg.setPicW(m.getWidth());
		videoMsg.setPicH(m.getHeight());
		videoMsg.setResource(WXUtil.checkHttpUrl(m.getContent()));
		videoMsg.setService(m.getService());
		videoMsg.setTime(m.getDuration());
		videoMsg.setSize(m.getFileSize());
		videoMsg.setDegrade_text(m.getDegradeText());
		return new String(videoMsg.packData());
	}
	
	/**
	 * 解析content中Base64编码的短视频数据，填充到MessageItem
	 * @param msgItem
	 * @param msgList
	 */
	public static void reworkCloudVideoMessage(MessageItem msgItem, List<IMsg> msgList){
		// Content is trimmed first, because surrounding whitespace is not valid Base64 input under
		// the DEFAULT flag.
		byte[] data = Base64.decode(msgItem.getContent().trim(), Base64.DEFAULT);
		VideoMsg videoMsg = new VideoMsg();
		// unpackData returning 0 is treated as success. On any other value msgItem keeps its
		// original fields, including the Base64 content, and the list is left untouched.
		if(0==videoMsg.unpackData(data)){
			msgItem.setPreviewUrl(videoMsg.getPic());
			msgItem.setWidth(videoMsg.getPicW());
			msgItem.setHeight(videoMsg.getPicH());
			msgItem.setDuration(videoMsg.getTime());
			msgItem.setFileSize(videoMsg.getSize());
			msgItem.setService(videoMsg.getService());
			// Content changes from the encoded payload to the video resource URL, so this method
			// must not run twice on the same item.
			msgItem.setContent(videoMsg.getResource());
			msgItem.setDegradeText(videoMsg.getDegrade_text());
			doTrickRemoveVideoTxtMsg(msgList, videoMsg, msgItem);
		}
	}
	
	/**
	 * 私聊接收到的MsgItem解析成短视频MessageItem
	 * @param msgList
	 */
	public static void unpackP2PShortVideoMessage(List<MessageItem> msgList, MessageItem msgItem, MsgItem m2){
		// The raw data bytes are turned into a String with the platform default charset before the
		// shared string parser runs.
		unpackShortVideoMsg(msgList, msgItem, new String(m2.getData()));
	}
	
	public static void unpackTribeShortVideoMessage(List<MessageItem> msgList, MessageItem msgItem, String s2){
		// Subtype 3 is set before unpacking, so the item keeps it even when unpacking fails.
		msgItem.setSubType(3);
		unpackShortVideoMsg(msgList, msgItem, s2);
	}
	
	/**
	 * 根据Data解译成短视频消息的MessageItem属性
	 * @param msgList
	 * @param msgItem
	 * @param s2
	 */
	public static void unpackShortVideoMsg(List<MessageItem> msgList, MessageItem msgItem, String s2){
		// Mirrors reworkCloudVideoMessage, but parses an already-decoded string instead of Base64
		// content.
		VideoMsg videoMsg = new VideoMsg();
		if(0==videoMsg.unpackData(s2)){
			msgItem.setPreviewUrl(videoMsg.getPic());
			msgItem.setWidth(videoMsg.getPicW());
			msgItem.setHeight(videoMsg.getPicH());
			msgItem.setDuration(videoMsg.getTime());
			msgItem.setFileSize(videoMsg.getSize());
			msgItem.setService(videoMsg.getService());
			msgItem.setContent(videoMsg.getResource());
			msgItem.setDegradeText(videoMsg.getDegrade_text());
			doTrickRemoveVideoTxtMsg(msgList, videoMsg, msgItem);
		}
	}
	
	/**
	 * 取列表首条消息的msgId赋给sendMsgItem，并清空列表
	 * @param msgList
	 * @param videoMsg
	 * @param sendMsgItem
	 */
	private static void doTrickRemoveVideoTxtMsg(List<? extends IMsg> msgList, VideoMsg videoMsg, MessageItem sendMsgItem) {
		// Nothing happens for a null or empty list or a null videoMsg. A null first entry is only
		// logged, and in that case the list is not cleared.
		if(msgList!=null && !msgList.isEmpty() && videoMsg!=null){
			IMsg mMsg = msgList.get(0);
			if(mMsg!=null){
				WxLog.i(TAG,"content="+mMsg.getContent()+" videoResource="+videoMsg.getResource());
				// The first entry's msgId is carried over to the video item, and every remaining
				// entry is dropped. For example, a list of [A, B] ends empty and sendMsgItem takes
				// A's msgId.
				IMsg removeMsg = msgList.remove(0);
				msgList.clear();
				sendMsgItem.setMsgId(removeMsg.getMsgId());
			}else{
				WxLog.e(TAG,"msgList getOneMsg is null");
			}
		}
	}
	
	/**
	 * 上传短视频：先上传封面图，成功后再上传视频
	 * @param accountId 上传使用的账号
	 * @param message 待上传的短视频消息
	 * @param uploadProgressCb 进度和各种回调
	 * @param wakeTime 传给上传任务的类型参数
	 * @return VideoUploadController 上传过程的控制器
	 */
	public static WantuFileChunkUpload.VideoUploadController uploadShortVideo(final String accountId, final IVideoMsg message, final IWxCallback uploadProgressCb, final int wakeTime) { 
		// The upload is marked as started before the other argument checks. Only the Wantu success
		// and error callbacks mark it finished.
		if (message != null) {
			// Marks the local content path as uploading, keyed by message.getContent(), the same
			// key the Wantu callbacks pass to uploadingFinished.
			WantuManager.getInstance().uploadingStart(message.getContent());
		}
		// The same controller is passed to both chunk uploads and is returned in every path,
		// including early returns where no upload started.
		final WantuFileChunkUpload.VideoUploadController result = new WantuFileChunkUpload.VideoUploadController();
		if (WantuManager.isWantuEnabled()) {
			if (TextUtils.isEmpty(accountId)) {
				// Debug builds fail fast with an exception; release builds report error code 0
				// through the callback and return the idle controller.
				if (SysUtil.isDebug()) {
					throw new IllegalArgumentException("egoAccount.getVideoId() is empty.");
				} else {
					uploadProgressCb.onError(0, "egoAccount.getVideoId() is empty.");
					WxLog.w(TAG + ".api", "egoAccount.getVideoId() is empty.");
					return result;
				}
			}
			if (message == null) {
				if (SysUtil.isDebug()) {
					throw new IllegalArgumentException("message is null");
				} else {
					uploadProgressCb.onError(0, "message is null");
					WxLog.w(TAG + ".api", "message is null");
					return result;
				}
			}
			if (TextUtils.isEmpty(message.getContent())) {
				if (SysUtil.isDebug()) {
					throw new IllegalArgumentException("message content is empty");
				} else {
					uploadProgressCb.onError(0, "message content is empty");
					WxLog.w(TAG + ".api", "message content is empty");
					return result;
				}
			}
			String videoPath = message.getContent();
			String framePicPath = message.getPreviewUrl();
			// If either path is empty or is not a regular file, no upload starts, no callback
			// fires, and the unused controller is returned.
			if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(framePicPath)) {
				File videoFile = new File(videoPath);
				File framePicFile = new File(framePicPath);
				if (videoFile.isFile() && framePicFile.isFile()) {
					final long videoSize = videoFile.length();
					final long imgSize = framePicFile.length();
					final long totalSize = videoSize + imgSize;
					
					// retMsg is shared by both callbacks. The cover callback fills previewUrl, and
					// the video callback adds content and fileSize, so the final onSuccess
					// delivers one item with both URLs.
					final MessageItem retMsg = new MessageItem();
					
					final WantuFileChunkUpload.WantuUploadCallback videoUploaderCb = new WantuFileChunkUpload.WantuUploadCallback() {
						@Override
						public void onSuccess(Object... detailInfo) {
							// uploadingFinished runs before the callback check, so the uploading
							// mark is released even when no callback was given.
							WantuManager.getInstance().uploadingFinished(message.getContent());
							if (uploadProgressCb != null) {
								if (detailInfo != null && detailInfo[0] instanceof UploadTask) {
									UploadTask sdkReturn = (UploadTask) detailInfo[0];
									retMsg.setContent(sdkReturn.getResult().url);
									retMsg.setFileSize(sdkReturn.getResult().fileSize);
									uploadProgressCb.onSuccess(retMsg);
								} else {
									// A result that is not an UploadTask is turned into error 400
									// through this callback's own onError, which also clears the
									// uploading mark and raises the alarm.
									onError(400, "wantu upload returned fileUrl is empty !");
								}
							}
						}

						@Override
						public void onError(int sdkCode, String msg) {
							WantuManager.getInstance().uploadingFinished(message.getContent());
							WxLog.e(TAG, "wantuVideoUpload Error ! code = " + sdkCode + " info = " + msg);
							// Code -10 is escalated. In debug builds it is rethrown on a pool
							// thread so the failure is not swallowed by the SDK caller; release
							// builds only log it.
							if (sdkCode == -10) {
								if (SysUtil.isDebug()) {
									ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
										@Override
										public void execute() {
											throw new RuntimeException(Integer.toString(sdkCode) + msg);
										}
									});
								} else {
									WxLog.e(TAG, Integer.toString(sdkCode) + msg);
								}
							}
							AppMonitorWrapper.alarmCommitFail("WantuChunkUpload", "upload", String.valueOf(sdkCode), msg);
							WantuManager.handleUploadErrorCode(sdkCode, msg);
							
							if (uploadProgressCb != null) { // 回调
								uploadProgressCb.onError(sdkCode, msg);
							}
						}

						@Override
						public void onProgress(long detailsInfo) {
							if (uploadProgressCb != null) {
								// The video phase starts after the whole cover image, so imgSize
								// is added. With a 100-byte cover, a 900-byte video and 450 bytes
								// sent, this gives (450+100)*100/1000 = 55.
								int result = (int) ((detailsInfo + imgSize) * 100 / totalSize);
								uploadProgressCb.onProgress(result);
							}
						}
					};
					// The video uploader is built before the cover callback so that the callback
					// can start it; it is not started here.
					final WantuFileChunkUpload videoUpload = new WantuFileChunkUpload(accountId, videoPath, videoUploaderCb, 0, 0, result);
					WantuFileChunkUpload.WantuUploadCallback videoPicUploaderPicCb = new WantuFileChunkUpload.WantuUploadCallback() {
						@Override
						public void onSuccess(Object... detailInfo) {
							// The video upload is started after this branch, so the video is sent
							// whether or not a preview URL was obtained.
							if (detailInfo != null && detailInfo[0] instanceof UploadTask) {
								UploadTask sdkReturn = (UploadTask) detailInfo[0];
								retMsg.setPreviewUrl(sdkReturn.getResult().url);
							} else {
								onError(400, "wantu upload returned fileUrl is empty !");
							}
							videoUpload.upload(wakeTime);
						}

						@Override
						public void onError(int sdkCode, String msg) {
							// A cover failure is only logged and reported. It does not call
							// uploadingFinished, and the video upload is never started.
							WxLog.e(TAG, "wantuFramePicUpload Error ! code = " + sdkCode + " info = " + msg);
							if (uploadProgressCb != null) {
								uploadProgressCb.onError(sdkCode, msg);
							}
						}

						@Override
						public void onProgress(long detailsInfo) {
							if (uploadProgressCb != null) {
								// Cover progress uses the combined size as its denominator. With
								// the same 100-byte cover and 900-byte video, 50 bytes sent
								// reports 50*100/1000 = 5, and the cover phase never exceeds 10.
								int result = (int) ((detailsInfo) * 100 / totalSize);
								uploadProgressCb.onProgress(result);
							}
						}
					};
					// The cover is uploaded first; its success callback starts the video upload
					// with the same wakeTime.
					WantuFileChunkUpload videoPicUploader = new WantuFileChunkUpload(accountId, framePicPath, videoPicUploaderPicCb, 0, 1, result);
					videoPicUploader.upload(wakeTime);
				}
			}
			WxLog.i(TAG + ".api", "uploadChunkFile");
		} else if (3 == SysUtil.getAppId() || 214128 == SysUtil.getAppId() || 8 == SysUtil.getAppId() || isMtopUploadEnabled()) {
			handleTbUploadVideo(accountId, uploadProgressCb, message);
		} else {
			WxLog.d(TAG + "@sv", "Wantu not Enabled");
		}
		return result;
	}
	
	/**
	 * 消息内容已是http地址时直接发送，无需上传
	 * @param accountId
	 * @param uploadProgressCb 可以为空
	 * @param message
	 * @param timeout
	 */
	public static void createAndSendVideoMessage(final String accountId, final IWxCallback uploadProgressCb, IVideoMsg message, final int timeout, final int wakeTime, final String userId, final long tribeId) { 
		// startTime is captured here so that sendShortVideoMsg can report the elapsed time in its
		// success alarm.
		final long startTime = SystemClock.elapsedRealtime();
		final IVideoMsg mMsg = message;
		// The startsWith check accepts both http and https URLs. Anything else, including a null
		// message, is only logged, and the callback is not invoked.
		if(mMsg == null || mMsg.getContent()==null || !mMsg.getContent().startsWith("http")) {
			WxLog.d(TAG+"@sv","STVideoMsg  not ready, msg doesn't have http/https start url content");
			return;
		}
		// Nothing is uploaded on this path, so progress jumps straight to 100 before sending.
		if(uploadProgressCb != null){
			uploadProgressCb.onProgress(100);
		}
		
		MessageItem retItem = new MessageItem();
		retItem.setContent(mMsg.getContent());
		retItem.setPreviewUrl(mMsg.getPreviewUrl());
		retItem.setFileSize(mMsg.getFileSize());
		sendShortVideoMsg(retItem, mMsg, startTime, wakeTime, accountId, uploadProgressCb, userId, timeout, tribeId);
	}
	
	/**
	 * 消息内容不是http地址时先上传再发送，否则直接发送
	 * @param accountId
	 * @param uploadProgressCb 可以为空
	 * @param message
	 * @param timeout 
	 */
	public static void uploadAndSendVideoMessage(final String accountId, final IWxCallback uploadProgressCb, final IVideoMsg message, final int timeout, final int wakeTime, final String userId, final long tribeId) { 
		final long startTime = SystemClock.elapsedRealtime();
		final IVideoMsg mMsg = message;
		if(mMsg == null || mMsg.getContent()==null || !mMsg.getContent().startsWith("http")) {
			// Wraps the caller's callback so that a successful upload leads into sendShortVideoMsg
			// instead of straight to the caller. Progress and errors are forwarded unchanged.
			IWxCallback mUploadProgressCb = new IWxCallback() {
				@Override
				public void onProgress(int progress) {
					if(uploadProgressCb != null){
						uploadProgressCb.onProgress(progress);
					}
				}
				@Override
				public void onError(int errorCode, String info) {
					if(uploadProgressCb != null){
						uploadProgressCb.onError(errorCode, info);
					}
				}
				@Override
				public void onSuccess(Object... result) {
					// Both upload paths succeed with a single MessageItem carrying the remote
					// URLs. Any other result shape is reported as error 0 with an empty message.
					if(result!=null && result.length==1 && result[0] instanceof MessageItem){
						sendShortVideoMsg((MessageItem) result[0], mMsg, startTime, wakeTime, accountId, uploadProgressCb, userId, timeout, tribeId);
					}else{
						if(uploadProgressCb != null){
							uploadProgressCb.onError(0, "");
						}
					}
				}
			};
			// The upload runs with the fixed value 101, while the caller's wakeTime is only passed
			// on to sendShortVideoMsg.
			uploadShortVideo(accountId, mMsg, mUploadProgressCb, 101);
		}else{
			// Content that is already a remote URL skips the upload and follows the same steps as
			// createAndSendVideoMessage.
			if(uploadProgressCb != null){
				uploadProgressCb.onProgress(100);
			}
			
			MessageItem retItem = new MessageItem();
			retItem.setContent(mMsg.getContent());
			retItem.setPreviewUrl(mMsg.getPreviewUrl());
			retItem.setFileSize(mMsg.getFileSize());
			sendShortVideoMsg(retItem, mMsg, startTime, wakeTime, accountId, uploadProgressCb, userId, timeout, tribeId);
		}
	}
	
	/**
	 * 检查是否存在mtopsdk的FileUploadMgr，结果只检查一次后缓存
	 * @return 是否可以使用MTOP上传
	 */
	public static boolean isMtopUploadEnabled(){
		if(!isInited){
			try {
				// Any Throwable is caught, covering linkage errors as well as
				// ClassNotFoundException, so a missing or broken mtopsdk simply yields false.
				Class.forName("mtopsdk.mtop.upload.FileUploadMgr");
				sMtopUploadEnable = true;
			} catch (Throwable e) {
				WxLog.i(TAG, "FileUploadMgr not found e="+e.getMessage());
				sMtopUploadEnable = false;
			}
			isInited = true;
			return sMtopUploadEnable;
		}else{
			return sMtopUploadEnable;
		}
	}
	
	/**
	 * 通过FileUploadMgr先上传封面图，再上传视频
	 * @param message
	 */
	private static void handleTbUploadVideo(final String accountId, final IWxCallback uploadProgressCb, final IVideoMsg message) {
		// message must be non-null here; uploadShortVideo does not check it on this branch before
		// the call.
		String videoPath = message.getContent();
		String framePicPath = message.getPreviewUrl();
		File videoFile = new File(videoPath);
		File framePicFile = new File(framePicPath);
		final String cpath = framePicPath;
		final String vpath = videoPath;
		final IVideoMsg mMsg = message;
		// A missing or non-regular file is reported with the same code 0 and "without network"
		// text used for a missing network, at the end of this method.
		if(videoFile.isFile() && framePicFile.isFile()){
			if (!NetworkUtil.isNetworkAvailable()) {
				if(uploadProgressCb != null){
					uploadProgressCb.onError(0, "without network");
				}
				return;
			}
			final long videoSize = videoFile.length();
			if(SysUtil.isDebug()){
				WxLog.d(TAG+"@sv","videoSize ="+videoSize);
			}
			final long imgSize = framePicFile.length();
			if(SysUtil.isDebug()){
				WxLog.d(TAG+"@sv","imgSize ="+imgSize);
			}
			final long totalSize = videoSize + imgSize;
			// The uploading mark is set only after the file and network checks pass, so early
			// exits leave nothing to clear.
			WantuManager.getInstance().uploadingStart(message.getContent());
			
			// The cover and video upload infos are both built up front; the video one is submitted
			// only from the cover's onFinish.
			UploadFileInfo coverUpInfo = genUploadFileInfo(1, framePicPath);
			final UploadFileInfo mVideoInfo = genUploadFileInfo(0, videoPath);
			FileUploadMgr.a().a(coverUpInfo, new FileUploadBaseListener() {
				
				@Override
				public void onStart() {
					
				}

				@Override
				public void onProgress(int i) {
					if(SysUtil.isDebug()){
						WxLog.d(TAG + "@sv", "onCoverUploadProgress = "+i);
					}
					// The callback value i is treated as a percentage of the cover alone and
					// scaled by the cover's share of the total. A 100-byte cover and a 900-byte
					// video at i=50 give 100*50/1000 = 5.
					int totalProgress = (int)((imgSize * i + 0) * 1.0f/totalSize);
					if(uploadProgressCb != null){
						uploadProgressCb.onProgress(totalProgress);
					}
				}

				@Override
				public void onFinish(final UploadFileInfo fileInfo, String s) {
					WxLog.i(TAG,"FileUploadMgr onFinish url="+s);
					final MessageItem retMessage = new MessageItem();
					retMessage.setPreviewUrl(s);
					// The nested video upload starts only after the cover finished. retMessage
					// already holds the cover URL, so a successful video completion yields both
					// URLs.
					FileUploadMgr.a().a(mVideoInfo, new FileUploadBaseListener() {

						@Override
						public void onStart() {
							
						}

						@Override
						public void onProgress(int i) {
							if(SysUtil.isDebug()){
								WxLog.d(TAG + "@sv", "onVideoUploadProgress = "+i);
							}
							// The cover's full share is added as imgSize*100. At i=50 with the
							// same sizes, (900*50+100*100)/1000 = 55, matching the Wantu path.
							int totalProgress = (int)((videoSize * i + imgSize * 100.0f) * 1.0f/totalSize);
							if(uploadProgressCb != null){
								uploadProgressCb.onProgress(totalProgress);
							}
						}

						@Override
						public void onFinish(UploadFileInfo fileinfo, String s) {
							WantuManager.getInstance().uploadingFinished(message.getContent());
							WxLog.i(TAG,"FileUploadMgr onFinish url="+s);
							// A null fileinfo counts as failure and is reported as code 0 with an
							// empty message.
							if(fileinfo!=null){
								retMessage.setContent(s);
								// The file size comes from the original message, not from the
								// upload result.
								retMessage.setFileSize(mMsg.getFileSize());
								
								if(uploadProgressCb != null){
									uploadProgressCb.onSuccess(retMessage);
								}
							}else{
								if(uploadProgressCb != null){
									uploadProgressCb.onError(0, "");
								}
							}
						}

						@Override
						public void onFinish(String s) {
							WxLog.i(TAG,"FileUploadMgr onFinish s="+s);
						}

						// The two-argument error overload only logs. Failure reporting, alarms and
						// releasing the uploading mark happen in the three-argument overload
						// below.
						@Override
						public void onError(String s, String s1) {
							WxLog.e(TAG,"FileUploadMgr onError s="+s+",s1="+s1);
						}

						@Override
						public void onError(String s, String s1, String info) {
							int errorCode = 0;
							WxLog.e(TAG,"FileUploadMgr video onError s="+s+",s1="+s1+",info"+info+",path = "+vpath);
							if (uploadProgressCb != null) {
								try{
									// s is parsed as the error code. An empty s leaves the code at
									// 0, and a non-numeric s also leaves 0 and appends the
									// exception text to info. Parsing happens only when a callback
									// exists.
									if(!TextUtils.isEmpty(s)){
										errorCode = Integer.valueOf(s);
									}
								}catch(NumberFormatException e){
									info += e.toString();
								}
								uploadProgressCb.onError(errorCode, info);
							}
							if (SysUtil.isDebug()) {
								WxLog.d("@sv", errorCode+info);
							}
							// Releases the uploading mark even if no callback was given, then
							// commits a failure alarm with the parsed code.
							WantuManager.getInstance().uploadingFinished(mMsg.getContent());
							AppMonitorWrapper.alarmCommitFail("FileUploadMgr", "upload", String.valueOf(errorCode), info);
						}
					});
				}

				@Override
				public void onFinish(String s) {
					WxLog.i(TAG,"FileUploadMgr onFinish s="+s);
				}

				@Override
				public void onError(String s, String s1) {
					WxLog.i(TAG,"FileUploadMgr onError s="+s+",s1="+s1);
				}

				@Override
				public void onError(String s, String s1, String info) {
					int errorCode = 0;
					WxLog.e(TAG,"FileUploadMgr cover onError s="+s+",s1="+s1+",info"+info+",path = "+cpath);
					if (uploadProgressCb != null) {
						try{
							// Same parsing as the video error handler: empty or non-numeric s
							// gives code 0, and the latter also appends the exception text to
							// info.
							if(!TextUtils.isEmpty(s)){
								errorCode = Integer.valueOf(s);
							}
						}catch(NumberFormatException e){
							info += e.toString();
						}
						uploadProgressCb.onError(errorCode, info);
					}
					if (SysUtil.isDebug()) {
						WxLog.d("@sv", errorCode+info);
					}
					// A cover failure also clears the uploading mark, and the video upload is
					// never started.
					WantuManager.getInstance().uploadingFinished(mMsg.getContent());
					AppMonitorWrapper.alarmCommitFail("FileUploadMgr", "upload", String.valueOf(errorCode), info);
				}
			});
		} else {
			if(uploadProgressCb != null){
				uploadProgressCb.onError(0, "without network");
			}
		}
	}
	
	// mediaType: 0 视频, 1 图片
	private static UploadFileInfo genUploadFileInfo(int mediaType, String path){
		UploadFileInfo uploadInfo = new UploadFileInfo();
		// The listener attached here only logs. Progress and results reach the caller through the
		// listener passed to FileUploadMgr.a().a(...).
		uploadInfo.a((FileUploadListener) new FileUploadBaseListener() {
			@Override
			public void onError(String s, String s1) {
				WxLog.i(TAG,"FileUploadMgr onError s="+s+",s1="+s1);
			}

			@Override
			public void onError(String s, String s1, String s2) {
				WxLog.i(TAG,"FileUploadMgr onError s="+s+",s1="+s1);
			}

			@Override
			public void onStart() {
				WxLog.i(TAG,"FileUploadMgr onStart");
			}

			@Override
			public void onProgress(int i) {
			}

			@Override
			public void onFinish(UploadFileInfo uploadFileInfo, String s) {
				WxLog.i(TAG,"FileUploadMgr onFinish s="+s);
			}

			@Override
			public void onFinish(String s) {
				WxLog.i(TAG,"FileUploadMgr onFinish s="+s);
			}
		});
		uploadInfo.a(path);
		// Both media types set the same bizcode. Any other mediaType value leaves it unset.
		if (mediaType == 0) {
			if(SysUtil.isDebug()){
				Log.d("UploadManager@sv", "using video bizcode:"+"wantu_wangwang");
			}
			uploadInfo.b("wantu_wangwang");
		} else if (mediaType == 1) {
			if(SysUtil.isDebug()){
				Log.d("UploadManager@sv", "using image bizcode:"+"wantu_wangwang");
			}
			uploadInfo.b("wantu_wangwang");
		}
		return uploadInfo;
	}
	
	public static void sendShortVideoMsg(MessageItem retItem,IVideoMsg msg, long startTime, int wakeTime, String accountId, IWxCallback uploadProgressCb, String targetId, int timeout, long tribeId){
		retItem.setVideoId(msg.getVideoId());
		// A non-zero size from the upload result wins; the message's own size is used only when
		// the result carried 0.
		if(retItem.getFileSize()==0){
			retItem.setFileSize(msg.getFileSize());
		}
		retItem.setSubType(msg.getSubType());
		retItem.setDuration(msg.getDuration());
		retItem.setWidth(msg.getWidth());
		retItem.setHeight(msg.getHeight());
		// This degrade text is overwritten below by the localized prefix followed by the content
		// URL.
		retItem.setDegradeText(msg.getDegradeText());
		retItem.setTime(msg.getTime());
		retItem.setFrom(msg.getFrom());
		retItem.setAuthorName(msg.getAuthorName());
		retItem.setMsgExtInfo(msg.getMsgExtInfo());
		
		// The service is fixed to "wantu" on both upload paths, including FileUploadMgr uploads.
		retItem.setService("wantu");
		if(msg instanceof IVideoMsg){
			retItem.setDegradeText(SysUtil.getApplication().getString(R.string.wxsdk_send_video_msg)+retItem.getContent());
			// The message's local paths are replaced by the remote URLs only at this point, after
			// retItem has taken its metadata from msg.
			updateVideoContent(msg, retItem.getContent(), retItem.getPreviewUrl());
		}else{
			throw new RuntimeException("Msg not instanceof ISendVideoMsg, please let Message class implements ISendVideoMsg, developer!!");
		}
		// The duration spans from the send or upload request to this point, so for uploads it
		// includes the upload time.
		long time = SystemClock.elapsedRealtime() - startTime;
	    AppMonitorWrapper.alarmCommitSuccess("WantuChunkUpload", "upload", "duration = "+time+",size = "+Integer.toString(msg.getFileSize()));
	}
	
	public static void updateVideoContent(IVideoMsg m, String content, String showPic){
		String oldPath = m.getContent();
		// The local video file is kept under the storage path, named by the MD5 of the remote URL,
		// so later lookups by that URL can find the local copy. If the source no longer exists,
		// nothing is moved or copied.
		if(!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(content)){
			File phoneLocalFile = new File(oldPath);
			if(phoneLocalFile.exists()){
				File bigFile = new File(StorageConfig.getFilePath() + File.separator + WXUtil.getMD5Value(content));
				// Content containing "cache/taorecorder_video" makes the file be moved; any other
				// content makes it be copied, leaving the source in place.
				if(content.contains("cache/taorecorder_video")){
					phoneLocalFile.renameTo(bigFile);
				}else{
					try {
						WxFileUtil.copyFileFast(phoneLocalFile, bigFile);
					} catch (IOException e) {
						// A failed copy is only printed, and the message still switches to the
						// remote URLs below.
						e.printStackTrace();
					}
				}
			}
		}
		
		String oldPath2 = m.getPreviewUrl();
		if(!TextUtils.isEmpty(oldPath2) && !TextUtils.isEmpty(showPic)){
			File oldFile = new File(oldPath2);
			if(oldFile.exists()){
				File newFile = new File(StorageConfig.getFilePath() + File.separator + WXUtil.getMD5Value(showPic));
				// The rename-or-copy choice for the preview also tests the video content, not
				// showPic, so both files follow the same rule.
				if(content.contains("cache/taorecorder_video")){
					oldFile.renameTo(newFile);
				}else{
					try {
						WxFileUtil.copyFileFast(oldFile, newFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Content and preview are overwritten unconditionally, even when the file steps were
		// skipped because a path or URL was empty.
		m.setContent(content);
		m.setPreviewUrl(showPic);
	}
	
	public static boolean isWantuNetConnected(){
		// Returns false whenever Wantu is disabled, regardless of the network; otherwise it
		// reports plain network availability.
		if (WantuManager.isWantuEnabled()) {
			return NetworkUtil.isNetworkAvailable();
		} 
		return false;
	}
}
