/*
 * Watches incoming messages for item links sent to the current chat partner and reports each
 * item's name, price and picture to a listener. init binds to the user's message service,
 * registers the event listener and starts a background handler thread; recycle clears that state
 * and stops the thread. For events of type "1002" the listener moves to the UI thread, keeps text
 * messages whose receiver maps to the target's main account, and turns the text into a request URL
 * via sTaobaoItemUrlMatch. The HTTP request and JSON parsing then run on the background thread
 * before the listener is called.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.vchat.utils.LogUtils;
import com.alibaba.mobileim.vchat.utils.Utils;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatGoodsPresenter {

	private static final String TAG = "VideoChatGoodsPresenter";

	private MessageService messageService;

	private String mTargetUid;
	private UserContext mUserContext;

	private VideoChatGoodsListener mVideoChatGoodsListener;

	/**
	 * Created eagerly when the class loads; all callers share one presenter, so a second init
	 * replaces the target, user and listener of the first.
	 */
	private static VideoChatGoodsPresenter instance = new VideoChatGoodsPresenter();


	private VideoChatGoodsPresenter() {
	}

	public static VideoChatGoodsPresenter getInstance() {
		return instance;
	}
	/**
	 * A separate matcher object rather than TaobaoItemUrlMatch.getInstance(), with its own rule
	 * list; matchItemUrl on it returns null while that list is empty.
	 */
	public static TaobaoItemUrlMatch sTaobaoItemUrlMatch= new TaobaoItemUrlMatch();
	private Handler mHandler;
	private HandlerThread mThread;

	/**
	 * Must run before messages arrive, since the event path reads mHandler and mTargetUid. Each
	 * call starts a new handler thread and registers the listener again.
	 */
	public void init(String targetUid, UserContext userContext, VideoChatGoodsListener videoChatGoodsListener) {
		mTargetUid = targetUid;
		mUserContext = userContext;

		messageService = GlobalContainer.getInstance().get(DataSDKService.class, userContext.getIdentifier(), userContext.getIdentityType()).getMessageService();
		messageService.addEventListener(eventListener);

		mVideoChatGoodsListener = videoChatGoodsListener;
		mThread=new CMHandlerThread("VideoChatGoodsThread");
		mThread.start();
		mHandler=new Handler(mThread.getLooper());
	}

	/**
	 * Clearing the target makes later UI runnables skip every message; the listener is removed and
	 * the thread quit only if init has run.
	 */
	public void recycle() {
		mTargetUid = null;
		mUserContext = null;

		mVideoChatGoodsListener = null;
		if(mThread!=null){
			if(messageService != null) {
				messageService.removeEventListener(eventListener);
			}
			mThread.quit();
		}
	}

	private EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(final Event<?> event) {
			// Only events of type "1002" are handled, and event.content is cast to a list of
			// messages without a check.
			if(event.type.equals("1002")){
				// Filtering runs on the UI thread; only the network request and parsing are moved
				// to the background handler.
				UIHandler.post(new Runnable(){
                   @Override
                   public void run(){
                       ArrayList<Message> list = (ArrayList<Message>) event.content;
                       for (Message message : list) {
                           //TEXT 101
                           if(message.getMsgType() == 101) {
                               // Both ids go through Utils.getMainAccouintId, so ids mapping to
                               // the same main account count as the same target; a null mTargetUid
                               // after recycle skips the message.
                               if(mTargetUid!=null && Utils.getMainAccouintId(mTargetUid).equals(Utils.getMainAccouintId(message.getReceiver().getTargetId()))) {
                                   TextMsgBody textMsgBody = (TextMsgBody)message.getMsgContent();
                                   final String content = textMsgBody.getText();

                                   final String requestUrl = sTaobaoItemUrlMatch.matchItemUrl(mUserContext,content);
                                   // Text with no fitting rule is skipped and the loop moves on to
                                   // the next message.
                                   if (TextUtils.isEmpty(requestUrl))
                                     continue;

                                   mHandler.post(new Runnable() {
                                       @Override
                                       public void run() {
                                           // Runs on the background thread; a null result (request
                                           // threw) or empty result (non-200 status) is ignored.
                                           String result = httpRequest(requestUrl);
                                           if (!TextUtils.isEmpty(result)) {
                                               LogUtils.d(TAG, "httpRequest result:" + result);
                                               JSONObject json = null;
                                               try {
                                                   json = new JSONObject(result);
                                               } catch (JSONException e) {
                                                   e.printStackTrace();
                                                   return;
                                               }
                                               // Price fallback: an empty pricingAsString becomes
                                               // "0.00", and "0.00" is then replaced by
                                               // priceAsString, so both "" and "0.00" end up as
                                               // priceAsString even if that is empty.
                                               String name = json.optString("name");
                                               String price = json.optString("pricingAsString");
                                               if (TextUtils.isEmpty(price))
                                                   price = "0.00";
                                               if ("0.00".equals(price))
                                                   price = json.optString("priceAsString");
                                               String picUrl = json.optString("picUrl");
                                               // Picture rewrite for these hosts, where after is
                                               // the text past the last underscore. For a URL
                                               // ending "a.jpg_60x60.png", after is "60x60.png", so
                                               // the extension is swapped to give
                                               // "a.jpg_60x60.jpg", and the second check, still
                                               // using the old after, adds nothing. A URL ending
                                               // "/a_b.jpg" has after "b.jpg", which fails the size
                                               // pattern, so "_130x130q90.jpg" is appended unless
                                               // the URL ends with "sum.jpg".
                                               if (picUrl.contains("taobaocdn.com") || picUrl.contains("taobaocdn.net")) {
                                                   int index = picUrl.lastIndexOf("_");
                                                   String after = picUrl.substring(index + 1);
                                                   if (index != -1
                                                           && Pattern.compile("^\\d+x\\d+.(png|gif)$").matcher(after).find()) {
                                                       picUrl = picUrl.substring(0, picUrl.lastIndexOf(".")) + ".jpg";
                                                   }
                                                   if (index != -1
                                                           && !Pattern.compile("^\\d+x\\d+.(png|gif|jpg)$").matcher(after)
                                                           .find() && !picUrl.endsWith("sum.jpg"))
                                                       picUrl += "_130x130q90.jpg";
                                               }
                                               // Checked at delivery time because recycle may have
                                               // cleared the listener while the request ran.
                                               if (mVideoChatGoodsListener != null) {
                                                   mVideoChatGoodsListener.onGoodsUpdate(name, price, picUrl, content);
                                               }
                                           }
                                       }
                                   });
                                }
                           }
                       }
                   }
				});
			}
		}
	};

	/**
	 * Returns the body decoded as GBK with lines joined without breaks for a 200 response, an
	 * empty string for any other status, and null if anything throws.
	 */
	private static String httpRequest(String requestUrl)  {

		BufferedReader reader = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		String result = "";
		try {
			conn = create(new URL(requestUrl));
			// 设置连接超时为5秒
			conn.setConnectTimeout(5000);

			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				is = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "GBK"));
				String line;

				while ((line = reader.readLine()) != null) {
					result += line;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Cleanup runs on every path; disconnect errors are ignored and close errors are only
			// printed.
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {}
			}
			if(is !=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Opens the connection with URL.openConnection; the cast assumes an http or https URL.
	 */
	public static HttpURLConnection create(URL url) throws NoSuchAlgorithmException, KeyManagementException, IOException {
		// https connections use the platform's default certificate and hostname checks
		return (HttpURLConnection) url.openConnection();
	}
	public static class TrustAllManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
