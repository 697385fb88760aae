/*
 * Turns raw official-account messages into view content by message type. isSupport lists the
 * accepted integer types. convert sends each one to a private helper that parses the message's
 * original data into a type-specific body and stores the matching content object in the caller's
 * MessageVO. For the text, image, video and unit-center types, the helpers also set needBubble to
 * false. The helpers change the MessageVO in place, and convert ignores what they return.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.advertising.OfficialAdCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.feed.OfficialFeedCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.normal.OfficialNormalCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.single.OfficialSingleCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.OffiicialTextCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardContent;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.system.SystemText;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.chat.message.video.Video;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 官方消息样式
 */
public class OfficialMessageSetConverter implements ITypeMessageConverter {
    @Override
    public boolean isSupport(int msgType) {
        // The fifteen values here are exactly the ones convert has branches for. 20001 and 21012
        // both end in the compat card, and 1 and 67 both end in plain Text.
        if (msgType == 1 || msgType == 2 || msgType == 3 || msgType == 4 || msgType == 7 || msgType == 20 || msgType == 20001 || msgType == 21012 || msgType == 31 || msgType == 32 || msgType == 33 || msgType == 64 || msgType == 65 || msgType == 66 || msgType == 67) {
            return true;
        }
        return false;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        // These are separate ifs, not else-ifs. Each type value appears in only one condition, so
        // at most one helper runs per message.
        if (message.getMsgType() == 2) {
            convertOfficialSingleCardMessage(message, messageVO);
        }
        if (message.getMsgType() == 3) {
            convertOfficialAddressMessage(message, messageVO);
        }
        if (message.getMsgType() == 7) {
            convertOfficialMarketingMessage(message, messageVO);
        }
        if (message.getMsgType() == 4) {
            convertOfficialRightsAndInterestsMessage(message, messageVO);
        }
        if (message.getMsgType() == 31) {
            convertOfficialTextMessage(message, messageVO);
        }
        if (message.getMsgType() == 32) {
            convertOfficialTextFuncMessage(message, messageVO);
        }
        if (message.getMsgType() == 33) {
            convertOfficialBrandMessage(message, messageVO);
        }
        if (message.getMsgType() == 21012) {
            convertOfficialCompatMessage(message, messageVO);
        }
        if(message.getMsgType() == 20001){
            convertOfficialCompatMessage(message, messageVO);
        }
        if(message.getMsgType() == 20){
            convertOfficialADMessage(message, messageVO);
        }
        //单位消息中心兼容
        if (message.getMsgType() == 66) {
            convertUnitCenterMessage(message, messageVO);
        }
        //单位消息中心代理其他消息类型
        if (message.getMsgType() == 67 || message.getMsgType() == 1) {
            convertOfficialTextCardMessage(message, messageVO);
        }
        if (message.getMsgType() == 65) {
            convertOfficialImageMessage(message, messageVO);
        }
        if (message.getMsgType() == 64) {
            convertOfficialVideoMessage(message, messageVO);
        }
        // The result is true in every case, whether a branch matched or not. If the matched helper
        // finds no original data, messageVO.content keeps whatever value it had before the call.
        return true;
    }

