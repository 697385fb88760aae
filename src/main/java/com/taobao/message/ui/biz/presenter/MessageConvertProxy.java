/*
 * Turns a list of Message domain objects into MessageVO view objects for the message flow, and
 * maps a MessageVO back by returning the Message it was built from. The list method first runs
 * readStatusCorrecting over the whole list. It then converts each message: convertBaseInfo fills
 * the common fields, DinamicXConvert runs, and a dispatch on delete status and msgType picks one
 * per-type converter to fill content and bubble and status flags. Any exception or null result is
 * replaced by the fallback from convertExceptionMessage, after which sender, tag and name fields
 * are filled from the message's viewMap. The converters share the account, the optional
 * view-config service, a DynamicInflater and a GoodsService cache, and they also write back into
 * the Message objects: extInfo markRead, UnReadInfo read status and the stored direction.
 */
package com.taobao.message.ui.biz.presenter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.IAccount;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.Template;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialADCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialBrandCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialCompatBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialFeedCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialImageCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialNormalCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialOnePlusNCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialSingleCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialTextBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialTextCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialTextFuncCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialVideoBody;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.service.inter.message.model.BaseMsgBody;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.ui.messageflow.IMessageVOConverter;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.audio.Audio;
import com.taobao.message.ui.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.ui.messageflow.view.extend.dynamic.DynamicTemplate;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.FileDataHelper;
import com.taobao.message.ui.messageflow.view.extend.geo.Geolocation;
import com.taobao.message.ui.messageflow.view.extend.goods.GoodsWithBtn;
import com.taobao.message.ui.messageflow.view.extend.helper.IMessageViewConfigService;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewConfigManager;
import com.taobao.message.ui.messageflow.view.extend.image.Image;
import com.taobao.message.ui.messageflow.view.extend.official.advertising.OfficialAdCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.brand.OfficialBrandCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.feed.OfficialFeedCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.normal.OfficialNormalCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.single.OfficialSingleCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.OffiicialTextCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardContent;
import com.taobao.message.ui.messageflow.view.extend.sharegoods.ShareGoodsMsgVO;
import com.taobao.message.ui.messageflow.view.extend.system.SystemText;
import com.taobao.message.ui.messageflow.view.extend.template.model.BaseTemplateMsg;
import com.taobao.message.ui.messageflow.view.extend.template.model.CloudAutoReplyTemplateMsg;
import com.taobao.message.ui.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.ui.messageflow.view.extend.template.model.SubItem;
import com.taobao.message.ui.messageflow.view.extend.text.QuoteText;
import com.taobao.message.ui.messageflow.view.extend.text.Text;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.ui.messageflow.view.extend.video.Video;
import com.taobao.message.ui.monitor.UiTraceMonitor;
import com.taobao.message.uibiz.goods.GoodsService;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.message_ui.R;

/**
 * One instance is bound to a single account and a single view-config lookup, both fixed in the
 * constructor. Conversion is not read-only: it writes markRead into extInfo, read status into
 * UnReadInfo and the SEND direction into the Message objects it is given.
 */
public class MessageConvertProxy implements IMessageVOConverter {
    /**
     * May be null when no config matches the lookup. Every use is null-checked, and a null service
     * turns off quoting, config-driven read status and read-status correction.
     */
    private final IMessageViewConfigService messageViewConfigService;
    private String dataSource;
    private static final String TAG = "MessageConvertProxy";
    /**
     * Used to tell the user's own messages from others'. A sender id is compared both with
     * getLongNick() and with getUserId() as a string, so either form of id counts as the current
     * user.
     */
    private IAccount account;
    private DynamicInflater dynamicInflater;
    /**
     * Pixel equivalent of 150dp on the current display, for example 450px where 1dp is 3px.
     * adjustImageSize caps the longer side of an image at this value.
     */
    private final int EXPRESSION_WIDTH_LIMIT ;
    /**
     * Cache of goods data; a non-empty cached field wins over the field carried in the message for
     * goods cards.
     */
    private GoodsService goodsService;
    /**
     * Passed to the config lookup and to enableReadStatusCorrection, so both the view config and
     * whether read status is corrected depend on it.
     */
    private String entityType;

    /**
     * Needs Env.getApplication() to be available, both for the inflater and for the dp-to-px
     * conversion. The config service is looked up once here and is not refreshed for later calls.
     */
    public MessageConvertProxy(IAccount account, String configKey, String dataSource, String entityType) {
        this.account = account;
        this.dataSource = dataSource;
        this.entityType = entityType;
        this.dynamicInflater = new DynamicInflaterBuilder(Env.getApplication()).build();
        messageViewConfigService = MessageViewConfigManager.getInstance().getConfig(configKey, dataSource, entityType);
        //150dp
        this.EXPRESSION_WIDTH_LIMIT = DisplayUtil.dip2px(Env.getApplication(), 150.0F);
        goodsService = new GoodsService();
    }

