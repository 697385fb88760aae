/*
 * Builds the encode and decode rule lists from the short-URL XML config with a pull parser and
 * stores them in the shared MEContainer instance. Child tags of each url element are collected
 * into local variables; at the closing url tag they become one EncodeEntity per uri inside an
 * encode section, or one DecodeEntity inside a decode section, and the variables are cleared for
 * the next entry. Entries missing a required value are dropped without notice.
 */
package com.taobao.wireless.tbShortUrl.util;

import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParseUtil {
	public static MEContainer defaultShortFmtXmlParse(InputStream inputStream){
		MEContainer defaultContainer = MEContainer.getInstance();
		 List<EncodeEntity> eList = null;
		 List<DecodeEntity> dList = null;
		 List<String> urlList = null;
		 String domain,type,idName,appendParam,decodeUri,stringformat;
		 domain=type=idName=appendParam=decodeUri=stringformat=null;
		 // Tells whether the parser is inside an encode or a decode section, which decides how uri
		 // tags and closing url tags are handled.
		 boolean isEncode = true;
	try{
		XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();
	    xpp.setInput(inputStream, "utf-8");
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if(eventType == XmlPullParser.START_TAG) {
	        	String tagName = xpp.getName();
	        	if(tagName.equalsIgnoreCase("encode")){
	        		// Each encode or decode tag starts a new list, so a later section of the same
	        		// kind replaces the entries of an earlier one.
	        		eList = new LinkedList<EncodeEntity>();
	        		isEncode = true;
	        	}else if(tagName.equalsIgnoreCase("decode")){
	        		dList = new LinkedList<DecodeEntity>();
	        		isEncode = false;
	        	}else if(tagName.equalsIgnoreCase("url")){
	        		// A url or uris tag starts a fresh uri list, so uris from one entry don't
	        		// carry over into the next.
	        		urlList = new ArrayList<String>();
	        	}else if(tagName.equalsIgnoreCase("domain")){
	        		domain = xpp.nextText();
	        	}else if(tagName.equalsIgnoreCase("uris")){
	        		urlList = new ArrayList<String>();
	        	}else if(tagName.equalsIgnoreCase("uri")){
	        		if(isEncode){
	        			urlList.add(xpp.nextText());
	        		}else{
	        		    // In a decode section only the last uri of a url entry is kept.
	        		    decodeUri = xpp.nextText();
	        		}
	        	}else if(tagName.equalsIgnoreCase("type")){
	        		type = xpp.nextText();
	        	}else if(tagName.equalsIgnoreCase("idName")){
	        		idName = xpp.nextText();
	        	}else if(tagName.equalsIgnoreCase("appendParam")){
	        		appendParam = xpp.nextText();
	        	}else if(tagName.equalsIgnoreCase("stringformat")){
	        		stringformat = xpp.nextText();
	        	}
	        	
	        }else if(eventType==XmlPullParser.END_TAG){
	        	String tagName = xpp.getName();
	        	if(tagName.equalsIgnoreCase("url")){
	        		if(isEncode){
		        		List<EncodeEntity> tmp = getEncodeEntities(domain,urlList, type, idName, appendParam,stringformat);
		        		eList.addAll(tmp);
		        		domain=null;
		        		type=null;
		        		idName=null;
		        		stringformat=null;
		        		appendParam=null;
	        		}else{
	        			DecodeEntity de = getDecodeEntity(decodeUri, type, idName, stringformat);
	        			if(de != null){
	        				dList.add(de);
	        			}
	        			decodeUri=null;
	        			type=null;
	        			idName=null;
	        			stringformat=null;
	        		}
	        	}
	        }
	        eventType = xpp.next();
	       }
      } catch (Exception e){
	    	e.toString();
	    	e.printStackTrace();
	    }
	    defaultContainer.setEnMEntities(eList);
	    defaultContainer.setDeMEntities(dList);
		return defaultContainer;
	}
	
	
	/**
	 * Returns null unless all four values are non-empty; values are trimmed only after the check,
	 * so an all-whitespace value passes it.
	 */
	private static DecodeEntity getDecodeEntity(String decodeUri,String type,String idName,String stringformat ){
		if(isStringNull(decodeUri)||isStringNull(type)||isStringNull(idName)||isStringNull(stringformat)){
			return null;
		}
		decodeUri = decodeUri.trim();
		type = type.trim();
		idName = idName.trim();
		stringformat = stringformat.trim();
		return new DecodeEntity(decodeUri, type, idName, stringformat);
	}
	
	
	/**
	 * Returns an empty list when type, idName, stringformat or the uri list is null or empty;
	 * otherwise one entity per trimmed uri sharing the trimmed settings. domain may stay null, and
	 * appendParam is split on commas without trimming, so "a, b" gives "a" and " b".
	 */
	private static List<EncodeEntity> getEncodeEntities(String domain,List<String> urlList,String type,String idName,String appendParam,String stringformat){
		List<EncodeEntity> tmp = new LinkedList<EncodeEntity>();
	   	if(isStringNull(type)||isStringNull(idName)||rightEncode(urlList) || isStringNull(stringformat)){
	    		return tmp;
	    }
	    type = type.trim();
	    idName = idName.trim();
	    stringformat = stringformat.trim();
	    String[] params = null;
	    if(!isStringNull(appendParam)){
	    	params=appendParam.split(",");
	    }
	    if(!isStringNull(domain)){
	    	domain = domain.trim();
	    }
		for(String encodeUri:urlList){
	    	encodeUri = encodeUri.trim();
	        tmp.add(new EncodeEntity(domain,encodeUri, type, idName, stringformat, params));
		}
	    return tmp;
	}
	private static boolean isStringNull(String value){
		return value == null || value.isEmpty();
	}
	/**
	 * True when the list is null or empty, which makes getEncodeEntities skip the whole entry.
	 */
	private static boolean rightEncode(List<String> encodeUris){
		return encodeUris == null || encodeUris.isEmpty();
	}
}
