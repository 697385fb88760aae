/*
 * Static helpers for opening a Wangxin chat. parseWwURl recognizes two web chat URL forms,
 * extracts the target nick and item, shop and order ids, and records the param-assembly step in
 * WangxinJumpMonitor. It then hands the jump to WangxinJumpControler, choosing the wap page or the
 * native chat by the switch read in getSkipStrategy. Other helpers strip account prefixes, build
 * the H5 chat URL, and report a UT event carrying the current account. The H5 URL gets an extra
 * degrade flag only when degrade2H5 has set the static flag and a config switch agrees.
 */
package com.taobao.message.wangxin.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.wangxin.controll.WangxinJumpControler;
import com.taobao.message.wangxin.monitor.WangxinJumpMonitor;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class WXUtils {

	
    /**
     * Leading prefixes that getMainAccount and getRawAuthorId strip from account strings.
     */
    public static final String SEND_FROM_AUTHOR_PREFIX = "cnhhupan";
    public static final String CNTAOBAO_LOGIN_PREFIX = "cntaobao";
    /**
     * The two results of getSkipStrategy.
     */
    public static final int TO_EMBEDD_WANGXIN = 1;
    public static final int TO_WAP_WANGWANG = 2;

    @SuppressWarnings("ConstantNamingConvention")
    public static final long LOGIN_TIMEOUT = 120000;
    
    @SuppressWarnings("ConstantNamingConvention")
    public static final int LOGIN_TIMEOUT_CODE = 500;
    
    public static final String MTOP_APP_NAME = "taobao_wx_android";
    
	private static boolean canUseWX = true;
	public static boolean firstToTaobao = true;
	
    /**
     * Throwing keeps the class uninstantiable even through reflection.
     */
    private WXUtils() {
        throw new AssertionError();
    }

	public static int getSkipStrategy(){
	    String config = ConfigCenterManager.getConfig("message_box_switch", "isWangwangH5", "0");
		if (Env.isDebug()){
		MessageLog.e("WXBusiness","isWangwangH5:" + config +"---1: 降级 ");
	}

	    // Config "1" selects TO_WAP_WANGWANG (2); any other value, including the default "0",
	    // selects TO_EMBEDD_WANGXIN (1).
	    return "1".equals(config)?2:1;
	}
	   
    /**
     * Returns "" unless the URL is an h5.m.taobao.com link whose fragment contains "dialog" or an
     * im.m.taobao.com link whose path contains "ww_dialog". In the first form the second
     * '-'-separated fragment piece is decoded with Base64.decode2Str; in the second the to_user
     * query value is Base64-decoded as GBK.
     */
    public static String getNickFromWwURl(String url) {
        Uri uri = Uri.parse(url);
        String toNick = "";
        String fragment = uri.getFragment();
        if("h5.m.taobao.com".equals(uri.getHost()) && fragment != null && fragment.indexOf("dialog") >= 0){
        	try {
				String[] tempUrl = fragment.split("-");
				if(tempUrl != null && tempUrl.length >= 2 && tempUrl[1] != null){
					toNick = Base64.decode2Str(tempUrl[1].getBytes());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else if("im.m.taobao.com".equals(uri.getHost()) && uri.getPath() != null && uri.getPath().indexOf("ww_dialog") >= 0){
        	String buyerNick= uri.getQueryParameter("to_user");
        	try {
				// When to_user is missing, buyerNick is null and the call throws; the catch leaves
				// toNick as "".
				toNick = new String(android.taobao.util.Base64.decodeBase64(buyerNick.getBytes()),"GBK");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return toNick;
    }
	
	/**
	 * Strips cnhhupan and then cntaobao, and keeps only the part before the first colon. For
	 * example, "cnhhupancntaobaoabc:def" becomes "cntaobaoabc:def", then "abc:def", then "abc". A
	 * value equal to a prefix alone is kept as is, and replace removes every occurrence of the
	 * prefix, not only the leading one.
	 */
	public static String getMainAccount(String value){
		if(value ==null) return null;
		if (value.indexOf(SEND_FROM_AUTHOR_PREFIX) == 0) {
			if (value.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
				value = value.replace(SEND_FROM_AUTHOR_PREFIX, "");
			}
		}
		if (value.indexOf(CNTAOBAO_LOGIN_PREFIX) == 0) {
			if (value.length() > CNTAOBAO_LOGIN_PREFIX.length()) {
				value = value.replace(CNTAOBAO_LOGIN_PREFIX, "");
			}
		}
		if(TextUtils.isEmpty(value)){
			return value;
		}
		// A colon at index 0 is not split on, since the test is > 0.
		if(value.indexOf(":") > 0){
			value = value.split(":")[0];
		}
		return value;
	}
	
	private static final String params = "vm=adclient";
	
	   /**
	    * Returns true once a jump is handed off. It returns false for an unrecognized URL, for an
	    * empty nick when the native strategy is selected, or when the h5 branch throws.
	    */
	   public static boolean parseWwURl(String url) {
	        Uri uri = Uri.parse(url);
	        String toNick = "";
	        String fragment = uri.getFragment();
	        if ("h5.m.taobao.com".equals(uri.getHost()) && fragment != null
	                && fragment.indexOf("dialog") >= 0) {
	        	boolean isDegrade2H5 = false;
	        	String toNickBase64 = "";
	        	String itemNumId_ = "";
	        	String outOrderId = "";
	        	String shopId_ = "";
	        	String extParams = "";
	        	try {
	        		// Fragment pieces after splitting on '-': [1] Base64 nick, [2] item id cut at
	        		// the first '&', [3] shop id, [4] order id, [5] ext params, [6] "true" to
	        		// degrade. Pieces of length 1 or less are ignored, so "dialog-X-123&a=1-4"
	        		// gives item "123" but no shop id.
	        		String[] tempUrl = fragment.split("-");
	        		if(tempUrl != null){
	        			if(tempUrl.length >= 2 && tempUrl[1] != null){
	        				toNick = Base64.decode2Str(tempUrl[1].getBytes());
	        			}
	        			if(tempUrl.length >= 3 ){
	        				if (tempUrl[2].length() > 1) {
	        					itemNumId_ = tempUrl[2];
	        					if (!TextUtils.isEmpty(itemNumId_)) {
	        						int index = itemNumId_.indexOf("&");
	        						if (index != -1) {
	        							itemNumId_ = itemNumId_.substring(0, index);
	        						}
	        					}
	        				} 
	        			}
	        			if(tempUrl.length >= 4 ){
	        				if (tempUrl[3].length() > 1) {
	        					shopId_ = tempUrl[3];
	        				} 
	        			}
	        			if(tempUrl.length >= 5 ){
	        				if (tempUrl[4].length() > 1) {
	        					outOrderId = tempUrl[4];
	        				} 
	        			}
	        			if(tempUrl.length >= 6 ){
	        				if (tempUrl[5].length() > 1) {
	        					extParams = tempUrl[5];
	        				} 
	        			}
	        			if(tempUrl.length >= 7 ){
	        				isDegrade2H5 = tempUrl[6].length() > 1 && "true".equals(tempUrl[6]);
	        			}else{
	        				isDegrade2H5 = false;
	        			}
	        		}
	        		if (Env.isDebug()) {
	        			LocalLog.d("BorowserUrlFilter", "toNick " + toNick);
	        		}
	        		
	        		TBS.Adv.ctrlClicked(CT.Button, "wangxinclick");
	        		
	        		// The monitor step is recorded under the decoded nick before the strategy
	        		// check, so both dispatch paths count it.
	        		WangxinJumpMonitor.startAssemleParam(toNick, WangxinJumpMonitor.ParamType.URL_TYPE1);
	        		// The wap path dispatches even with an empty nick; the native chat path needs
	        		// one.
	        		if (getSkipStrategy() == TO_WAP_WANGWANG) {
	        			WangxinJumpControler.getInstance()
	        			.goWapWangWang(toNick, itemNumId_, outOrderId,
	        					shopId_, isDegrade2H5);
	        			return true;
	        		} else if(!TextUtils.isEmpty(toNick)){
	        			WangxinJumpControler.getInstance().gotoWangxinChatWithFengliu(null, toNick, itemNumId_, outOrderId, shopId_, extParams, null, isDegrade2H5);
	        			return true;
	        		}
	        	} catch (Exception e) {
	        		// malformed fragment: treated as not handled
	        	}
	        }else if("im.m.taobao.com".equals(uri.getHost()) && uri.getPath() != null && uri.getPath().indexOf("ww_dialog") >= 0){
	        	boolean isDegrade2H5 = false;
	        	String itemNumId_ = "";
	        	String outOrderId = "";
	        	String shopId_ = "";
	        	String groupId = "";
	        	String buyerNick = null;
	        	
	        	// Every query parameter, including the recognized ones, is copied here and later
	        	// serialized to JSON for the native chat.
	        	Map<String,String> extParams = new HashMap<String,String>();
	        	Set<String> queryKey = uri.getQueryParameterNames();
	        	if(queryKey != null && queryKey.size() > 0){
	        		for(String key:queryKey){
	        			if("to_user".equals(key)){
	        				// When to_user repeats, only the first value is used.
	        				List<String> list = uri.getQueryParameters("to_user");
		            		if(list != null && list.size()>0){
		            			buyerNick = list.get(0);
		            		}
	        			}else if("shop_id".equals(key)){
	        				shopId_ = uri.getQueryParameter("shop_id");
	        			}else if("pay_order_id".equals(key)){
	        				outOrderId = uri.getQueryParameter("pay_order_id");
	        			}else if("group_id".equals(key)){
	        				groupId = uri.getQueryParameter("group_id");
	        			}else if("isLayer".equals(key)){
	        				// Uri.getBooleanQueryParameter treats "false" or "0" (any case) as
	        				// false and any other present value as true.
	        				isDegrade2H5 = uri.getBooleanQueryParameter("isLayer", false);
	        			}else if("item_num_id".equals(key)){
	        				itemNumId_ = uri.getQueryParameter("item_num_id");
	        			}
	        			extParams.put(key, uri.getQueryParameter(key));
	        		}
	        	}
	        	try {
	        		// A URL without to_user leaves buyerNick null; the exception is caught and
	        		// toNick stays "", so only the wap strategy can still dispatch.
	        		toNick = new String(android.taobao.util.Base64.decodeBase64(buyerNick.getBytes()),"GBK");
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	if(Env.isDebug() && MessageLog.isDebug()){
	        		MessageLog.d("BorowserUrlFilter", "toNick " + toNick);
	        	}
	        	WangxinJumpMonitor.startAssemleParam(toNick, WangxinJumpMonitor.ParamType.URL_TYPE2);
	        	if (getSkipStrategy() == TO_WAP_WANGWANG) {
	        		WangxinJumpControler.getInstance()
	        		.goWapWangWang(toNick, itemNumId_, outOrderId, shopId_, isDegrade2H5);
	        		return true;
	        	}else if(!TextUtils.isEmpty(toNick)){
	        		String extParamsStr = JSON.toJSONString(extParams);
	        		WangxinJumpControler.getInstance().gotoWangxinChatWithFengliu(null, toNick, itemNumId_, outOrderId, shopId_, groupId, extParamsStr, isDegrade2H5);
	        		return true;
	        	}
	        }
	        return false;
	    }
	   
	/**
	 * Unlike getMainAccount, this changes nothing unless the value is longer than the 8 characters
	 * of "cnhhupan", and it never splits on a colon: "cntaobao" comes back unchanged, while
	 * "cntaobaox" becomes "x".
	 */
	public static String getRawAuthorId(String value) {
		if (value != null) {
			if (value.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
				if (value.indexOf(SEND_FROM_AUTHOR_PREFIX) == 0
						&& value.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
					value = value.replace(SEND_FROM_AUTHOR_PREFIX, "");
				}
				if (value.indexOf(CNTAOBAO_LOGIN_PREFIX) == 0
						&& value.length() > CNTAOBAO_LOGIN_PREFIX.length()) {
					value = value.replace(CNTAOBAO_LOGIN_PREFIX, "");
				}
			}
			return value;
		}
		return null;
	}
	
	/**
	 * wxloginstatus is true only when an account exists and reports itself logged in for "im_bc".
	 * A failed commit is printed, not thrown.
	 */
	public static void wangxinUT(String eventName) {
        Properties properties = new Properties();
        // When no account exists for the identifier, nick and userid are reported as empty.
        IAccount current = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        String nick = current == null ? null : current.nick();
        String userid = current == null ? null : String.valueOf(current.getUserId());
        properties.put("userid", userid == null ? "":userid);
        properties.put("nick", nick == null ? "":nick);
        if (current != null && current.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
        	properties.put("wxloginstatus", true);
		}else {
			properties.put("wxloginstatus", false);
		}
        
        try {
            com.taobao.statistic.TBS.Ext.commitEvent(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
  }

	private static final String H5URL = "https://h5.m.taobao.com/wx/h5chat.html?appkey=YOUR_APP_KEY&targetType=7&bizType=11001";
	private static final String H5URL_PRE = "https://wapp.m.taobao.com/wx/h5chat.html?appkey=YOUR_APP_KEY&targetType=7&bizType=11001";

	public static String getWapUrl(String itemId, String toNick, String orderId, String shopId) {
    	String url = "";
    	String h5PrefixUrl = "";
    	// Env type 0 uses the h5.m host; any other type uses the wapp.m host.
    	if(ConfigManager.getInstance().getEnvParamsProvider().getEnvType()==0) {
			h5PrefixUrl = H5URL;
		}else {
			h5PrefixUrl = H5URL_PRE;
		}
    	
        try {
            // Only the first id present, in the order item, order, shop, is added, both as its own
            // parameter and inside the openUrlParamMap JSON. For example, itemId "1" gives
            // "...&targetId=<id>&itemId=1&openUrlParamMap={"itemId":"1"}". With an empty nick the
            // URL stays "".
            if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(toNick)) {
                Map<String, String> openUrlParamMap = new HashMap<>(1);
                openUrlParamMap.put("itemId", itemId);
                url = h5PrefixUrl+ "&targetId=" + getMainAccountNickWithoutPrefix(toNick) + "&itemId=" + itemId + "&openUrlParamMap=" + JSON.toJSONString(openUrlParamMap);
            } else if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(toNick)) {
                Map<String, String> openUrlParamMap = new HashMap<>(1);
                openUrlParamMap.put("orderId", orderId);
                url = h5PrefixUrl+ "&targetId=" + getMainAccountNickWithoutPrefix(toNick) + "&orderId=" + orderId + "&openUrlParamMap=" + JSON.toJSONString(openUrlParamMap);
            } else if(!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(toNick)) {
                Map<String, String> openUrlParamMap = new HashMap<>(1);
                openUrlParamMap.put("shopId", shopId);
                url = h5PrefixUrl+ "&targetId=" + getMainAccountNickWithoutPrefix(toNick) + "&shopId=" + shopId + "&openUrlParamMap=" + JSON.toJSONString(openUrlParamMap);
            }else if(!TextUtils.isEmpty(toNick)){
				url = h5PrefixUrl+ "&targetId=" + getMainAccountNickWithoutPrefix(toNick);
			}else {
                MessageLog.e("WangxinLoginControl", "toNick is empty!");
            }
        } catch (Exception e) {
            MessageLog.e("WangxinLoginControl", e.getMessage());
            // The fallback carries only the target, without the id parameters or the degrade
            // suffix.
            return h5PrefixUrl + "&targetId=" + getMainAccountNickWithoutPrefix(toNick);
        }
        if(Env.isDebug() && MessageLog.isDebug()){
	        MessageLog.d("WxUtils","wap wwurl :" + url);
        }
        // The degrade suffix is added only to a non-empty URL, and only when isDegrade2H5 holds.
        return TextUtils.isEmpty(url)?url:(isDegrade2H5()?(url+"&isDegrade2H5=true"):url);
    }
	
	private static String getMainAccountNickWithoutPrefix(String toNick) {
		// A cntaobao-prefixed nick goes through AccountUtils.getShortNick before its main account
		// id is taken.
		if(toNick.startsWith("cntaobao")) {
			return AccountUtils.getMainAccountId(AccountUtils.getShortNick(toNick));
		}
		return AccountUtils.getMainAccountId(toNick);
	}
	
	private static String LOW_CHAT_URL = "http://im.m.taobao.com/ww/wap_ww_dialog.htm?hybrid=true";
    private static String LOW_URL = "http://im.m.taobao.com/ww/wap_ww_my.htm?hybrid=true";
    
    public static boolean isMass(String content) {
    	// Leading whitespace is ignored because of trim; empty or null content gives false.
    	return !TextUtils.isEmpty(content)&&content.trim().indexOf("【群发】")==0;
	}
    
	/**
	 * Process-wide static flag; it keeps its value until degrade2H5 is called again.
	 */
	private static boolean needDegrade2H5;
	
	public static void degrade2H5(boolean isDegrade){
		needDegrade2H5 = isDegrade;
	}
	
	public static boolean isDegrade2H5(){
		String config = ConfigCenterManager.getConfig("mpm_business_switch", "degrade2H5WwWhenLoginFail", "0");
		// Both the flag and the config switch must be on; the config default "0" keeps degrade
		// off.
		return needDegrade2H5 && "1".equals(config);
	}
	
	// error codes after which the current login has to be dropped
	public static boolean needLogout(int code){
		// Exactly ten codes match; any other value, including 0, returns false.
		return code == 1
				|| code == 2
				|| code == 35
				|| code == 37
				|| code == 3
				|| code == 254
				|| code == 38
				|| code == 32
				|| code == -3
				|| code == 128;
	}
}
