/*
 * Preloads chat UI resources. preload touches the page and input config managers, the biz-type
 * mapper, the expression table, the action bar and status bar heights, the database session for
 * the given job id, and the event bus. Every return value is discarded, so only the side effects
 * of these calls matter.
 */
package com.taobao.message.init;

import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.manager.InputConfigManager;
import com.taobao.message.manager.PageConfigManager;
import com.taobao.message.ui.expression.messagebox.TaoExpressionProvider;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.message.util.EventBusHelper;

public class ChatUIRes {
    public static void preload(String akJobId){
        PageConfigManager.preload();
        CvsBizTypeMapper.preload();
        TaoExpressionProvider.getInstance().getExpressionTable();
        CvsBizTypeMapper.preload();
        InputConfigManager.preload();
        DisplayUtil.getActionBarHeight();
        DisplayUtil.getStatusBarHeight(Env.getApplication());
        BizDatabaseManager.getInstance(akJobId).getSession();
        EventBusHelper.getEventBusInstance();
    }
}
