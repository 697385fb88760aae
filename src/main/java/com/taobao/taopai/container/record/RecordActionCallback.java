package com.taobao.taopai.container.record;

/**
 * Receives the actions of the recording screen's views, named "record_action_*", with their
 * argument (a mode name, a paster, a music, ... or null).
 */
public interface RecordActionCallback {

    void onAction(String action, Object parm);
}
