/*
 * Shared string constants: an action-type key, its none, add and clear values, and a like-change
 * key.
 */
package com.taobao.taopai.business.music;

public interface IMusicResultConst {
    String ACTION_TYPE_KEY = "action_type";
    String ACTION_TYPE_NONE = "none";
    String ACTION_TYPE_ADD = "add";
    String ACTION_TYPE_CLEAR = "clear";
    String LIKE_CHANGE = "like_change";
}
