/*
 * Turns JSON records of roamed or cloud-synced chat messages into IMsg objects for the local
 * store. parseCloudMsgContent and parseCloudRecentMsgContent pull a sender and a conversation id
 * out of each record, map them to a common id form, and pass the record to
 * parseOneCloudMsgContent. That method picks a message kind from the high byte of "type" and from
 * the "msg" payload, then builds template, dynamic, file, text, image, geo or recall items.
 * setTextMessage and setImageMessage refine text and image items. Every built item passes through
 * addMsgToList, which may drop it. The two URL patterns are static, shared state that
 * initDomainCache can replace before parsing.
 */
package com.alibaba.mobileim.message.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.utils.ImageMsgUtil;
import com.taobao.message.datasdk.ext.wx.utils.CDNUtil;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.alibaba.mobileim.message.R;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.DynamicMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.packer.DynamicMsgPacker;
import com.alibaba.mobileim.message.service.MsgConverter;
import com.alibaba.mobileim.message.template.TemplateMsg;
import com.taobao.message.datasdk.ext.wx.packer.TemplateMsgPacker;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Static helpers only. The two domain caches below are read by parseQueryString and setTextMessage
 * on every call, so replacing them through initDomainCache changes how URLs are classified for all
 * later parses.
 */
public class CloudMessageParseUtil {
    private static String TAG = "CloudMessageParseUtil";
	/**
	 * 业务服务域名，包括日常，预发，线上的域名
	 */
	public static final String MOBILEIMWEBDOMAIN = "^((http:)|(https:))?//interface\\.((im\\.taobao\\.com)|(im\\.daily\\.taobao\\.net)|(im\\.pre\\.taobao\\.com)).*";
    /**
     * Whole-string regex for group file-proxy URLs, with an optional http or https scheme; it is
     * the default for sTribeDomainCache.
     */
    private static final String TRIBEDOMAIN = "^((http:)|(https:))?//ftsproxy\\.wangxin\\.((taobao\\.com)|(daily\\.taobao\\.net)|(test\\.taobao\\.net)).*";

    /**
     * Path segment that setTextMessage puts in place of IMAGE_DOWNLOAD_PRI_FILE to build a preview
     * URL.
     */
    private static final String IMAGE_THUMB = "getThumbnail";
    private static final String IMAGE_DOWNLOAD_PRI_FILE = "downloadPriFile";

    /**
     * Live patterns used with String.matches, so a URL must match from start to end. They start as
     * the constants and are replaced only by non-empty values given to initDomainCache.
     */
    private static String sTribeDomainCache = TRIBEDOMAIN;
    private static String sMobileIMDomainCache = MOBILEIMWEBDOMAIN;

    /**
     * Returns the decoded query parameters of the URL, but only for CDN URLs or URLs that match
     * one of the two domain caches. Any other URL, or one with no '?', gives an empty map, so
     * callers must treat a missing key as "not recognised". A repeated key keeps its last value.
     */
    private static Map<String, String> parseQueryString(String url) {
        if(TextUtils.isEmpty(url)){
            return new HashMap<String, String>(0);
        }
        Map<String, String> queryStringMap = new HashMap<String, String>();
        // This gate means a "type=1" parameter on an arbitrary host is never seen, and
        // setTextMessage then leaves the content as plain text.
        if(CDNUtil.isCDNUrl(url) || url.matches(sTribeDomainCache) || url.matches(sMobileIMDomainCache)) {
            int tokenPos = url.indexOf('?');
            if(tokenPos < 0){
                return queryStringMap;
            }
            String queryString = url.substring(tokenPos+1);
            StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
            String param = null;
            while(tokenizer.hasMoreTokens()) {
                param = tokenizer.nextToken();
                // Pairs with no '=' are skipped. For "a=" the tokenizer yields one token, the
                // second nextToken throws NoSuchElementException, and only that pair is logged and
                // skipped. For "a=b=c" only "b" is kept as the value.
                if(param.contains("=")){
                    StringTokenizer keyValueToken = new StringTokenizer(param, "=");
                    try {
                        if(keyValueToken.hasMoreTokens()){
                            queryStringMap.put(URLDecoder.decode(keyValueToken.nextToken(), "UTF-8"), URLDecoder.decode(keyValueToken.nextToken(), "UTF-8"));
                        }
                    }  catch (NoSuchElementException e) {
                        WxLog.e(TAG, "url = " + url + "  " + e.getMessage(), e);
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e(TAG, "url = " + url + "  " + e.getMessage(), e);
                    } catch (IllegalArgumentException e) {
                        WxLog.e(TAG, "url = " + url + "  " + e.getMessage(), e);
                    }
                }
            }
        }
        return queryStringMap;
    }

