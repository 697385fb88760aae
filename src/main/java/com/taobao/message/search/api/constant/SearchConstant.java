/*
 * Shared key names and codes for the search API: string keys for parameter and result maps, and
 * integer search and scope types. Apart from ALL and NONE, the integer types are distinct powers
 * of two, so several combine into one bit mask. ALL is -1, which has every bit set, and NONE is 0.
 */
package com.taobao.message.search.api.constant;

public class SearchConstant {
    public static final String TAG = "searchAPI";
    public static final String HIGH_LIGHT_START = "highLightStartIndex";
    public static final String HIGH_LIGHT_END = "highLightEndIndex";
    public static final String CURRENT_PAGE = "currentPage";
    public static final String PAGE_SIZE = "pageSize";

    /**
     * Key for the task id that BaseSearchServiceImpl reads from a request's params to test whether
     * that task was cancelled.
     */
    public static final String TASK_ID = "searchTaskId";

    public static final String IS_SUPPORT_PINGYIN = "isPingYinSearch";

    public static final String PROFILE_EXT = "profileExt";

    public static final String GROUP_EXT = "groupExt";

    public static final String GOODS_EXT = "goodsExt";

    public static class SearchParamKey{
        public final static String SEARCHTYPE_PARAMS = "searchTypeParams";
        public final static String SCOPETYPE_PARAMS = "scopeParams";

        /**
         * Unlike the two keys above these are not final, as are the names in SearchTypeName and
         * ScopeTypeName, so any code can reassign them at run time.
         */
        public static String PARAM_KEY_SEARCH_SCOPE = "searchScope";
        public static String PARAM_KEY_PAGESIZE = "pageSize";
        public static String PARAM_KEY_PAGECOUNT = "pageCount";
        public static String PARAM_KEY_KEYWORD = "keyword";
        public static String PARAM_KEY_CONVERSATION_ID = "conversationId";
    }

    /**
     * Example: MESSAGE | PICTURE gives 3 and MESSAGE | LINK | GOODS gives 13. Masking either with
     * & MESSAGE is nonzero, and so is ALL & MESSAGE.
     */
    public static class SearchType{
        public final static  int ALL = -1;
        public final static  int NONE = 0;
        public static final int MESSAGE = 1;
        public static final int PICTURE = 2;
        public static final int LINK = 4;
        public static final int GOODS = 8;
    }

    public static class SearchTypeName{
        public static  String MESSAGE = "message";
        public static  String PICTURE = "picture";
        public static  String LINK = "link";
        public static  String GOODS = "goods";
    }


    /**
     * The eight scope bits run from 1 to 128, so they all fit in one int mask; for example,
     * MESSAGE | CONVERSATION | CONTACT is 1 + 2 + 16 = 19.
     */
    public static class SearchScopeType{
        public final static  int ALL = -1;
        public final static  int NONE = 0;
        public final static  int MESSAGE = 1;
        public final static  int CONVERSATION = 2;
        public final static  int GROUP = 4;
        public final static  int GROUP_MEMBER = 8;
        public final static  int CONTACT = 16;
        public final static  int IMBA = 32;
        public final static  int GOODS = 64;
        public final static  int SHOP = 128;
    }

    public static class ScopeTypeName{
        public static  String OFFICIALACCOUNT = "officialAccount";
        public static  String MESSAGE = "message";
        public static  String CONVERSATION = "conversation";
        public static  String GROUPMEMBER = "groupMember";
        public static  String GROUP = "group";
        public static  String CONTACT = "contact";
        public static  String GOODS = "goods";
        public static  String SHOP = "shop";
    }

    public static class ViewMapConstant{
        public static final String DISPLAYNAME = "displayName";
        public static final String AVATORURL= "avatorUrl";
        public static final String NICK = "nick";
    }


    public static class HighLightKey{
        public final static String SEARCHTEXT = "searchText";
        public final static String DISPLAYNAME = "displayName";
        public final static String NICK = "nick";
        public final static String CONVERSATIO_NNAME = "conversationName";
    }

}
