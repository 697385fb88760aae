/*
 * Static facade over IMessageBoxService for the message box: each method asks Services.a for the
 * service with the given activity, forwards its arguments unchanged when the result is not null,
 * and swallows RemoteException. Methods with return values fall back to 0 or null when there is no
 * service or the remote call fails, so callers cannot tell a failure from a real empty result.
 * Apart from one static share request listener, the class keeps no state and needs no call order.
 * Callbacks for group lists and official account updates go to the listener objects passed in,
 * never to a return value.
 */
package com.taobao.tao.msgcenter;

import android.app.Activity;
import android.os.RemoteException;

import com.taobao.android.service.Services;
import com.taobao.tao.msgcenter.aidl.IMessageBoxService;
import com.taobao.tao.msgcenter.aidl.MessageBoxCommomListener;
import com.taobao.tao.msgcenter.aidl.MessageBoxGroupListener;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;
import com.taobao.tao.msgcenter.aidl.model.MsgBoxBaseMessage;

import java.util.List;

public class MessageBox {

	private static final String TAG = "MessageBox";
	/**
	 * One process-wide slot: setting a new listener replaces the old one, and it stays held until
	 * replaced, for example with null.
	 */
	private static MessageBoxShareRequestListener listener;

	/**
	 * A failed remote call is ignored, so the caller gets no sign of whether the count was
	 * cleared.
	 */
	public static void clearUnReadNmu(String accountId, String contactId, boolean isGroup, int contactType, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.clearUnReadNum(accountId, contactId, isGroup, contactType);
			}
		} catch (RemoteException e){}
	}

	/**
	 * Returns 0 both when there is no service and when the call throws, so 0 does not prove there
	 * are no unread messages.
	 */
	public static int getUnreadNum(String accountId, String contactId, boolean isGroup, int contactType, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				return service.getUnReadNum(accountId, contactId, isGroup, contactType);
			}
		} catch (RemoteException e){}
		return 0;
	}

	/**
	 * Null means no service or a failed call; callers must check for null before iterating.
	 */
	public static List<MessageBoxShareContact> getRecentContacts(String accountId, int length, int type, Activity activity) {
		try {

			Long begin = System.currentTimeMillis();
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				Long running = System.currentTimeMillis() - begin;
				String log = "getservice Time Cosuming=" + running;
				return service.getRecentContacts(accountId, length, type);
			}
		} catch (RemoteException e) {
		}
		return null;
	}

	/**
	 * All nine values are passed through in the same order; nothing is checked here.
	 */
	public static void sendDynamicCardMessage(String accountId, String contactId, String picUrl, String title, String content, String targetUrl, String bizType,
	                                          int financeBuz, String extraContent, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.sendDynamicCardMessage(accountId, contactId,picUrl,title,content, targetUrl, bizType ,financeBuz, extraContent);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Fire-and-forget: errors are dropped and nothing is returned.
	 */
	public static void sendImgMessage(String accountId, int ccCode, int subType, String url, int imageType, String existedUrl, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.sendImgMessage(accountId, ccCode, subType, url, imageType, existedUrl);
			}
		} catch (RemoteException e) {
		}
	}

	public static void sendShareMessage(String accountId, String contentType, String webUrl, String appKey, String appIconUrl, String appTitle, String content, int buz,
	                                    String extInfo, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.sendShareMessage(accountId, contentType, webUrl, appKey, appIconUrl, appTitle, content, buz, extInfo);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Same pattern as the other send methods; a missing service means the text is silently not
	 * sent.
	 */
	public static void sendTextMessage(String accountId, String contentText, int uoc, String extContent, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.sendTextMessage(accountId, contentText, uoc, extContent);
			}
		} catch (RemoteException e) {
		}
	}

	public static void updateContactDisplayName(String accountId, String displayName, int uoc,Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.updateContactDisplayName(accountId, displayName,uoc);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Does nothing when both flags are null; a missing flag is sent as true.
	 */
	public static void updateOfficialAccount(String accountId, Boolean isShow, Boolean isBlock, MessageBoxCommomListener listener,Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				// The null check on the service comes first, so with no service nothing happens
				// even when flags are given.
				if(isShow == null && isBlock == null){
					return ;
				}
				// Example: isShow null and isBlock false sends show true with block false.
				if(isShow == null && isBlock != null){
					service.updateOfficialAccount(accountId, true,isBlock,listener);
				}else if(isShow != null  && isBlock == null){
					service.updateOfficialAccount(accountId, isShow,true,listener);
				}else if(isShow != null  && isBlock != null){
					service.updateOfficialAccount(accountId, isShow,isBlock,listener);
				}
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * The result comes only through the listener; if there is no service or the call throws, this
	 * method never calls the listener.
	 */
	public static void getGroupListByUserId(String bizType, MessageBoxGroupListener listener, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.getGroupListByUserId(bizType, listener);
			}
		} catch (RemoteException e) {
		}
	}

	public static void setRequestListener(MessageBoxShareRequestListener _listener){
		listener = _listener;
	}

	public static MessageBoxShareRequestListener getRequestListener(){
		return listener;
	}


	/**
	 * Arguments are forwarded as given, including groupId as a long.
	 */
	public static void createTempConversation(long groupId, String requester, String accountId, String displayName,String bizType,String extContent, Activity activity){
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.createTempConversation(groupId,requester,accountId,displayName,bizType,extContent);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Same forward-and-ignore pattern as sendTextMessage, with only an account id and content.
	 */
	public static void sendWangXinTextMessageToUser(String accountId,String content,Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.sendWangXinTextMessageToUser(accountId,content);
			}
		} catch (RemoteException e) {
		}

	}

	/**
	 * Identical shape to the text variant; only the remote method differs.
	 */
	public static void sendWangXinTemplateMessageToUser(String accountId,String content,Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.sendWangXinTemplateMessageToUser(accountId,content);
			}
		} catch (RemoteException e) {
		}

	}

	/**
	 * Forwards to the service method AddSystemMessage; failures are dropped.
	 */
	public static void addSystemMessage(String accountId, String displayName, String content, Activity activity) {
		try {
			IMessageBoxService service = Services.a(activity, IMessageBoxService.class);
			if (service != null) {
				service.AddSystemMessage(accountId,displayName,content);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Forwards to getMessageByType and returns its list; null on no service or a RemoteException.
	 */
	public static List<MsgBoxBaseMessage> getMessageByTypes(String accountId, String contactId, int type, List<String> types, Activity hostActivity) {
		try {
			IMessageBoxService service = Services.a(hostActivity, IMessageBoxService.class);
			if (service != null) {
				return service.getMessageByType(accountId,contactId,type,types);
			}
		} catch (RemoteException e) {
		}
		return null;
	}

}