    @Override
    public List<MessageVO> convert(List<Message> messageDOList) {
        // Runs before any conversion because it changes the UnReadInfo of messages in the list,
        // and convertBaseInfo copies that read status into each MessageVO. It returns at once on a
        // null list, so calling it ahead of the null check below is harmless.
        readStatusCorrecting(messageDOList);
        List<MessageVO> messageVOList = new ArrayList<>();
        if (messageDOList == null){
            MessageLog.e(TAG, "convert() messageDOList is null");
            return messageVOList;
        }
        UiTraceMonitor.getInstance().trace("MessageConvertProxy convert() start messageDOList size=" + messageDOList.size());
        MessageVO messageVO = null;
        // Output keeps the input order. A null element is reported and skipped, so the result can
        // be shorter than the input, but every non-null message yields exactly one MessageVO.
        for (Message messageDO : messageDOList){
            if (messageDO == null) {
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception", account.getLongNick(), "NullMessageDO");
                continue;
            }
            // Any Throwable from the per-type conversion, such as a cast failure or a missing
            // body, is reported with the message id, type and content JSON, and the message is
            // shown through convertExceptionMessage instead.
            try{
                messageVO = convert(messageDO);
            }catch(Throwable e){
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception", e.getMessage(), account.getLongNick(), messageDO.getMsgCode().getMessageId()+"|"+messageDO.getMsgType()+"|"+ JSON.toJSONString(messageDO.getMsgContent()));
                messageVO = convertExceptionMessage(messageDO);
            }
            // Some converters return null when the body is missing; those also end up as the
            // fallback VO, so messageVO is never null below.
            if (messageVO == null) {
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception", account.getLongNick(), "NullMessageVO");
                messageVO = convertExceptionMessage(messageDO);
            }
            // These viewMap fields are applied to every result, including fallback VOs, after the
            // per-type converter has run.
            messageVO.headUrl = ValueUtil.getString(messageDO.getViewMap(), "avatarURL");
            messageVO.senderName = ValueUtil.getString(messageDO.getViewMap(), "displayName");
            messageVO.quoteMsgDisplayName = ValueUtil.getString(messageDO.getViewMap(), "quoteDisplayName");
            String mopenTag = ValueUtil.getString(messageDO.getViewMap(), "tag");
            // The tag is parsed as JSON only when viewMap also holds a tag_type key. The JSON
            // carries the label under name, the text colour under tagcr, and a two-colour
            // background under taglcr and tagrcr; both of those are needed, otherwise tagBgColors
            // is left unset.
            if (!TextUtils.isEmpty(mopenTag) && messageDO.getViewMap().containsKey("tag_type")) {
                try {
                    JSONObject mopenTagObject = JSON.parseObject(mopenTag);
                    messageVO.tag = mopenTagObject.getString("name");
                    messageVO.tagColor = Color.parseColor(mopenTagObject.getString("tagcr"));
                    String tagORLColor = mopenTagObject.getString("taglcr");
                    String tagORRColor = mopenTagObject.getString("tagrcr");
                    if (!TextUtils.isEmpty(tagORLColor) && !TextUtils.isEmpty(tagORRColor)) {
                        messageVO.tagBgColors = new int[]{Color.parseColor(tagORLColor), Color.parseColor(tagORRColor)};
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(messageVO.tag)) {
                        messageVO.tag = mopenTag;
                    }
                }
            } else {
                // Without tag_type, the raw string is copied into tag only when an earlier step
                // already left a non-empty tag there.
                if (!TextUtils.isEmpty(messageVO.tag)) {
                    messageVO.tag = mopenTag;
                }
            }
            // Overwrites the needName set by convertBaseInfo or convertCouponMessage, so showName
            // in viewMap decides. fixNameForGroup may still force it on afterwards.
            messageVO.needName = ValueUtil.getBoolean(messageDO.getViewMap(), "showName");
            fixNameForGroup(messageDO,messageVO);
            messageVOList.add(messageVO);
        }
        return messageVOList;
    }

