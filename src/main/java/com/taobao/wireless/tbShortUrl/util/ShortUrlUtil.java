/*
 * Turns long URLs into short ones and back, either locally from rules loaded out of the XML config
 * or by calling remote servers through HttpHelper, and wraps the outcome in a CodeResult whose
 * item URL starts out as the source URL. Most entry points first trigger a one-time background
 * load of the rules (isXmlInit, then xmlInit, then init). The parse type picks the path: offline,
 * online, auto (offline first, online when offline gave nothing new) or, for decoding only, the
 * original remote server. Remote JSON replies are unpacked by the three result-detail helpers, and
 * an empty or failed reply puts the source URL back as the item URL.
 */
package com.taobao.wireless.tbShortUrl.util;

import com.taobao.wireless.tbShortUrl.entity.CodeResult;
import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;
import com.taobao.wireless.tbShortUrl.helper.HttpAsyncTask;
import com.taobao.wireless.tbShortUrl.helper.HttpHelper;
import com.taobao.wireless.tbShortUrl.helper.URLHandler;
import com.taobao.wireless.tbShortUrl.helper.XmlParseTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlUtil {
	private static final String DEFAULT_FMT_FILE="shortURL.xml";
	/**
	 * Monitor held by xmlInit so that concurrent first callers start the config load only once.
	 */
	private static final Long LOCL_SYM = 1111L;
	public static final Integer OFF_LINE_PARSE = 0;
	public static final Integer ON_LINE_PARSE = 1;
	public static final Integer AUTO_PARSE = 2;
	public static final Integer ORI_ON_LINE_PARSE = 3;
	/**
	 * Marks that the config load has been started, not that it has finished, so offline paths can
	 * still see no rules while the parse thread runs.
	 */
	public static AtomicBoolean isXmlParse = new AtomicBoolean(false);

	/**
	 * The result keeps src as its item URL when src or parseType is null, when parseType is
	 * unknown, or when OFF_LINE_PARSE is asked before XmlParseTask reports the parse is over;
	 * AUTO_PARSE does not wait for that.
	 */
	public static CodeResult encodeShortUrl(String src,Integer parseType){
		 isXmlInit();
		 CodeResult result = new CodeResult(src,parseType,src);
		 if(src == null || src == "" || parseType==null){
			 return result;
		 }

		 if(parseType.equals(OFF_LINE_PARSE)){
			 if(XmlParseTask.isParseOver()){
				 return parseOffline(result,src);
			 }
		 }else if(parseType.equals(ON_LINE_PARSE)){
			return parseOnline(result,src);
		 }
		 else if(parseType.equals(AUTO_PARSE)){
			 result = parseOffline(result, src);
			 // Offline counts as success only if it produced a URL that differs from the source
			 // ignoring case; otherwise the same result object goes to the online path.
			 if(isLocalParseSuccess(result)){
				  return result;
			 }else{
				 return parseOnline(result,src);
			 }
		 }
		 return result;
	}

	//仅支持本地解析,否则返回null
	@Deprecated
	public static String encodeShortUrl(String src,boolean localParse){
		if(src == null || src == ""){
			return src;
		}
		if(!localParse){
			return null;
		}
		EncodeEntity eType = MEContainer.getInstance().getEncodeMatchEntity(src);
		if(eType == null){
			return src;
		}
		String tmpURL = URLHandler.encodeURL(eType,src);
		if(tmpURL==null || tmpURL==""){
			return src;
		}
		String paramStr = URLHandler.getAppendParamURL(eType, src);
		if(paramStr == null || paramStr == ""){
			return tmpURL;
		}
		return tmpURL + "?" + paramStr;
	}

	@Deprecated
	public static String decodeSrcUrl(String src){
		if(src == null || src == ""){
			return src;
		}
		DecodeEntity decodeEntity=MEContainer.getInstance().getDecodeMatchEntity(src);
		if(decodeEntity == null){
			return src;
		}
		return URLHandler.decodeURL(decodeEntity, src);
	}



	/**
	 * timeOut is not used; the call goes synchronously to the original remote encode server, and
	 * the item URL stays src when the reply yields no short URL.
	 */
	public static CodeResult encodeShortUrlByTimeOutAction(String src,Long timeOut,Integer parseType){
		CodeResult cr = new CodeResult(src,parseType,src);
		String tbresult = getOriHttpResultDetail(HttpHelper.encodeByOriRemoteServer(src));
		if(tbresult != null && tbresult != ""){
			cr.setItemUrl(tbresult);
		}else{
			cr.setItemUrl(src);
		}
		return cr;
	}


	/**
	 * A timeout of zero or less skips the network and encodes offline. A positive one runs
	 * HttpAsyncTask and waits at most 2000 ms whatever its value; a wait timeout or any other
	 * exception falls back to offline encoding.
	 */
	public static CodeResult encodeShortUrlByTimeOut(String src,Long timeout,Integer parseType){
		CodeResult cr = new CodeResult(src,parseType,src);
		if(src == null || src == "" || parseType==null){
			 return cr;
		}
		isXmlInit();
		if(timeout <= 0){
		   //本地短链
		    return parseOffline(cr,src);
	    }else if(timeout > 0){
	    	HttpAsyncTask task = new HttpAsyncTask(src,parseType,timeout);
		    try {
				cr  = (CodeResult) task.execute(new Object()).get(2000L,TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) { 
				cr = parseOffline(cr,src);
				cr.toString();
			} catch (Exception e){
				String errDetail = "request to ori server url exception:"+e.getMessage();
				cr = parseOffline(cr, src);
			}
		    return cr;
		}
		return cr ;
	}



	/**
	 * Example: an item URL equal to the source apart from letter case counts as a failure, so auto
	 * mode then goes online.
	 */
	private static boolean isLocalParseSuccess(CodeResult result) {
		if(result.getItemUrl() == null || result.getItemUrl() ==""){
			return false;
		}
		return !result.getItemUrl().equalsIgnoreCase(result.getSrcUrl()) ;
	}


	/**
	 * Item URL becomes the server's url field when the reply has a code below 1, otherwise the
	 * source URL again.
	 */
	private static CodeResult parseOnline(CodeResult src, String url) {
		String tbresult = getHttpResultDetail(HttpHelper.encodeByRemoteServer(url));
		if(tbresult != null && tbresult != ""){
			src.setItemUrl(tbresult);
		}else{
			src.setItemUrl(url);
		}
		return src;

	}

	private static CodeResult parseOffline(CodeResult src, String url) {
		EncodeEntity eType = MEContainer.getInstance().getEncodeMatchEntity(url);
		
		if(eType == null){
			return src;
		}
		String tmpURL = URLHandler.encodeURL(eType,url);
		if(tmpURL==null || tmpURL==""){
			return src;
		}
		if(!tmpURL.equalsIgnoreCase(url)){
			tmpURL  = "http://short.example" + tmpURL;
		}
		src.setItemUrl(tmpURL);

		String paramStr = URLHandler.getAllParamURL(eType, url);	
		if(paramStr != null && paramStr != ""){
			src.setItemUrl(tmpURL + "?" + paramStr);
		}
		return src;
	}

	/**
	 * Same dispatch as encodeShortUrl, plus ORI_ON_LINE_PARSE, which asks the original remote
	 * decode server.
	 */
	public static CodeResult decodeSrcUrl(String src,Integer parseType){
		 isXmlInit();
		 CodeResult result = new CodeResult(src,parseType,src);

		 if(src == null || src == "" || parseType==null){
			 return result;
		 }

		 if(parseType.equals(OFF_LINE_PARSE)){
			 if(XmlParseTask.isParseOver()){
				 return deParseOffline(result,src);
			 }
		 }else if(parseType.equals(ON_LINE_PARSE)){
			return deParseOnline(result,src);
		 }
		 else if(parseType.equals(AUTO_PARSE)){
			 result = deParseOffline(result, src);
			 if(isLocalParseSuccess(result)){
				  return result;
			 }else{
				 return deParseOnline(result,src);
			 }
		 }else if(parseType.equals(ORI_ON_LINE_PARSE)){
			 return deParseOnlineByOri(result,src);
		 }
		 return result;
	}

	private static CodeResult deParseOnlineByOri(CodeResult src, String url) {
		String tbresult = getOriDecodeHttpResultDetail(HttpHelper.decodeByOriRemoteServer(url));
		if(tbresult != null && tbresult != ""){
			src.setItemUrl(tbresult);
		}else{
			src.setItemUrl(url);
		}
		return src;
	}

	private static CodeResult deParseOnline(CodeResult result, String url) {
		String tbresult = getHttpResultDetail(HttpHelper.decodeByRemoteServer(url));
		if(tbresult != null && tbresult != ""){
			result.setItemUrl(tbresult);
		}else{
			result.setItemUrl(url);
		}
		return result;
	}

	/**
	 * Unlike parseOffline, it stores whatever decodeURL returns, even null, which auto mode then
	 * treats as a failure and goes online.
	 */
	private static CodeResult deParseOffline(CodeResult result, String url) {
		DecodeEntity decodeEntity=MEContainer.getInstance().getDecodeMatchEntity(url);
		if(decodeEntity == null){
			return result;
		}
		String tmpURL = URLHandler.decodeURL(decodeEntity, url);
		result.setItemUrl(tmpURL);

		return result;
	}

	/**
	 * Success means an integer code of 0 or below plus a non-empty url field; any other code, a
	 * JSON error or a missing key gives null, so callers fall back to the source URL.
	 */
	private static String getHttpResultDetail(String result){
		if(result==null || result=="" ){
			return null;
		}
		JSONObject object;
		Integer code;
		String resultUrl = "";
		try{
			object = new JSONObject(result);
			code = object.getInt("code");
			if(code != null && code.intValue() < 1){
				resultUrl = object.getString("url");
				if(resultUrl != null && resultUrl != ""){
					return resultUrl;
				}
			}else {
				String errDetail = "http encode or decode action fail,detail:"+object.getString("msg");
			}
		}catch (JSONException e) {
			String errDetail="http encode or decode result to json error,result:"+result;
			e.printStackTrace();
		}
	    return null;
	}
	
	//解析网络返回串(解码)
	private static String getOriDecodeHttpResultDetail(String result){
		if(result==null || result=="" ){
			return null;
		}
		JSONObject object;
		Integer code;
		String resultUrl = "";
		try{
			object = new JSONObject(result);
			code = object.getInt("errorcode");
			if(code != null && code.intValue() < 1){
				resultUrl = object.getString("sourceurl");
				if(resultUrl != null && resultUrl != ""){
					return resultUrl;
				}
			}
		}catch (JSONException e) {
			String errDetail="ori http encode or decode result to json error,result:"+result;
			e.printStackTrace();
		}
	    return null;
	}
	
	//解析网络返回串(编码)
	private static String getOriHttpResultDetail(String result){
		if(result==null || result=="" ){
			return null;
		}
		JSONObject object;
		Integer code;
		String resultUrl = "";
		try{
			object = new JSONObject(result);
			code = object.getInt("code");
			if(code != null && code.intValue() >= 1){
				resultUrl = object.getString("shortUrl");
				if(resultUrl != null && resultUrl != ""){
					return resultUrl.replaceAll("http://to.shortlink.example","http://short.example");
				}
			}else {
				String errDetail = "ori http encode or decode action fail,detail:"+object.getString("msg");
			}
		}catch (JSONException e) {
			String errDetail="ori http encode or decode result to json error,result:"+result;
			e.printStackTrace();
		}
	    return null;
	}

	/**
	 * Cheap unlocked check so calls after the first skip the monitor in xmlInit.
	 */
	private static void isXmlInit(){
		if(!isXmlParse.get()){
			  xmlInit();
		}
	}

	/**
	 * Starts an XmlParseTask for /config/shortURL.xml on a new thread and returns at once; an
	 * exception while starting it is caught and dropped.
	 */
	private static void init(){
		try{
			XmlParseTask xmlparse = new XmlParseTask("/config/"+DEFAULT_FMT_FILE);
			new Thread(xmlparse).start();
	    }catch(Exception ex){
	    }
	}


	/**
	 * Rechecks the flag under the lock so that only one caller starts the load; the flag is set
	 * once the thread has started, even if the parse later fails.
	 */
	public static void xmlInit(){
		   synchronized(LOCL_SYM){
			   if(isXmlParse.get()){
					return;
				}
			   init();
			   isXmlParse = new AtomicBoolean(true);
		   }
	}
}
