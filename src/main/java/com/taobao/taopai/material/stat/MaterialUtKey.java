/*
 * Constant strings for material UT hits: property keys, values for "from" and the result, names of
 * request kinds, and the label prefix. REQUEST_MUSIC_URL equals the type returned by
 * MusicUrlBusiness.getType.
 */
package com.taobao.taopai.material.stat;

public interface MaterialUtKey {
    String ACTION_CODE = "action_code";
    String ACTION_DATA_FROM = "from";
    String ACTION_EVENT = "action_event";
    String ACTION_RESULT = "action_result";
    String EVENT_PAGE = "requestEvent";
    String FROM_CACHE = "cache";
    String FROM_NET = "net";
    /**
     * Category through res are request names whose values are plain lowercase strings.
     */
    String REQUEST_CATEGORY = "category";
    String REQUEST_DETAIL_ID = "detail_by_id";
    String REQUEST_FILE = "file";
    String REQUEST_LIST = "list";
    String REQUEST_MUSIC_LIST = "music_list";
    String REQUEST_MUSIC_LOVE = "music_love";
    String REQUEST_MUSIC_LOVE_LIST = "music_love_list";
    String REQUEST_MUSIC_NOT_LOVE = "music_not_love";
    String REQUEST_MUSIC_REPORT = "music_report";
    String REQUEST_MUSIC_SEARCH = "music_search";
    String REQUEST_MUSIC_TYPE = "music_type";
    String REQUEST_MUSIC_URL = "music_url";
    String REQUEST_RES = "res";
    String RESULT_FAIL = "fail";
    String RESULT_SUCCESS = "success";
    String UT_LABEL_MATERIAL = "tp_material_";
}