    /**
     * Common fields are built first, so every branch starts from the same VO. The delete-status
     * check comes before the type dispatch, so a message with deleteStatus 2 is shown as a revoke
     * notice whatever its type.
     */
    private MessageVO convert(Message messageDO){
        if (messageDO == null){
            return null;
        }
        MessageVO messageVO = convertBaseInfo(messageDO);

        // Runs on every message before dispatch, including those then turned into revoke notices;
        // any field it sets that a per-type converter also sets ends up with the converter's
        // value.
        DinamicXConvert.convert(messageDO,messageVO);
        if (messageDO.getDeleteStatus() == 2) {
            return convertRevokeMessage(messageDO, messageVO);
        }
        // Several codes share a converter: 110 and 141 go to the weex card path, 21012 and 20001
        // to the compat card, 67 and 1 to the official text card, and 106 and 12 to the system
        // text. Code 108 takes the same revoke path as deleteStatus 2.
        if (messageDO.getMsgType() == 101){
            return convertTextMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 104){
            return convertAudioMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 102){
            return convertImageMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 103){
            return convertImageExMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 116){
            return convertGeoMessage(messageDO, messageVO);
        }else if (messageDO.getMsgType() == 503) {
            return convertTemplateMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 129){
            return convertDynamicMessage(messageDO,messageVO);
        } else if (messageDO.getMsgType() == 105) {
            return convertVideoMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 108) {
            return convertRevokeMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 106) {
            return convertSystemMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 118) {
            return convertGoodFocusMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 109) {
            return CustomMsgHandler.convert(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 110 || messageDO.getMsgType() == 141) {
            return convertWeexCardMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 115){
            return convertCouponMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 111){
            return convertShareGoodsMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 2){
            return convertOfficialSingleCardMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 3){
            return convertOfficialAddressMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 7){
            return convertOfficialMarketingMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 4){
            return convertOfficialRightsAndInterestsMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 31){
            return convertOfficialTextMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 32){
            return convertOfficialTextFuncMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 33){
            return convertOfficialBrandMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 21012){
            return convertOfficialCompatMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 20001){
            return convertOfficialCompatMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 20){
            return convertOfficialADMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 66){
            return convertUnitCenterMessage(messageDO, messageVO);
        }else if(messageDO.getMsgType() == 67 || messageDO.getMsgType() == 1){
            return convertOfficialTextCardMessage(messageDO, messageVO);
        }else if(messageDO.getMsgType() == 65){
            return convertOfficialImageMessage(messageDO, messageVO);
        }else if(messageDO.getMsgType() == 64){
            return convertOfficialVideoMessage(messageDO, messageVO);
        } else if(messageDO.getMsgType() == 12){
            return convertSystemMessage(messageDO, messageVO);
        } else if (messageDO.getMsgType() == 107) {
            return FileDataHelper.convertFileMessage(messageDO, messageVO);
        } else {
            return messageVO;
        }
    }

    /**
     * The item id falls back to extShareId when empty, and that id is the key for the goods cache.
     * Title, price and picture from the cache replace the body's values only when non-empty: body
     * title A with cached title B gives B, while an empty cached title keeps A. Footer,
     * sub-description and action URL always come from the body. There is no null check on the
     * body, so a missing body throws and becomes the fallback VO in the list loop.
     */
    private MessageVO convertShareGoodsMessage(Message messageDO, MessageVO messageVO) {
        ShareGoodsMsgBody shareGoodsMsgBody = messageDO.getMsgContent();
        ShareGoodsMsgVO shareGoodsMsgVO = new ShareGoodsMsgVO();
        shareGoodsMsgVO.itemId = shareGoodsMsgBody.getItemId();
        if (TextUtils.isEmpty(shareGoodsMsgVO.itemId)) {
            shareGoodsMsgVO.itemId = shareGoodsMsgBody.getExtShareId();
        }
        String title = shareGoodsMsgBody.getTitle();
        String price = shareGoodsMsgBody.getPrice();
        String imageUrl = shareGoodsMsgBody.getPicUrl();
        Goods goods = goodsService.listGoodsFromCache(shareGoodsMsgVO.itemId);
        if (goods != null) {
            if (!TextUtils.isEmpty(goods.title)) {
                title = goods.title;
            }
            if (!TextUtils.isEmpty(goods.price)) {
                price = goods.price;
            }
            if (!TextUtils.isEmpty(goods.pic_url)) {
                imageUrl = goods.pic_url;
            }
        }
        shareGoodsMsgVO.picUrl = imageUrl;
        shareGoodsMsgVO.title = title;
        shareGoodsMsgVO.price = price;
        shareGoodsMsgVO.footerIcon = shareGoodsMsgBody.getFooterIcon();
        shareGoodsMsgVO.footerText = shareGoodsMsgBody.getFooterText();
        shareGoodsMsgVO.footerRightText = shareGoodsMsgBody.getFooterRightText();
        shareGoodsMsgVO.subDesc = shareGoodsMsgBody.getSubDesc();
        shareGoodsMsgVO.extActionUrl = shareGoodsMsgBody.getActionUrl();
        messageVO.content = shareGoodsMsgVO;
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * Reads the first entry of the goodsExt list in extInfo as string pairs; a missing or empty
     * list throws and is turned into the fallback VO by the list loop. Five fields can be replaced
     * by non-empty cached goods values, keyed by goodsId.
     */
    private MessageVO convertUrlGoodsMessage(Message messageDO, MessageVO messageVO) {
        List<Map<String, String>> goodsExt = (List<Map<String, String>>) messageDO.getExtInfo().get("goodsExt");
        Map<String, String> ext = (Map<String, String>) goodsExt.get(0);
        String itemId = ext.get("goodsId");

        String title = ext.get("title");
        String price = ext.get("price");
        String imageUrl = ext.get("picUrl");
        String monthSale = ext.get("sellCount");
        String shopName = ext.get("shopName");

        Goods goods = goodsService.listGoodsFromCache(itemId);
        if (goods != null) {
            if (!TextUtils.isEmpty(goods.title)) {
                title = goods.title;
            }
            if (!TextUtils.isEmpty(goods.price)) {
                price = goods.price;
            }
            if (!TextUtils.isEmpty(goods.pic_url)) {
                imageUrl = goods.pic_url;
            }
            if (!TextUtils.isEmpty(goods.sellCount)) {
                monthSale = goods.sellCount;
            }
            if (!TextUtils.isEmpty(goods.shopName)) {
                shopName = goods.shopName;
            }
        }
        ShareGoodsMsgVO shareGoodsMsgVO = new ShareGoodsMsgVO();
        shareGoodsMsgVO.itemId = itemId;
        shareGoodsMsgVO.title = title;
        shareGoodsMsgVO.price = price;
        shareGoodsMsgVO.picUrl = imageUrl;
        // The action URL is built from the item id and the footer icon is fixed, because this card
        // is built from a text message and has no footer data of its own.
        shareGoodsMsgVO.extActionUrl = "http://item.taobao.com/item.htm?id=" + itemId;
        shareGoodsMsgVO.footerIcon = "https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png";
        // An empty shop name shows a fixed label instead. A sell count of 120 gives the fixed
        // monthly-sales prefix followed by 120, and an empty count gives an empty string.
        shareGoodsMsgVO.footerText = TextUtils.isEmpty(shopName) ? "宝贝" : shopName;
        shareGoodsMsgVO.footerRightText = TextUtils.isEmpty(monthSale) ? "" : "月销 " + monthSale;
        messageVO.content = shareGoodsMsgVO;
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * Builds a fresh VO instead of using convertBaseInfo, with msgType 101 and headType 1, and
     * content set to a Text. Time, send and delete status and unread info are copied when present,
     * and originMessage is kept so the reverse convert still returns the source message. Debug
     * builds show the msgCode and type, while other builds show a fixed upgrade prompt.
     */
    private MessageVO convertExceptionMessage(Message messageDO){
        MessageLog.e(TAG, "convert DO exception!" + messageDO);
        MessageVO messageVO = new MessageVO<>();
        messageVO.msgType = 101;
        messageVO.headType = 1;
        messageVO.originMessage = messageDO;
        if (messageDO != null) {
            messageVO.sendTime = messageDO.getSendTime();
            messageVO.sendStatus = messageDO.getSendStatus();
            messageVO.deleteStatus = messageDO.getDeleteStatus();
            if (messageDO.getUnReadInfo() != null) {
                messageVO.unReadCount = messageDO.getUnReadInfo().getUnReadCount();
                messageVO.readStatus = messageDO.getUnReadInfo().getReadStatus();
            }
        }
        if(Env.isDebug()) {
            messageVO.content = new Text(
                    "消息转换错误 msgcode="+messageDO.getMsgCode()+",msgType="+messageDO.getMsgType());
        } else {
            messageVO.content = new Text("不支持该消息类型，请升级");
        }
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * Content is filled entirely by WeexToDinamicXAdapter, which takes the message and the VO and
     * writes into the VO.
     */
    private MessageVO convertWeexCardMessage(Message messageDO, MessageVO messageVO) {
        messageVO.needBubble = false;
        WeexToDinamicXAdapter.getInstance().weexUrl2TemplateId(messageDO, messageVO);
        return messageVO;

    }

    @NonNull
    private MessageVO convertRevokeMessage(Message messageDO, MessageVO messageVO) {
        messageVO.content = new SystemText(getRevokeMsgContent(messageDO));
        messageVO.needBubble = false;
        messageVO.msgType = 108;
        return messageVO;
    }

    private MessageVO convertCouponMessage(Message messageDO, MessageVO messageVO) {
        // Only turns the name off, and the list loop later overwrites needName from showName
        // anyway; content is left unset for whatever consumes the base VO.
        messageVO.needName = false;
        return messageVO;
    }

    @NonNull
    private MessageVO convertGoodFocusMessage(Message messageDO, MessageVO messageVO) {
        BaseMsgBody baseMsgBody = messageDO.getMsgContent();
        if (baseMsgBody instanceof CustomMsgBody) {
            GoodsWithBtn customTip = JSON.parseObject(((CustomMsgBody) baseMsgBody).getContent(), GoodsWithBtn.class);
            if (customTip!= null&& customTip.goods != null && !TextUtils.isEmpty(customTip.goods.pic_url)) {
                customTip.goods.isRequested = true;
            }
            messageVO.content = customTip;
        }
        messageVO.needBubble = false;
        return messageVO;
    }

    @Nullable
    private MessageVO convertTextMessage(Message messageDO, MessageVO messageVO){
        Message messageDONew = messageDO;
        TextMsgBody baseMsg = messageDO.getMsgContent();
        if (baseMsg == null){
            return null;
        }
        if (MessageExtUtil.isGoodsUrlMessage(messageDONew)) {
            MessageVO messageVO1 = convertUrlGoodsMessage(messageDONew, messageVO);
            if (messageVO1 != null) {
                return messageVO1;
            }
        }

        // convert link
        List<Message> messageDOList = new ArrayList<>();
        messageDOList.add(messageDONew);
        MessageExtUtil.parseTextMessageUrlContent(messageDOList);
        boolean isContentNormalText = true;
        // A QuoteText is used only when quoting is enabled and the quote block exists, passes
        // checkIsValid and has quoted type 101; in every other case a plain Text is built.
        // canQuote is computed the same way for both.
        if (isEnableQuote(messageDONew,baseMsg) && baseMsg.getQt() != null && baseMsg.getQt().checkIsValid() && baseMsg.getQt().getT() == 101) {
            QuoteText quoteText = new QuoteText(new Text(baseMsg.getText()), baseMsg.getQt());
            quoteText.canQuote = isCanQuote(messageDONew,baseMsg);
            messageVO.content = quoteText;
            isContentNormalText = false;
        }
        if (isContentNormalText){
            Text text = new Text(baseMsg.getText());
            text.canQuote = isCanQuote(messageDONew,baseMsg);
            messageVO.content = text;
        }
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * Any Throwable from the config service is logged and read as false, as is a null service, so
     * a failing config turns quoting off instead of failing the message.
     */
    private boolean isCanQuote(Message messageDO, TextMsgBody baseMsg) {
        try {
            return messageViewConfigService!= null && messageViewConfigService.isCanQuote(account.getUserId(),messageDO,baseMsg);
        } catch (Throwable e) {
            MessageLog.e("quote",e.toString());
            return false;
        }
    }
    private boolean isEnableQuote(Message messageDO, TextMsgBody baseMsg) {
        try {
            return messageViewConfigService!= null && messageViewConfigService.isEnableQuote(account.getUserId(),messageDO,baseMsg);
        } catch (Throwable e) {
            MessageLog.e("quote",e.toString());
            return false;
        }
    }

    @Nullable
    private MessageVO convertAudioMessage(Message messageDO, MessageVO messageVO){
        AudioMsgBody baseMsg = messageDO.getMsgContent();
        if (baseMsg == null){
            return null;
        }
        Audio audio = new Audio(baseMsg.getAttachment().getRemoteUrl(), baseMsg.getDuration());
        audio.localPath = baseMsg.getAttachment().getLocalPath();
        audio.audioText = baseMsg.getAudioText();
        audio.showText = baseMsg.isShowAudioText();
        messageVO.content = audio;
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * The single GIF URL fills all three URL slots of the Image. The size is always rescaled,
     * unlike convertImageMessage, and a null body returns the base VO without content instead of
     * null.
     */
    private MessageVO convertImageExMessage(Message messageDO, MessageVO messageVO) {
        ImageExMsgBody baseMsg = messageDO.getMsgContent();
        if (baseMsg == null){
            return messageVO;
        }
        int height = baseMsg.getHeight();
        int width = baseMsg.getWidth();

        Image image = new Image(baseMsg.getGifUrl(), baseMsg.getGifUrl(),
                baseMsg.getGifUrl(), width, height);
        image.type = baseMsg.getMimeType();
        messageVO.needBubble = false;
        adjustImageSize(image);
        messageVO.content = image;
        messageVO.needSendingStatus = false;
        return messageVO;
    }

    @Nullable
    private MessageVO convertImageMessage(Message messageDO, MessageVO messageVO){
        ImageMsgBody baseMsg = messageDO.getMsgContent();
        if (baseMsg == null){
            return null;
        }
        Attachment preAttachment = baseMsg.getAttachment(1);
        Attachment midAttachment = baseMsg.getAttachment(2);
        Attachment highAttachment = baseMsg.getAttachment(3);

        int height = 0;

        if (preAttachment != null) {
            height = baseMsg.getHeight(1);
        } else if (midAttachment != null) {
            height = baseMsg.getHeight(2);
        } else {
            height = baseMsg.getHeight(3);
        }
        if (height == 0) {
            if (midAttachment != null) {
                height = baseMsg.getHeight(2);
            }
        }
        if (height == 0) {
            if (highAttachment != null) {
                height = baseMsg.getHeight(3);
            }
        }

        int width = 0;

        if (preAttachment != null) {
            width = baseMsg.getWidth(1);
        }

        if (width == 0) {
            if (midAttachment != null) {
                width = baseMsg.getWidth(2);
            }
        }

        if (width == 0) {
            if (highAttachment != null) {
                width = baseMsg.getWidth(3);
            }
        }


        // A missing attachment gives an empty URL, and each URL left empty falls back to the local
        // path of the matching attachment.
        Image image = new Image(preAttachment == null ? "" : preAttachment.getRemoteUrl(),
                midAttachment == null ? "" : midAttachment.getRemoteUrl(),
                highAttachment == null ? "" : highAttachment.getRemoteUrl(), width, height);
        if (TextUtils.isEmpty(image.previewUrl)) {
            image.previewUrl = preAttachment == null ? "" : preAttachment.getLocalPath();
        }
        if (TextUtils.isEmpty(image.bigUrl)) {
            image.bigUrl = midAttachment == null ? "" : midAttachment.getLocalPath();
        }

        if (TextUtils.isEmpty(image.originalUrl)) {
            image.originalUrl = highAttachment == null ? "" : highAttachment.getLocalPath();
        }

        // Download and upload state come from the attachment at the resolution chosen for sending;
        // if there is none, those fields keep their defaults.
        Attachment sendAttachment = baseMsg.getAttachment(baseMsg.getSendImageResolutionType());
        if (sendAttachment != null) {
            image.downloadStatus = sendAttachment.getDownloadState();
            image.downloadProgress = sendAttachment.getDownloadProgress();
            image.type = sendAttachment.getMimeType();
            messageVO.uploadStatus = sendAttachment.getUploadState();
            messageVO.uploadProgress = sendAttachment.getUploadProgress();
        }
        // Only an image with its bubble hidden is rescaled; one shown in a bubble keeps the size
        // read from the body.
        messageVO.needBubble = !baseMsg.isHideMessageBubble();
        if (baseMsg.isHideMessageBubble()) {
            adjustImageSize(image);
        }
        messageVO.content = image;
        messageVO.needSendingStatus = false;
        return messageVO;
    }

    /**
     * Scales the longer side by 1.5, capped at EXPRESSION_WIDTH_LIMIT, and keeps the aspect ratio
     * by deriving the shorter side, truncated to int. With a 450px limit, 200x100 becomes 300x150,
     * and 400x200 becomes 450x225 because 600 exceeds the cap. A square goes through the height
     * branch with ratio 1, and any zero dimension leaves the image unchanged.
     */
    private void adjustImageSize(Image image) {
        if (image.width == 0 || image.height ==0) {
            return;
        }
        float ratio =  (image.width > image.height)? (float) (image.height)/(float) (image.width) : (float) (image.width)/(float) (image.height);
        if (image.width > image.height){
            image.width = (image.width *1.5 > EXPRESSION_WIDTH_LIMIT)?EXPRESSION_WIDTH_LIMIT: (int) (image.width*1.5);
            image.height = (int) (image.width *ratio);
        } else {
            image.height = (image.height *1.5 > EXPRESSION_WIDTH_LIMIT)?EXPRESSION_WIDTH_LIMIT: (int) (image.height*1.5);
            image.width = (int) (image.height*ratio);
        }
    }

    @Nullable
    private MessageVO convertGeoMessage(Message messageDO, MessageVO messageVO){
        GeoMsgBody baseMsg = messageDO.getMsgContent();
        if (baseMsg == null){
            return null;
        }
        messageVO.content = new Geolocation(baseMsg.getLatitude(),
                baseMsg.getLongitude(),
                baseMsg.getLocationText(),
                baseMsg.getLocationPicUrl());
        messageVO.needBubble = false;
        return messageVO;
    }

    @Nullable
    private MessageVO convertVideoMessage(Message messageDO, MessageVO messageVO){
        VideoMsgBody videoMsgBody = messageDO.getMsgContent();
        if (videoMsgBody == null){
            return null;
        }
        Video video = new Video(videoMsgBody.getAttachment(0).getRemoteUrl(),
                videoMsgBody.getAttachment(1).getRemoteUrl(),
                videoMsgBody.getWidth(),
                videoMsgBody.getHeight());

        if (TextUtils.isEmpty(video.videoUrl)) {
            video.videoUrl = videoMsgBody.getAttachment(0).getLocalPath();
        }
        if (TextUtils.isEmpty(video.previewUrl)) {
            video.previewUrl = videoMsgBody.getAttachment(1).getLocalPath();
        }
        video.downloadStatus = videoMsgBody.getAttachment(1).getDownloadState();
        video.downloadProgress = videoMsgBody.getAttachment(1).getDownloadProgress();
        video.fileSize = videoMsgBody.getAttachment(0).getFileSize();
        messageVO.uploadStatus = videoMsgBody.getAttachment(0).getUploadState();
        messageVO.uploadProgress = videoMsgBody.getAttachment(0).getUploadProgress();
        video.duration = (int) videoMsgBody.getDuration();
        messageVO.content = video;
        messageVO.needBubble = false;
        messageVO.needSendingStatus = false;
        return messageVO;
    }

    @NonNull
    private MessageVO convertSystemMessage(Message messageDO, MessageVO messageVO) {
        SystemMsgBody systemMsgBody = messageDO.getMsgContent();
        messageVO.content = new SystemText(systemMsgBody.getContent(),
                systemMsgBody.getActiveContent() == null ? null : JSON.toJSONString(systemMsgBody.getActiveContent()),
                systemMsgBody.getTemplateContent());
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * The raw template JSON holds a content string that is itself JSON, and its add_expand object
     * supplies the update time, status and template content that is then inflated. Only
     * JSONException is caught here, so the partly filled DynamicTemplate is still used; other
     * exceptions, for example when add_expand is absent, reach the list loop.
     */
    private MessageVO convertDynamicMessage(Message messageDO,MessageVO messageVO){
        DynamicTemplate dynamicTemplate = new DynamicTemplate();
        TemplateMsgBody baseMsg = messageDO.getMsgContent();
        if(baseMsg == null){
            return messageVO;
        }
        Template template = baseMsg.getTemplate();
        try {
            JSONObject jsonObject = JSON.parseObject(template.getRawContent());
            dynamicTemplate.bizType=jsonObject.getString("bizType");
            dynamicTemplate.bizUuid=jsonObject.getString("bizUuid");
            dynamicTemplate.title=jsonObject.getString("title");
            dynamicTemplate.bizAccount=jsonObject.getString("biz_account");
            String content = jsonObject.getString("content");
            JSONObject contentJson = JSON.parseObject(content);
            JSONObject add_expand = contentJson.getJSONObject("add_expand");
            dynamicTemplate.needUpdateUI=true;
            dynamicTemplate.recentUpdateTime=add_expand.getLongValue("recent_update_time");
            dynamicTemplate.status=add_expand.getIntValue("status");
            dynamicTemplate.templateContent=add_expand.getString("template_content");
            dynamicTemplate.mTemplate = dynamicInflater.inflateTemplate(dynamicTemplate.templateContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageVO.content = dynamicTemplate;
        messageVO.needBubble = false;
        return  messageVO;
    }

    @Nullable
    private MessageVO convertTemplateMessage(Message messageDO, MessageVO messageVO){
        TemplateMsgBody baseMsg = messageDO.getMsgContent();
        if (baseMsg == null){
            return null;
        }
        FlexTemplate templateMsg = new FlexTemplate();
        Template template = baseMsg.getTemplate();
        try {
            String templateContent = template.getInnerContent();
            if (TextUtils.isEmpty(templateContent)) {
                JSONObject jsonObject = JSON.parseObject(template.getRawContent());
                templateContent = jsonObject.getString("content");
            }
            com.taobao.wangxin.inflater.data.bean.Template templateX = dynamicInflater.inflateTemplate(templateContent);
            templateMsg.setTemplate(templateX);
            templateMsg.setmTemplateMsg(getBaseTemplateMsg(templateX.getTmpid(),templateX.getTmp()));
            templateMsg.setTemplateContent(templateContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageVO.content = templateMsg;
        messageVO.needBubble = false;
        messageVO.needReadStatus=false;
        return  messageVO;
    }

    /**
     * Each official-card converter casts the body to its own type, so a body of another type
     * throws ClassCastException, which becomes the fallback VO. A null body returns the base VO
     * with no content, and the bubble flag is left as the base set it.
     */
    private MessageVO convertOfficialSingleCardMessage(Message messageDO, MessageVO messageVO){
        OfficialSingleCardBody cardBody = (OfficialSingleCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialSingleCardContent content = new OfficialSingleCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    private MessageVO convertOfficialAddressMessage(Message messageDO, MessageVO messageVO){
        OfficialFeedCardBody cardBody = (OfficialFeedCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialFeedCardContent content = new OfficialFeedCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    private MessageVO convertOfficialMarketingMessage(Message messageDO, MessageVO messageVO){
        OfficialOnePlusNCardBody cardBody = (OfficialOnePlusNCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialOnePlusNCardContent content = new OfficialOnePlusNCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    private MessageVO convertOfficialRightsAndInterestsMessage(Message messageDO, MessageVO messageVO){
        OfficialNormalCardBody cardBody = (OfficialNormalCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialNormalCardContent content = new OfficialNormalCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    private MessageVO convertOfficialTextMessage(Message messageDO, MessageVO messageVO){
        OfficialTextCardBody cardBody = (OfficialTextCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OffiicialTextCardContent content = new OffiicialTextCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    private MessageVO convertOfficialADMessage(Message messageDO, MessageVO messageVO){
        OfficialADCardBody cardBody = (OfficialADCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialAdCardContent content = new OfficialAdCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    private MessageVO convertOfficialTextFuncMessage(Message messageDO, MessageVO messageVO){
        OfficialTextFuncCardBody cardBody = (OfficialTextFuncCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialTextFuncCardContent content = new OfficialTextFuncCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    private MessageVO convertOfficialBrandMessage(Message messageDO, MessageVO messageVO){
        OfficialBrandCardBody cardBody = (OfficialBrandCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialBrandCardContent content = new OfficialBrandCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }

    /**
     * Shared by codes 21012 and 20001.
     */
    private MessageVO convertOfficialCompatMessage(Message messageDO, MessageVO messageVO){
        OfficialCompatBody cardBody = (OfficialCompatBody)messageDO.getMsgContent();
        if(cardBody == null){
            return messageVO;
        }
        OfficialCompatCardContent content = new OfficialCompatCardContent(cardBody);
        messageVO.content = content;
        return messageVO;
    }
    @Nullable
    private MessageVO convertOfficialImageMessage(Message messageDO, MessageVO messageVO){
        OfficialImageCardBody cardBody = (OfficialImageCardBody)messageDO.getMsgContent();
        if(cardBody == null){
            return null;
        }
        Image image = new Image(cardBody.url,
                Integer.parseInt(cardBody.width),
                Integer.parseInt(cardBody.height));
        messageVO.needBubble = false;
        messageVO.content = image;
        messageVO.needSendingStatus = false;
        return messageVO;
    }

    @Nullable
    private MessageVO convertOfficialTextCardMessage(Message messageDO, MessageVO messageVO){
        OfficialTextBody cardBody = (OfficialTextBody)messageDO.getMsgContent();
        if(cardBody == null){
            return null;
        }
        String text = cardBody.title;
        messageVO.content = new Text(text);
        messageVO.needBubble = false;
        return messageVO;
    }

    @NonNull
    private MessageVO convertUnitCenterMessage(Message messageDO, MessageVO messageVO) {
        messageVO.content = new SystemText(getRevokeMsgContent(messageDO));
        messageVO.needBubble = false;
        return messageVO;
    }

    @Nullable
    private MessageVO convertOfficialVideoMessage(Message messageDO, MessageVO messageVO){
        OfficialVideoBody videoMsgBody = (OfficialVideoBody)messageDO.getMsgContent();
        if(videoMsgBody == null){
            return null;
        }
        Video video = new Video(videoMsgBody.url,
                videoMsgBody.pic,
                videoMsgBody.picW,
                videoMsgBody.picH);
        video.duration = videoMsgBody.duration;
        messageVO.content = video;
        messageVO.needBubble = false;
        messageVO.needSendingStatus = false;
        return messageVO;
    }

    /**
     * Only template id 20013 yields a result; every other id, and JSON that parses to null,
     * returns null. The alist entries are grouped into rows: labels accumulate until an entry with
     * br set to true closes the row, and from gives the sender text. A JSONException is reported
     * and also yields null.
     */
    private BaseTemplateMsg getBaseTemplateMsg(int templateId,String templateData){
        if (templateId == 20013) {
            CloudAutoReplyTemplateMsg cloudAutoReplyTemplateMsg = new CloudAutoReplyTemplateMsg();
            try {
                JSONObject templateJson = JSON.parseObject(templateData);
                if(templateJson!=null){
                    if (templateJson.containsKey("alist")) {
                        ArrayList<SubItem> subItems = new ArrayList<>();
                        JSONArray temp = templateJson.getJSONArray("alist");
                        SubItem item = new SubItem();
                        // Colour, attr, size and action are taken only from the first entry of a
                        // row, while later entries of the same row only append labels. For
                        // example, {label a, color red}, {label b, br true}, {label c} give the
                        // rows ab in red and c.
                        boolean newRow = true;
                        for(int i=0;i<temp.size();i++){
                            JSONObject itemBrJson = temp.getJSONObject(i);
                            if(itemBrJson!=null){
                                if(itemBrJson.containsKey("label")){
                                    if(newRow) {
                                        item.setLabel(itemBrJson.getString("label"));
                                    }else{
                                        if(!TextUtils.isEmpty(item.getLabel())){
                                            item.setLabel(item.getLabel()+itemBrJson.getString("label"));
                                        }else {
                                            item.setLabel(itemBrJson.getString("label"));
                                        }
                                    }
                                }
                                if (itemBrJson.containsKey("color") && newRow) {
                                    item.setColor(itemBrJson.getString("color"));
                                }
                                if (itemBrJson.containsKey("attr") && newRow) {
                                    item.setAttr(itemBrJson.getString("attr"));
                                }
                                if (itemBrJson.containsKey("size") && newRow) {
                                    item.setSize(itemBrJson.getString("size"));
                                }
                                if (itemBrJson.containsKey("action") && newRow) {
                                    item.setAction(itemBrJson.getJSONArray("action"));
                                }
                                // A row with no br true is added only when its last entry is the
                                // final array element; a null final entry is skipped, so the row
                                // in progress is then not added.
                                if (itemBrJson.containsKey("br")) {
                                    if (itemBrJson.getBooleanValue("br")) {
                                        newRow = true;
                                        subItems.add(item);
                                        item = new SubItem();
                                    } else {
                                        newRow = false;
                                        if(i==temp.size()-1){
                                            subItems.add(item);
                                        }
                                    }
                                }else{
                                    newRow = false;
                                    if(i==temp.size()-1){
                                        subItems.add(item);
                                    }
                                }
                            }
                        }
                        cloudAutoReplyTemplateMsg.setItems(subItems);
                    }
                    if(templateJson.containsKey("from")){
                        cloudAutoReplyTemplateMsg.setFrom(templateJson.getString("from"));
                    }
                    return cloudAutoReplyTemplateMsg;
                }
            }catch (JSONException ignored){
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception", account.getLongNick(), "BaseTemplateMsg_" + templateId);
            }
        }
        return null;
    }

    /**
     * Adds an empty extInfo map when missing, so markRead can always be written. With
     * config-driven read status, markRead is always set, and needReadStatus is true for headType
     * 2, true for headType 1 only on type 104, and otherwise untouched. Without it, only type 104
     * with headType 1 gets read status, and markRead is written just in that case.
     */
    private MessageVO convertBaseInfo(Message messageDO){
        MessageVO messageVO = new MessageVO();
        messageVO.msgType = messageDO.getMsgType();
        messageVO.originMessage = messageDO;
        messageVO.sendTime = messageDO.getSendTime();
        messageVO.headType = getHeadType(messageDO);
        if (messageDO.getExtInfo() == null) {
            messageDO.setExtInfo(new HashMap<String, Object>());
        }
        if (messageViewConfigService !=null && messageViewConfigService.enableReadStatus(messageVO.headType,messageDO)) {
            messageDO.getExtInfo().put("markRead",1);
            if (messageVO.headType != 0) {
                if (messageVO.headType == 2) {
                    messageVO.needReadStatus = true;
                } else {
                    if (messageDO.getMsgType() == 104) {
                        messageVO.needReadStatus = true;
                    }
                }
            }
        } else {
            messageVO.needReadStatus = false;
            if (messageDO.getMsgType() == 104 && messageVO.headType == 1) {
                messageVO.needReadStatus = true;
            }

            if (messageVO.needReadStatus){
                messageDO.getExtInfo().put("markRead",1);
            }
        }
        // The name is shown by default only for messages from others in a conversation whose
        // entity type is G; the list loop can change this later.
        if ("G".equals(messageDO.getConversationIdentifier().getEntityType()) && messageVO.headType == 1) {
            messageVO.needName = true;
        } else {
            messageVO.needName = false;
        }
        UnReadInfo unReadInfo = messageDO.getUnReadInfo();
        // UnReadInfo may be null here. readStatusCorrecting creates it only for the
        // entries it scans.
        if (unReadInfo != null) {
            messageVO.unReadCount = unReadInfo.getUnReadCount();
            messageVO.readStatus = unReadInfo.getReadStatus();
        }
        messageVO.sendStatus = messageDO.getSendStatus();
        messageVO.deleteStatus = messageDO.getDeleteStatus();
        return messageVO;
    }

    /**
     * Returns 0 for types 106, 108 and 118 and for deleteStatus 2, otherwise 2 for messages sent
     * by the user and 1 for received ones. Because it goes through getMsgDirection, a call can
     * write SEND into the message.
     */
    private int getHeadType(Message messageDO) {
        if (messageDO.getMsgType() == 106 || messageDO.getMsgType() == 108 || messageDO.getMsgType() == 118) {
            return 0;
        }
        if (messageDO.getDeleteStatus() == 2) {
            return 0;
        }
        return getMsgDirection(messageDO) == MessageExtUtil.Direction.SEND.getValue() ? 2 : 1;
    }

    /**
     * Fills the revoke text resource with the resource word for the user when the message is the
     * user's own, and with displayName from viewMap otherwise.
     */
    private String getRevokeMsgContent(Message messageDO) {
        return getMsgDirection(messageDO) == MessageExtUtil.Direction.SEND.getValue() ? String.format(Env.getApplication().getResources().getString(R.string.mp_chat_msg_revoke_content),
                Env.getApplication().getResources().getString(R.string.mp_chat_you)) : String.format(Env.getApplication().getResources().getString(R.string.mp_chat_msg_revoke_content),
                ValueUtil.getString(messageDO.getViewMap(), "displayName"));
    }

    @Override
    public Message convert(MessageVO messageVO) {
        return (Message)messageVO.originMessage;
    }

    /**
     * Without an account the stored direction is trusted, and a stored SEND is trusted too.
     * Otherwise a sender id equal to the long nick or to the user id as a string counts as sent,
     * and SEND is written into the message: user id 42 with sender 42 and stored RECEIVE gives
     * SEND.
     */
    private int getMsgDirection(Message messageDO) {
        if (account == null) {
            return MessageExtUtil.getDirection(messageDO);
        }
        if (MessageExtUtil.getDirection(messageDO) == MessageExtUtil.Direction.SEND.getValue()) {
            return MessageExtUtil.Direction.SEND.getValue();
        }
        String senderId = messageDO.getSender().getTargetId();
        if (!account.getLongNick().equals(senderId) && !(String.valueOf(account.getUserId()).equals(senderId))) {
            return MessageExtUtil.Direction.RECEIVE.getValue();
        } else {
            MessageExtUtil.setDirection(messageDO, MessageExtUtil.Direction.SEND);
            return MessageExtUtil.Direction.SEND.getValue();
        }
    }

    /**
     * Group messages from other senders always show a name. An empty senderName becomes a single
     * space, so the name is never empty when needName is forced on. The user's own messages keep
     * the needName from showName.
     */
    private void fixNameForGroup(Message messageDO,MessageVO messageVO){
        if (!"G".equals(messageDO.getConversationIdentifier().getEntityType())){
            return;
        }
        String targetId = messageDO.getSender().getTargetId();
        if (TextUtils.equals(account.getLongNick(),targetId)|| TextUtils.equals("" + account.getUserId(),targetId)){
            return;
        } else {
            messageVO.needName = true;
            if (TextUtils.isEmpty(messageVO.senderName)){
                messageVO.senderName = " ";
            }
        }
    }

    /**
     * Runs only when the config enables correction for this entityType. Starting at index
     * min(size-1, 30)-1 and moving to lower indexes, each received message marks up to 10
     * lower-index entries as read (status 0 to 1), stopping at the first entry whose headType is
     * 1. Audio and video types 104 and 105 are never changed, and a missing UnReadInfo is created
     * first. Lists of size 0 or 1 are not scanned.
     */
    private void readStatusCorrecting(List<Message> messageDOList) {
        if (messageDOList == null) {
            return;
        }
        if (messageViewConfigService !=null && messageViewConfigService.enableReadStatusCorrection(entityType)){
            int limitCount = 10;
            int step;
            // step skips the messages already marked as read behind a received one
            for (int index = Math.min(messageDOList.size() -1,30) - 1; index >=0; index -= step) {
                Message current = messageDOList.get(index);
                int direction = MessageExtUtil.getDirection(current);
                step = 1;
                // The outer test uses the stored direction only, while getHeadType below also
                // compares sender ids and may store SEND.
                if (direction == MessageExtUtil.Direction.RECEIVE.getValue()) {
                    for (int i = index -1;i >= 0; i--) {
                        Message prev = messageDOList.get(i);
                        if (getHeadType(prev) == 1) {
                            break;
                        }
                        if (prev.getUnReadInfo() == null) {
                            prev.setUnReadInfo(new UnReadInfo());
                        }
                        if (prev.getMsgType() != 104 && prev.getMsgType() != 105 && prev.getUnReadInfo().getReadStatus() == 0) {
                            prev.getUnReadInfo().setReadStatus(1);
                        }
                        // The post-increment compares the old value, so at most 10 entries are
                        // marked, and step ends one past the number scanned. For example, a
                        // received message at index 20 whose two lower neighbours are sent and
                        // whose third is received gets step 3, so the scan resumes at index 17,
                        // the received one that stopped it.
                        if (step++ == limitCount) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
