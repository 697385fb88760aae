/*
 * A system message body holding plain content, template content and a list of ActivePart entries,
 * each stored and returned as given.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.List;

/**
 * Description : 系统消息
 */

public class SystemMsgBody extends BaseMsgBody {

    private String content;
    private String templateContent;
    /**
     * Null until set; the list is stored by reference, so later changes a caller makes to it show
     * through the getter.
     */
    private List<ActivePart> activeContent;

    public String getContent() {
        return content;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public List<ActivePart> getActiveContent() {
        return activeContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    public void setActiveContent(List<ActivePart> activeContent) {
        this.activeContent = activeContent;
    }
}