	/**
	 * Parses the "msgs" array of a cloud response. Each entry is parsed on its own, so an
	 * exception in one entry is logged and the loop goes on to the next. An exception outside the
	 * loop, such as a missing array, ends parsing with whatever was collected. A null doc gives an
	 * empty list.
	 */
	public static List<IMsg> parseCloudMsgContent(JSONObject doc, String msgReceiverId, String userID){
        List<IMsg> msgs = new ArrayList<IMsg>();
		if(null == doc){
			return msgs;
		}
		try {
            JSONArray msgArray = doc.getJSONArray("msgs");
            for(int i=0; i<msgArray.size();i++){
            	try{
            		JSONObject info = msgArray.getJSONObject(i);
                    // The sender is taken from the first of "fromid", "uid" and "from" that
                    // decodes to a non-empty id. Entries with none of these are skipped.
                    String fromId = null;
                    if(info.containsKey("fromid")){
                        fromId = Base64Util.fetchDecodeLongUserId(info.getString("fromid"));
                    }
                    if(TextUtils.isEmpty(fromId) && info.containsKey("uid")){
                        fromId = Base64Util.fetchDecodeLongUserId(info.getString("uid"));
                    }
					
					if(TextUtils.isEmpty(fromId) && info.containsKey("from")){
						fromId = Base64Util.fetchDecodeLongUserId(info.getString("from"));
					}
					if(TextUtils.isEmpty(fromId)){
						continue;
					}

					// Sender and receiver ids in the alternate account form are converted to the
					// regular form, so both arguments reach parseOneCloudMsgContent in the same id
					// space.
					if(AccountUtils.isCnhHupanUserId(fromId)){
						fromId = AccountUtils.hupanIdToTbId(fromId);
					}
					if(AccountUtils.isCnhHupanUserId(msgReceiverId)){
						String msgReceiverIdTmp = AccountUtils.hupanIdToTbId(msgReceiverId);
						msgs.addAll(parseOneCloudMsgContent(info, msgReceiverIdTmp, fromId, userID));
					}else{
						msgs.addAll(parseOneCloudMsgContent(info, msgReceiverId, fromId, userID));
					}
                }catch(Exception e){
                    WxLog.e(TAG, e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
		return msgs;
	}
	
	/**
	 * Builds the messages of one cloud record and returns them in display order. groupId is the
	 * default conversation target, senderID the default author, and receiverID the local user. One
	 * record can yield several items when its "msg" holds a list of parts, with ids counted up
	 * from "uuid". The list is empty when the record's show_type is not roamed, when there is no
	 * payload, or when every item was dropped.
	 */
	public static List<IMsg> parseOneCloudMsgContent(JSONObject info,String groupId, String senderID, String receiverID){
		List<IMsg> msgs = new ArrayList<IMsg>();
		Map<String, String> msgExtInfo = new HashMap<String, String>();
        int atflag = 0;
        if(info.containsKey("atflag")){
            atflag = info.getIntValue("atflag");
        }
        long msgID = info.getLong("uuid");
        // The target is replaced from "groupId" only when the decoded value is in the alternate
        // account form, which is then converted. Otherwise the caller's groupId stands.
        String targetID = groupId;
        if(info.containsKey("groupId")){
        	String groupIdDecode = Base64Util.fetchDecodeLongUserId(info.getString("groupId"));
        	if(AccountUtils.isCnhHupanUserId(groupIdDecode)){
        		targetID = AccountUtils.hupanIdToTbId(groupIdDecode);
        	}
        }
        
        String authorID = senderID;
        if(info.containsKey("from")){
        	authorID = Base64Util.fetchDecodeLongUserId(info.getString("from"));
        	if(AccountUtils.isCnhHupanUserId(authorID)){
        		authorID = AccountUtils.hupanIdToTbId(authorID);
        	}
        }
        // "to" is the fallback target. Each builder below sets the target to msgReceiverID when
        // targetID equals authorID, so the target is never the author.
        String msgReceiverID = "";
        if(info.containsKey("to")){
            msgReceiverID = Base64Util.fetchDecodeLongUserId(info.getString("to"));
        }
        //如果离线消息里本身带有方向，那么直接读取消息的方向
        int direction = -1;
        // An explicit direction wins. Direction 0 also makes the conversation target the author,
        // with the alternate-form id converted. Without a direction, MsgUtil derives it from
        // author, target and local user.
        if(info.containsKey("direction")){
        	direction = info.getIntValue("direction");
			if(direction == 0){
				if(AccountUtils.isCnhHupanUserId(targetID)){
					authorID = AccountUtils.hupanIdToTbId(targetID);
				}else{
					authorID = targetID;
				}
			}
        }else{
        	direction = MsgUtil.getDirectionOfMsg(authorID, targetID, receiverID);
        }
        long time = 0;
        if(info.containsKey("time")){
            time = info.getLong("time");
        }
        // Records without "readflag" are marked with read status 1.
        int readFlag = 1;
        if(info.containsKey("readflag")){
            readFlag = info.getIntValue("readflag");
        }
        if(info.containsKey("extra")){
        	try {
				Map<String, String> extra = UnpackMsgUtil.getMsgExtraInfo(info.getString("extra"));
				msgExtInfo.putAll(extra);
			} catch (Exception e) {
				WxLog.e(TAG, e.getMessage());
			}
        }
        // A show_type for which needRoam is false makes the whole record return no messages. A
        // show_type that does not parse as an integer is only logged and parsing goes on.
        if(!msgExtInfo.isEmpty() && msgExtInfo.get("show_type") != null){
        	try {
				if(!WxEnum.MessageShowType.needRoam(Integer.valueOf(msgExtInfo.get("show_type")))){
					return msgs;
				}
			} catch (Exception e) {
				WxLog.e(TAG, e.getMessage());
			}
        }
    
    	int classType = -1;
    	if(info.containsKey("type")){
			int type = info.getIntValue("type");
			// The class is the top byte of the 32-bit type, for example 0x05000001 >> 24 & 0xff =
			// 5. Because of the mask, a negative type still gives 0 to 255.
			classType = type >> 24 & 0xff;
			classType &= 0xffff;
			
    		// Class 2 is a single template message with fixed sub type 65. If
    		// TemplateMsgPacker.unpackData returns non-zero the message is set to null before
    		// addMsgToList, and the method returns at once either way.
    		if(classType==2){
    			//模板消息
    			JSONObject msg=info.getJSONObject("msg");
    			TemplateMsg message = new TemplateMsg(msgID);
    			message.setTime(time);
    			message.setAuthorId(authorID);
    			message.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
    			message.setContent(msg.toString());
    			message.setDirection(direction);
    			message.setSubType(65);
                message.setMsgReadStatus(readFlag);
    			if(msgExtInfo.size()>0){
                    message.setMsgExtInfo(msgExtInfo);
                }
    			
    			TemplateMsgPacker packer = new TemplateMsgPacker(message);
    			String content = msg.toString();
                int isParseSuc = packer.unpackData(content);
                if(isParseSuc != 0){
                    message = null;
                }
                addMsgToList(msgs, (IMsg)message);
                return msgs;
    		}else if(classType == 5){
				JSONObject msg=info.getJSONObject("msg");
				MessageItem message = new MessageItem(msgID);
				message.setTime(time);
				message.setAuthorId(authorID);
				message.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
				String content = msg.toString();
				message.setContent(content);
				message.setDirection(direction);
				message.setSubType(classType);
                message.setMsgReadStatus(readFlag);
				if(msgExtInfo.size()>0){
                    message.setMsgExtInfo(msgExtInfo);
                }
				addMsgToList(msgs, message);
				return msgs;
		 	}
		}
    	
    	if(info.containsKey("msg") == false){
            return msgs;
        }
    	int itemType =-1;
        // Class 6 holds a "message_list" of parts, each with "sub_type" and "value". Each part
        // that becomes a message uses the current msgID and then increments it. For example, uuid
        // 100 with a dynamic part and a template part gives ids 100 and 101. Only the parts
        // handled below use up an id.
        if(classType == 6){    //流媒体消息
            JSONObject msgArray = info.getJSONObject("msg");
            JSONArray message_list = msgArray.getJSONArray("message_list");
            JSONObject extraInfo = info.getJSONObject("extra");
            long sub_type = -1;
            String unkownMsg = "";
            for(int i=0;i<message_list.size();++i){
                JSONObject message_obj = message_list.getJSONObject(i);
                sub_type = message_obj.getLongValue("sub_type");
                String value = message_obj.getString("value");
                // Degrade rules come from the "unknown_msg" JSON string inside "extra". Without
                // it, behavior stays "DROP" and the default resource text is used. If the JSON
                // lacks "behavior", the value becomes null, which also ends in no message.
                if(extraInfo != null){
                    unkownMsg = extraInfo.getString("unknown_msg");
                }

                String behavior = "DROP";
                String degradeMessage = SysUtil.getApplication().getString(R.string.wxsdk_send_message_degradeMessage);

                if(!TextUtils.isEmpty(unkownMsg)){
                    JSONObject jsonInfo = JSON.parseObject(unkownMsg);
                    degradeMessage = jsonInfo.getString("degradeMessage");
                    behavior = jsonInfo.getString("behavior");
                }

                // When config disables dynamic cards for this target, a part of sub type 112 skips
                // this branch. It falls through to the DEGRADE_DISP check like any unknown sub
                // type.
                if(sub_type == 112 && (!ConfigUtils.disableTaoBaoDynamicCardMessage(targetID))){
                    IMsg msgObj;
                    msgID++;
                    DynamicMsg dynamicMsg = new DynamicMsg(msgID-1);
                    if(extraInfo != null){
                        dynamicMsg.setBizAccount(extraInfo.getString("biz_account"));
                    }
                    dynamicMsg.setTime(time);
                    dynamicMsg.setAuthorId(authorID);
                    dynamicMsg.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
                    dynamicMsg.setContent(value);
                    dynamicMsg.setDirection(direction);
                    dynamicMsg.setSubType(112);
                    dynamicMsg.setMsgReadStatus(readFlag);
                    DynamicMsgPacker packer = new DynamicMsgPacker(dynamicMsg);
                    int isParseSuc = packer.unpackData(value);
                    // A payload that DynamicMsgPacker cannot unpack makes the message null. The
                    // log line is then skipped and null is passed to addMsgToList.
                    if(isParseSuc != 0){
                        dynamicMsg = null;
                    }
                    msgObj = (IMsg)dynamicMsg;
                    if(msgObj != null) {
                        String pre = "漫游parse dynamic msg,id=" + msgObj.getMsgId();
                        if (msgObj instanceof DynamicMsg) {
                            pre += ",BizType=" + ((DynamicMsg)msgObj).getBizType();
                            pre += ",BizUuid=" + ((DynamicMsg)msgObj).getBizUuid();
                            pre += ",op=" + ((DynamicMsg)msgObj).getOpType();
                        }
                        WxLog.i(TAG, pre);
                    }
                    addMsgToList(msgs, msgObj);
                }
                else if(sub_type == 65){
                    IMsg msgObj;
                    msgID++;
                    TemplateMsg templateMsg = new TemplateMsg(msgID-1);
                    templateMsg.setTime(time);
                    templateMsg.setAuthorId(authorID);
                    templateMsg.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
                    templateMsg.setContent(value);
                    templateMsg.setDirection(direction);
                    templateMsg.setSubType(65);
                    templateMsg.setMsgReadStatus(readFlag);


                    // The keys of "extra" are copied into the shared msgExtInfo map. Later
                    // template parts of the same record see these keys too, as do parts already
                    // built that were handed the same map.
                    if(extraInfo != null){
                        try {
                            for (String key : extraInfo.keySet()) {
                                msgExtInfo.put(key, extraInfo.getString(key));
                            }
                        } catch (Exception e) {
                            WxLog.e(TAG, e.getMessage());
                        }
                    }

                    if(msgExtInfo.size()>0){
                        templateMsg.setMsgExtInfo(msgExtInfo);
                    }
                    TemplateMsgPacker packer = new TemplateMsgPacker(templateMsg);
                    int isParseSuc = packer.unpackData(value);
                    if(isParseSuc != 0){
                        templateMsg = null;
                    }
                    msgObj = (IMsg)templateMsg;
                    addMsgToList(msgs, msgObj);
                }
                else if(sub_type == 113){
                    // File parts use sub type 113. FileTransferWxSdkProcesser gets the item and
                    // the current list before the item itself is added.
                    MessageItem messagefile = new MessageItem();
                    messagefile.setMsgReadStatus(readFlag);
                    messagefile.setSubType((int) sub_type);
                    msgID++;
                    messagefile.setMsgId(msgID-1);
                    messagefile.setTime(time);
                    messagefile.setDirection(direction);
                    messagefile.setContent(value);
                    messagefile.setAuthorId(authorID);
                    messagefile.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
                    FileTransferWxSdkProcesser.reworkCloudFileTransferMsg(messagefile, msgs);
                    addMsgToList(msgs, messagefile);
                }
                else if(sub_type == 115){
                    MessageItem messageItem = new MessageItem(msgID);
                    messageItem.setTime(time);
                    messageItem.setAuthorId(authorID);
                    messageItem.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
                    // Sub type 115 stores the whole class-6 "msg" object, not the part's value.
                    // The id is taken before msgID is incremented.
                    messageItem.setContent(msgArray.toString());
                    messageItem.setDirection(direction);
                    messageItem.setSubType((int) sub_type);
                    messageItem.setMsgReadStatus(readFlag);
                    msgID++;
                    addMsgToList(msgs, messageItem);
                }
                else if(sub_type == 66)
                {
                    // sub type 66 is skipped
                }
                else if(TextUtils.equals(behavior, "DEGRADE_DISP"))
                {
                    MessageItem messageItem = new MessageItem(msgID);
                    messageItem.setTime(time);
                    messageItem.setAuthorId(authorID);
                    messageItem.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
                    if(!TextUtils.isEmpty(degradeMessage)){
                        messageItem.setContent(degradeMessage);
                    }else{
                        messageItem.setContent(SysUtil.getApplication().getString(R.string.wxsdk_send_message_degradeMessage));
                    }
                    messageItem.setDirection(direction);
                    messageItem.setSubType(0);
                    messageItem.setMsgReadStatus(readFlag);
                    msgID++;
                    addMsgToList(msgs, messageItem);
                }
            }
            return msgs;
        }
        JSONObject msg = null;
        JSONArray msgArray = null;
        // Class 4 carries a JSON object payload. Its item type is 66 when the record has "from"
        // and 17 when it does not. All other classes expect "msg" to be a non-empty array of [key,
        // value] pairs and otherwise return no messages.
        if(classType == 4){
            msg=info.getJSONObject("msg");
            if(info.containsKey("from")){
                itemType = 66;
            }else{
                itemType = 17;
            }
        }else{
            int length;
            try {
                msgArray = info.getJSONArray("msg");
                length = msgArray.size();
            } catch (Throwable e) {
                WxLog.e(TAG, e.getMessage(), e);
                return msgs;
            }
            if(length <= 0){
                return msgs;
            }
        }
        // A recalled record ("withdraw" = 1) becomes one item of sub type 65360 whatever its
        // payload. It keeps the original uuid as its real id. Its content is set only when the
        // first pair has key "T". For class 4 no array was read, so the content stays unset.
        if(info.containsKey("withdraw") && info.getIntValue("withdraw") == 1){
            itemType = 65360;
            MessageItem item = new MessageItem();
            item.setSubType(itemType);
            // msgs is still empty on this path, so the id here equals msgID.
            item.setMsgId(msgs.size()+msgID);
            item.setRealMsgId(msgID);
            item.setTime(time);
            item.setDirection(direction);
            item.setAuthorId(authorID);
            item.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
            item.setMsgReadStatus(readFlag);
            if(msgArray!=null){
                JSONArray keyValue=msgArray.getJSONArray(0);
                if(keyValue!=null && keyValue.size()==2){
                    String key=keyValue.getString(0);
                    if("T".equals(key)){
                        item.setContent(keyValue.getString(1));
                    }
                }
            }
            if(msgExtInfo.size()>0){
                item.setMsgExtInfo(msgExtInfo);
            }
            addMsgToList(msgs, item);
            return msgs;
        }
        // Class 4 payloads become exactly one item whose content is the JSON text.
        if(msg!=null){
            MessageItem item=new MessageItem();
            item.setSubType(itemType);
            item.setMsgId(msgs.size()+msgID);
            item.setRealMsgId(msgID);
            item.setTime(time);
            item.setContent(msg.toString());
            item.setDirection(direction);
            item.setAuthorId(authorID);
            item.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
            item.setMsgReadStatus(readFlag);
            if(msgExtInfo.size()>0){
                item.setMsgExtInfo(msgExtInfo);
            }
            addMsgToList(msgs, item);
            return msgs;
        }
        // Walks the [key, value] pairs in order. T, P, G and M carry text, image, geo and video
        // content. "A" sets the safety flag for the next text item. "Z" carries Base64 JSON
        // extension data for the last item built. Pairs that are not of length two are skipped.
        if(msgArray != null){
            MessageItem lastMsg = null;
        	String title = null;
            int titleType=-1;
			int security = 0;
			int insertSafeTipCount = 0;
            for(int i=0;i<msgArray.size();i++){
                JSONArray item = msgArray.getJSONArray(i);
                if(item.size()!=2){
                    continue;
                }
				String key = item.getString(0);
				String value = item.getString(1);
				// Blank content values are skipped. They neither create nor extend an item.
				if("T".equals(key) || "P".equals(key) || "G".equals(key) || "M".equals(key)){
					if(StringUtils.isBlank(value)){
						continue;
					}
					title = value;

					if("P".equals(key)){
						titleType=1;
					}else if("G".equals(key)){
						titleType=8;
					}else if("M".equals(key)){
						titleType=3;
					}else{
						titleType=0;
					}

					// Consecutive text pairs are joined into one item. For example, ["T","hi "]
					// then ["T","there"] gives one item "hi there", which is then reclassified by
					// setTextMessage. Once setTextMessage turns the item into an image, the next
					// text starts a new item.
					if(titleType == 0 && lastMsg != null && lastMsg.getSubType() == titleType){
						lastMsg.setContent(lastMsg.getContent() + title);
						lastMsg.setDirection(direction);
						lastMsg.setMsgReadStatus(readFlag);
						if(msgExtInfo.size()>0){
							lastMsg.setMsgExtInfo(msgExtInfo);
						}

						setTextMessage(lastMsg);
					}else{
						lastMsg = new MessageItem();
						lastMsg.setMsgReadStatus(readFlag);
						lastMsg.setSubType(titleType);
						// Ids are counted from uuid by list position, with inserted safety tips
						// subtracted. With uuid 500, a text item gets 500 and the next image gets
						// 501 even if a tip was added between them.
						lastMsg.setMsgId(msgs.size() + msgID - insertSafeTipCount);
						lastMsg.setRealMsgId(msgID);
						lastMsg.setTime(time);
						lastMsg.setDirection(direction);
						lastMsg.setContent(title);
						lastMsg.setAuthorId(authorID);
						lastMsg.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
						if(msgExtInfo.size()>0){
							lastMsg.setMsgExtInfo(msgExtInfo);
						}
						// A geo pair throws away everything parsed so far and returns just the geo
						// item, with id equal to uuid.
						if(titleType == 8){  // 地图数据
							msgs.clear();
							lastMsg.setMsgId(msgID);
							MsgConverter.convertGeoMsg(title, lastMsg);
							addMsgToList(msgs, lastMsg);
							return msgs;
						}
						if(titleType == 0){
							setTextMessage(lastMsg);
						}else if(titleType==1){
							setImageMessage(lastMsg);
						}else if(titleType==3){
							ShortVideoProtocalProcesser.reworkCloudVideoMessage(lastMsg, msgs);
						}
						addMsgToList(msgs, lastMsg);
					}

					// The safety tip is added right after a text item only when an earlier "A"
					// pair set security and this item was not yet flagged. Afterwards the item is
					// flagged and the pending flag is cleared, so each "A" gives at most one tip.
					if(security == 1 && lastMsg.getSecurity() == 0 && titleType == 0){
						MessageItem securityMessage = new MessageItem(msgs.size() + msgID);
						securityMessage.setTime(time);
						securityMessage.setAuthorId(authorID);
						securityMessage.setTargetId(targetID.equals(authorID)?msgReceiverID:targetID);
						securityMessage.setSubType(-3);
						String safeLink = SysUtil.getApplication().getString(R.string.aliyw_chat_wxsdk_safe_link);
						securityMessage.setContent(safeLink);
						securityMessage.setMsgReadStatus(readFlag);
						if(msgExtInfo.size()>0){
							lastMsg.setMsgExtInfo(msgExtInfo);
						}
						addMsgToList(msgs, securityMessage);
						insertSafeTipCount ++;
						lastMsg.setSecurity(1);
						security = 0;
					}
				}else if("A".equals(key)){//安全模式
					// The safety flag is ignored when author and target are the same. Only the
					// value "0", with whitespace trimmed, sets it.
					if(TextUtils.equals(targetID, authorID)){
						continue;
					}
					String tmp = value.trim();
					if(tmp.equalsIgnoreCase("0")){
						security = 1;
					}
				}else if("Z".equals(key)){
					// The value is Base64-decoded as UTF-8 bytes and parsed as JSON. The result
					// updates the most recent item's original-image and show-type data. A decode
					// or parse error is logged at debug level and the pair is ignored.
					String jsonStrs = value.trim();
					if(!TextUtils.isEmpty(jsonStrs)){
						try {
							byte[] decoded = Base64.decode(jsonStrs.getBytes("UTF-8"), Base64.DEFAULT);
							String base64Str = StringUtils.newStringByBytes(decoded, "UTF-8");
							if(TextUtils.isEmpty(base64Str)){
								WxLog.e(TAG, "StringUtils.newStringByBytes(decode, \"UTF-8\"); return \"\", source is:"+Arrays.toString(decoded));
							}
							JSONObject jsonObject = null;
							if(!TextUtils.isEmpty(base64Str)){
								jsonObject = JSON.parseObject(base64Str);
							}
							if(jsonObject != null){
								OriginalImageRelatedBasicProcesser.useExtDataToProcessCloudSyncPicMessage(lastMsg, jsonObject);
								MessageShowTypeProtocolProcesser.useExtDataToProcessShowTypeOfCloudSyncMessage(lastMsg, jsonObject);
							}
						} catch (Exception e) {
							WxLog.d(TAG, "JSON_CONTENT = " + jsonStrs , e);
						}
					}
				}
            }
        }

        return msgs;
	}

	/**
	 * Every item built here goes through MsgUtil.shouldDropTheMessage, and is appended only when
	 * that returns false.
	 */
	private static void addMsgToList(List<IMsg> msgs,IMsg msg){
	    
	    boolean ret = MsgUtil.shouldDropTheMessage(msg);
	    
	    if( ret )
	    {
	        return;
	    }
	    
		msgs.add(msg);
	}
	
	/**
	 * Reclassifies a text item by its content. The "type" query parameter picks image (1), GIF
	 * from the IM domain (4) or audio (2). A bare CDN URL or a group-proxy URL becomes an image.
	 * Anything else stays text with sub type 0. The query map is empty unless the content is a
	 * recognised URL, so ordinary text always takes the last branch.
	 */
	private static void setTextMessage(MessageItem messageItem){
		String content = messageItem.getContent();
        Map<String, String> queryMap = null;
        
        queryMap = parseQueryString( messageItem.getContent() );
        String type = queryMap.get("type");
        //如果参数type为1， 图片
        if(type != null && type.equals("1")){
	        messageItem.setSubType(1);
	        String fileSize =queryMap.get("mediaSize");
	        String suffix = queryMap.get("suffix");
	        String _width = queryMap.get("width");
			String _height = queryMap.get("height");
			// Whitespace is stripped from URL content before it is stored and used to build
			// previews.
			String newContent = content.replaceAll("\\s", "");
	        messageItem.setContent(newContent);
            Rect oriImageSize = ImageMsgUtil.getOriImageSize();
            int imageW = oriImageSize.width(), imageH = oriImageSize.height();
            int failedImageW = imageW, failedImageH = imageH;
            // Width and height are used only when both are numeric. In that case the stored size
            // is the real one, and the preview size comes from calculateThumailSize. Otherwise
            // both sizes fall back to getOriImageSize.
            if((_width != null && TextUtils.isDigitsOnly(_width) && (_height != null && TextUtils.isDigitsOnly(_height)))){
                imageW = Integer.parseInt(_width);
                imageH = Integer.parseInt(_height);
                int[] previewValue = ImageMsgUtil.calculateThumailSize(imageW, imageH);
                failedImageW = previewValue[0];
                failedImageH = previewValue[1];
            }
            messageItem.setHeight(imageH);
            messageItem.setWidth(imageW);
			if(fileSize!=null && TextUtils.isDigitsOnly(fileSize)){
				messageItem.setFileSize(Integer.parseInt(fileSize));
			}
			// A "gif" suffix, matched with exact case in this branch, turns the type-1 image into
			// sub type 4.
			if(suffix!=null && suffix.equals("gif")){
                messageItem.setSubType(4);
			}
			
            String temp = newContent.replace(IMAGE_DOWNLOAD_PRI_FILE, IMAGE_THUMB);
            // The preview URL swaps the private-download path for the thumbnail path. It is
            // resized only when the URL has no "thumb_width", so a URL that is already a thumbnail
            // keeps its own size.
            if(queryMap.get("thumb_width") == null){
                //  取缩略图，已经是缩略图时不再处理
            	temp = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(temp, failedImageW, failedImageH);
            }
            
             MessageShowTypeProtocolProcesser.reworkMessageToSetShowTypeByURL(messageItem);
	             
            messageItem.setPreviewUrl(temp);
        
        }else if(type != null && type.equals("4")
        		&& !TextUtils.isEmpty(content)
        		&& content.matches(sMobileIMDomainCache)){
        	messageItem.setSubType(4);
	        String fileSize =queryMap.get("mediaSize");
	        String _width = queryMap.get("width");
			String _height = queryMap.get("height");
			String newContent = content.replaceAll("\\s", "");
	        messageItem.setContent(newContent);
            Rect oriImageSize = ImageMsgUtil.getOriImageSize();
            int failedImageW = oriImageSize.width(), failedImageH = oriImageSize.height();
            if((_width != null && TextUtils.isDigitsOnly(_width) && (_height != null && TextUtils.isDigitsOnly(_height)))){
                failedImageW = Integer.parseInt(_width);
                failedImageH = Integer.parseInt(_height);
            }
            messageItem.setHeight(failedImageH);
            messageItem.setWidth(failedImageW);
			if(fileSize!=null && TextUtils.isDigitsOnly(fileSize)){
				messageItem.setFileSize(Integer.parseInt(fileSize));
			}
			
			int[] previewValue = ImageMsgUtil.calculateThumailSize(failedImageW, failedImageH);
			
            String temp = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(newContent, previewValue[0], previewValue[1]);
             
             MessageShowTypeProtocolProcesser.reworkMessageToSetShowTypeByURL(messageItem);
	                          
            messageItem.setPreviewUrl(temp);
        }
        else if(type != null && type.equals("2")){
			messageItem.setSubType(2);
			String fileSize =queryMap.get("mediaSize");
			
			if(!TextUtils.isEmpty(fileSize)){
				try {
					messageItem.setFileSize(Integer.parseInt(fileSize));
				} catch (NumberFormatException e) {
				}
			}
			String newContent = content.replaceAll("\\s", "");
	        messageItem.setContent(newContent);
	        String durationStr = queryMap.get("duration");
	        if(!TextUtils.isEmpty(durationStr)){
	        	try {
	        		messageItem.setDuration(Integer.parseInt(durationStr));
        		} catch (NumberFormatException e) {
        		}
	        }
		}else if(!TextUtils.isEmpty(content) && CDNUtil.isCDNUrl(content)){
			messageItem.setSubType(1);
			
			String newContent = content.replaceAll("\\s", "");
	        messageItem.setContent(newContent);

            Rect previewSize = ImageMsgUtil.getOriImageSize();
            int previewValueWidth=previewSize.width();
            int previewValueHeight=previewSize.height();
			
			messageItem.setHeight(previewValueHeight);
			messageItem.setWidth(previewValueWidth);
			
            String temp = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(newContent, previewValueWidth,
                    previewValueHeight);
             MessageShowTypeProtocolProcesser.reworkMessageToSetShowTypeByURL(messageItem);
             
			messageItem.setPreviewUrl(temp);
		}
        else if(!TextUtils.isEmpty(content) && (content.matches(sTribeDomainCache))) {
        	String w = queryMap.get("width");
        	String h = queryMap.get("height");
        	// Width and height fall back to "thumb_width" and "thumb_height" when either is
        	// missing. Anything not numeric keeps the default size and is logged.
        	if (w == null || h == null) {
        		w = queryMap.get("thumb_width");
                h = queryMap.get("thumb_height");
			}
            Rect oriImageSize = ImageMsgUtil.getOriImageSize();
            int previewValueWidth=oriImageSize.width();
            int previewValueHeight=oriImageSize.height();
			try {
                if(w != null){
                	previewValueWidth = Integer.valueOf(w);
                }
                if(h != null){
                	previewValueHeight = Integer.valueOf(h);
                }
			} catch (NumberFormatException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}

			String suffix = queryMap.get("suffix");
			// Here the "gif" suffix is matched without regard to case, which picks sub type 4 over
			// plain image (1).
			if(!TextUtils.isEmpty(suffix) && suffix.equalsIgnoreCase("gif") ){
				messageItem.setSubType(4);
			}else{
				messageItem.setSubType(1);
			}
			
			String newContent = content.replaceAll("\\s", "");
	        messageItem.setContent(newContent);

			messageItem.setHeight(previewValueHeight);
			messageItem.setWidth(previewValueWidth);

            String temp = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(newContent, previewValueWidth,
                    previewValueHeight);
             MessageShowTypeProtocolProcesser.reworkMessageToSetShowTypeByURL(messageItem);
             
			messageItem.setPreviewUrl(temp);
		}
        else{
			messageItem.setSubType(0);
			messageItem.setContent(content);
		}
	}

	/**
	 * Fills preview URL and size for a "P" image item. GIF content becomes sub type 4, uses itself
	 * as the preview and gets the default GIF size. Other images get a reworked thumbnail URL and
	 * the default image size.
	 */
	private static void setImageMessage(MessageItem messageItem){
		String content = messageItem.getContent();
		
		if(content!=null && WXUtil.isGif(content)){
			messageItem.setSubType(4);
		}
		
		if(messageItem.getSubType()==4){
			messageItem.setPreviewUrl(content);
			int gifImageWidth = ImageMsgUtil.getDefaultGifWidth();
            int gifImageHeight = ImageMsgUtil.getDefaultGifHeight();
			messageItem.setWidth(gifImageWidth);
			messageItem.setHeight(gifImageHeight);
		}else{
			messageItem.setPreviewUrl(OriginalImageRelatedBasicProcesser.reworkImageThumnailUrl(content));
			int previewValueWidth = ImageMsgUtil.getDefaultWidth();
            int previewValueHeight = ImageMsgUtil.getDefaultHeight();
			messageItem.setWidth(previewValueWidth);
			messageItem.setHeight(previewValueHeight);
		}
	}
	
    /**
     * Parses a recent-message response. The array is read from "data", or from "msgs" if there is
     * no "data". The sender is overridden by "fromid" and then by "uid", so "uid" wins when both
     * are present. Without a non-empty sender every entry is skipped. Ids in the alternate account
     * form are converted before each entry goes to parseOneCloudMsgContent.
     */
    public static List<IMsg> parseCloudRecentMsgContent(JSONObject info, String groupId, String senderID, String receiverID) {
        List<IMsg> msgs = new ArrayList<IMsg>();
        if (null == info) {
            return msgs;
        }
        try {
            if (info.containsKey("fromid")) {
                senderID = Base64Util.fetchDecodeLongUserId(info.getString("fromid"));
			}
            if (info.containsKey("uid")) {
                senderID = Base64Util.fetchDecodeLongUserId(info.getString("uid"));
            }
            JSONArray msgArray = new JSONArray();
            if (info.containsKey("data")) {
                msgArray = info.getJSONArray("data");
            } else if (info.containsKey("msgs")) {
                msgArray = info.getJSONArray("msgs");
            }

            for (int i = 0; i < msgArray.size(); i++) {
                JSONObject lineMsgs = msgArray.getJSONObject(i);
                if (!TextUtils.isEmpty(senderID)) {
                    if (AccountUtils.isCnhHupanUserId(senderID)) {
                        String cntAccount = AccountUtils.hupanIdToTbId(senderID);
                        if (AccountUtils.isCnhHupanUserId(groupId)) {
                            String groupIdTmp = AccountUtils.hupanIdToTbId(groupId);
                            msgs.addAll(parseOneCloudMsgContent(lineMsgs, groupIdTmp, cntAccount, receiverID));
                        } else {
                            msgs.addAll(parseOneCloudMsgContent(lineMsgs, groupId, cntAccount, receiverID));
                        }
                    } else {
                        if (AccountUtils.isCnhHupanUserId(groupId)) {
                            String groupIdTmp = AccountUtils.hupanIdToTbId(groupId);
                            msgs.addAll(parseOneCloudMsgContent(lineMsgs, groupIdTmp, senderID, receiverID));
                        } else {
                            msgs.addAll(parseOneCloudMsgContent(lineMsgs, groupId, senderID, receiverID));
                        }
                    }
                }
            }

        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        return msgs;
    }	
    
    /**
     * Replaces the URL patterns used to classify message content. Empty arguments keep the current
     * pattern. Call it before parsing, since later parses read these fields directly.
     */
    public static void initDomainCache(String appKey, String tribeDomain, String mobileDomain) {
        if(!TextUtils.isEmpty(tribeDomain)) {
            sTribeDomainCache = tribeDomain;
        }

        if(!TextUtils.isEmpty(mobileDomain)) {
            sMobileIMDomainCache = mobileDomain;
        }
    }
}
