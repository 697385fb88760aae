package com.taobao.windmill.basic;

/**
 * A context (activity or page) that carries an id for logs and the page name for tracking.
 */
public interface IBasicContext {

    String getContextId();

    String getPageName();

    void updatePageName(String pageName);
}