    /**
     * When original data is null this returns at once and messageVO is untouched. Otherwise the
     * data is parsed into a single-card body and wrapped. The feed, one-plus-N, normal, text-card,
     * text-func, brand, compat and AD helpers below follow the same guard, parse and wrap steps.
     */
    private MessageVO convertOfficialSingleCardMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialSingleCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialSingleCardBody(model
                .getOriginalData());
        OfficialSingleCardContent officialSingleCardContent = new OfficialSingleCardContent
            (body);
        messageVO.content = officialSingleCardContent;
        return messageVO;
    }

    /**
     * Type 3 arrives here, and its data is parsed and shown as a feed card body.
     */
    private MessageVO convertOfficialAddressMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialFeedCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialFeedCardBody(model.getOriginalData());
        OfficialFeedCardContent officialFeedCardContent = new OfficialFeedCardContent(body);
        messageVO.content = officialFeedCardContent;
        return messageVO;

    }

    /**
     * Type 7 arrives here and is built as a one-plus-N card.
     */
    private MessageVO convertOfficialMarketingMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialOnePlusNCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialOnePlusNCardBody(model.getOriginalData());
        OfficialOnePlusNCardContent officialOnePlusNCardContent = new OfficialOnePlusNCardContent(body);
        messageVO.content = officialOnePlusNCardContent;
        return messageVO;
    }

    /**
     * Type 4 arrives here and is built as a normal card.
     */
    private MessageVO convertOfficialRightsAndInterestsMessage(Message model, MessageVO messageVO) {

        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialNormalCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialNormalCardBody(model.getOriginalData());
        OfficialNormalCardContent officialNormalCardContent = new OfficialNormalCardContent(body);
        messageVO.content = officialNormalCardContent;
        return messageVO;
    }

    /**
     * Type 31 becomes a text card content object. This is different from
     * convertOfficialTextCardMessage below, which produces a plain Text.
     */
    private MessageVO convertOfficialTextMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextCardBody(model.getOriginalData());
        OffiicialTextCardContent offiicialTextCardContent = new OffiicialTextCardContent(body);
        messageVO.content = offiicialTextCardContent;
        return messageVO;
    }

    /**
     * Type 32 becomes a text-function card.
     */
    private MessageVO convertOfficialTextFuncMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextFuncCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextFuncCardBody(model.getOriginalData());
        OfficialTextFuncCardContent officialTextFuncCardContent = new OfficialTextFuncCardContent(body);
        messageVO.content = officialTextFuncCardContent;
        return messageVO;
    }

    /**
     * 兼容策略处理
     * 官方文本消息，转text处理
     *
     */
    @Nullable
    private MessageVO convertOfficialTextCardMessage(Message model, MessageVO messageVO) {
        // Handles types 1 and 67. Only the parsed body's title is kept, as the Text's string;
        // anything else in the data is dropped. needBubble is also turned off.
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextBody(model.getOriginalData());
        Text text = new Text(body.getTitle());
        messageVO.content = text;
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * 兼容策略处理
     */
    @Nullable
    private MessageVO convertOfficialImageMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialImageCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialImageCardBody(model.getOriginalData());
        // Integer.parseInt throws NumberFormatException when the width or height is null, empty
        // or not numeric, and that exception escapes convert. The width and height are passed as the last
        // two arguments.
        Image imageContent = new Image(body.getUrl(), Integer.parseInt(body.getWidth()), Integer.parseInt
            (body.getHeight()));

        // Like the text and video cases, the image is marked needBubble false.
        messageVO.needBubble = false;
        messageVO.content = imageContent;
        return messageVO;
    }

    @Nullable
    private MessageVO convertOfficialVideoMessage(Message model, MessageVO messageVO) {

        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialVideoBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialVideoBody(model.getOriginalData());
        // The video URL, picture and picture width and height are passed as the body gives them.
        // Duration is set on the field afterwards because the constructor takes only those four
        // values.
        Video videoContent = new Video(body.getUrl(), body.getPic(), body.getPicW(), body.getPicH());
        videoContent.duration = body.getDuration();
        messageVO.content = videoContent;
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * Type 33 becomes a brand card.
     */
    private MessageVO convertOfficialBrandMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialBrandCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialBrandCardBody(model.getOriginalData());
        OfficialBrandCardContent officialBrandCardContent = new OfficialBrandCardContent(body);
        messageVO.content = officialBrandCardContent;
        return messageVO;
    }

    /**
     * Shared by types 21012 and 20001. Both produce the same compat card content.
     */
    private MessageVO convertOfficialCompatMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody(model.getOriginalData());
        OfficialCompatCardContent officialCompatCardContent = new OfficialCompatCardContent(body);
        messageVO.content = officialCompatCardContent;
        return messageVO;
    }

    /**
     * Type 20 becomes an AD card content built from the parsed AD body.
     */
    private MessageVO convertOfficialADMessage(Message model, MessageVO messageVO) {
        if (model.getOriginalData() == null) {
            return messageVO;
        }
        com.taobao.message.datasdk.facade.message.newmsgbody.OfficialADCardBody body = new
            com.taobao.message.datasdk.facade.message.newmsgbody.OfficialADCardBody(model.getOriginalData());
        OfficialAdCardContent officialAdCardContent= new OfficialAdCardContent(body);
        messageVO.content = officialAdCardContent;
        return messageVO;
    }

    @NonNull
    private MessageVO convertUnitCenterMessage(Message message, MessageVO vo) {

        SystemMsgBody body = new SystemMsgBody(message.getOriginalData());
        // Active content is serialized with fastjson only when it is present. When it is missing,
        // SystemText gets null instead of a serialized value. The plain content and template
        // content are passed through unchanged.
        vo.content = new SystemText(body.getContent(),body.getActiveContent() == null ? null : JSON.toJSONString(body
                .getActiveContent()), body.getTemplateContent());
        vo.needBubble = false;
        return vo;
    }


}
