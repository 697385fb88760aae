/*
 * Registry mapping action names to the parser objects that ActionBridge calls by reflection; the
 * name is the host part of an action URL. getInstance lazily creates one shared instance, while
 * the public constructor allows separate registries with their own maps.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action;

import java.util.HashMap;
import java.util.Map;

public class ActionRuleManager {
    //行为名到解析对象的映射
    private Map<String, Object> actionObjMap;
    private static ActionRuleManager sManager;

    public static synchronized ActionRuleManager getInstance() {
        if (sManager == null) {
            sManager = new ActionRuleManager();
        }
        return sManager;
    }

    public ActionRuleManager() {
        actionObjMap = new HashMap<String, Object>();
    }

    /**
     * 增加一个行为解析对象
     *
     * @param name
     *            对象别名
     * @param clientObject
     *            Native对象
     */
    public void bindActionParser(String name, Object clientObject) {
        // Binding a name again replaces the earlier object.
        actionObjMap.put(name, clientObject);
    }

    public boolean containsAction(String name) {
        return actionObjMap.containsKey(name);
    }

    /**
     * 移除行为解析对象
     *
     * @param name
     *            对象别名
     */
    public void removeActionParser(String name) {
        actionObjMap.remove(name);
    }

    /**
     * Returns null for an unbound name, which ActionBridge logs and answers with an empty result.
     */
    public Object getActionParser(String name) {
        return actionObjMap.get(name);
    }

    public class SecurityLevel {
        public static final int DEFAULT = 0;
        public static final int LOW = 1;
        public static final int MEDIUM = 2;
        public static final int HIGH = 3;
        public static final int SEVERE = 4;
    }
}
