package com.taobao.taopai.business.bizrouter.dsl;

/**
 * Names of the workflow DSL: maps a page name of a path condition to its page url.
 */
public class WorkflowParser {

    /**
     * One entry of the remote "workflowparse" config: a page name and the url it stands for.
     */
    public static class Parser {

        public String name;

        public String url;
    }

    /**
     * The page url of a page name, or "" for an unknown name.
     */
    public static String mapPath(String key) {
        return com.taobao.taopai.business.bizrouter.grap.WorkflowParser.getPageUrl(key);
    }
}
