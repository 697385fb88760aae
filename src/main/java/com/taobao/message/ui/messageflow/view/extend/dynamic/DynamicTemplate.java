/*
 * Holds one dynamic card message: the template text, its parsed Template, message ids, business
 * fields and an update status that starts at STATUS_INIT. Fields are public and changed directly
 * by other code. The constructor sets title to empty and bizAccount to a fixed value. Everything
 * else keeps Java defaults, apart from two flags that start true.
 */
package com.taobao.message.ui.messageflow.view.extend.dynamic;

import com.taobao.wangxin.inflater.data.bean.Template;

/**
 * 动态卡片
 */
public class DynamicTemplate {
    public static final int STATUS_INIT = 0;//状态一：初始化
    public static final int STATUS_NEED_UPDATE = 1;//状态二：需要更新到最新版本
    public static final int STATUS_UPDATING = 2;//状态三：更新到最新版本中
    public static final int STATUS_UPDATED = 3;//状态四：已经更新到新版本
    public static final int STATUS_FIRST_UPDATING = 4;//状态五：首次更新中

    //卡片内容
    public String templateContent;

    //消息子UUID 和 消息主 UUID
    public String originMsgId;
    public String bizUuid;
    public Template mTemplate;

    public long recentUpdateTime = 0;
    //卡片更新状态
    public int status = 0;

    public String bizType;
    public String bizAccount;
    public String title;

    public String opType;

    public boolean needUpdateUI = true;
    public boolean loadTemplateFromNetSuccess = true;


    public DynamicTemplate() {
        title = "";
        bizAccount = "111111";
    }
}
