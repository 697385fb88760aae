/*
 * Builds the query parameters for a Weex profile page and opens it. taoAccount returns a
 * TaoAccountPageLauncher, whose setters each return the same launcher so calls can be chained.
 * Each setter stores a URL-encoded value under a fixed key through putKV. launch joins those
 * values with the base URL chosen in the constructor, so setters only take effect when called
 * before launch.
 */
package com.taobao.message.weex;

import android.content.Context;

import com.taobao.android.nav.Nav;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.util.JSONUtil;
import com.taobao.orange.OrangeConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WeexPageLauncher {

    /**
     * 进入淘宝个人主页
     */
    public static TaoAccountPageLauncher taoAccount(Context context) {
        return new TaoAccountPageLauncher(context);
    }
    public static class TaoAccountPageLauncher {
        /**
         * 导航页地址
         */
        private String mUrl;
        /**
         * Values stored here are already URL-encoded. Setting the same key twice keeps only the
         * last value.
         */
        private HashMap<String, String> mParams = new HashMap<>();
        private Context mContext;

        public TaoAccountPageLauncher(Context context) {
            this.mContext = context;
            // The default base is the Orange "profile_weex_url" value with "?wh_weex=true"
            // appended. If that config is empty, the base is just "?wh_weex=true".
            mUrl = OrangeConfig.getInstance().getConfig("message_box_switch", "profile_weex_url", "") + "?wh_weex=true";
            String profileUrl = ConfigCenterManager.getBusinessConfig("profileNewPage", "");
            // A non-empty "profileNewPage" business config replaces the whole URL, and
            // "?wh_weex=true" is not appended in that case.
            if (!TextUtils.isEmpty(profileUrl)) {
                mUrl = profileUrl;
            }
        }

        private void putKV(String key, Object value) {
            // Null values are skipped, so the key stays absent or keeps any earlier value.
            if (value == null) {
                return;
            }
            String valueStr = String.valueOf(value);
            String encodeValue = "";
            try {
                encodeValue = URLEncoder.encode(valueStr, "utf-8");
                // URLEncoder writes spaces as "+", and those are rewritten to "%20". A literal
                // plus is already encoded as "%2B", so it is unaffected. For example, "a b+c"
                // becomes "a+b%2Bc" and then "a%20b%2Bc".
                encodeValue = encodeValue.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the key is still stored but with an empty string as its
                // value.
                e.printStackTrace();
            }
            mParams.put(key, encodeValue);
        }

        /**
         * @param groupCcode 所属群组conversationCode
         */
        public TaoAccountPageLauncher setGroupCcode(String groupCcode) {
            putKV("group_ccode", groupCcode);
            return this;
        }

        public TaoAccountPageLauncher setGroupIdentity(String identity) {
            putKV("group_identity", identity);
            return this;
        }


        public TaoAccountPageLauncher setIsPublicGroup(boolean isPublicGroup) {
            // The boolean is stored as the text "true" or "false".
            putKV("isPublicGroup", isPublicGroup);
            return this;
        }

        /**
         * @param identity 当前唯一标识
         */
        public TaoAccountPageLauncher setIdentity(String identity) {
            putKV("identity", identity);
            return this;
        }

        /**
         * @param loginUserId 当前登录用户id
         */
        public TaoAccountPageLauncher setLoginUserId(String loginUserId) {
            putKV("loginUserId", loginUserId);
            return this;
        }
        /**
         * @param state 标识进入资料页来源
         */
        public TaoAccountPageLauncher setState(int state) {
            putKV("state", state);
            return this;
        }

        /**
         * @param feedId 所属群组的feedId
         */
        public TaoAccountPageLauncher setFeedId(String feedId) {
            putKV("feedId", feedId);
            return this;
        }
        /**
         * @param channel 所属群组类型
         */
        public TaoAccountPageLauncher setChannel(long channel) {
            putKV("channel", channel);
            return this;
        }

        /**
         * @param userId 进入用户资料页用户id
         */
        public TaoAccountPageLauncher setUserId(String userId) {
            // One call fills four keys. goalTargetId repeats the user id, goalTargetType is always
            // "3", and "identifier" is the current provider identifier, which is separate from the
            // "identity" key set by setIdentity.
            putKV("userId", userId);
            putKV("goalTargetId", userId);
            putKV("goalTargetType", "3");
            putKV("identifier", TaoIdentifierProvider.getIdentifier());

            return this;
        }

        /**
         * @param selfGroupNick 群里的昵称
         */
        public TaoAccountPageLauncher setGroupNick(String selfGroupNick) {
            putKV("selfGroupNick", selfGroupNick);
            return this;
        }

        public TaoAccountPageLauncher setFromName(String name) {
            putKV("name", name);
            return this;
        }

        public TaoAccountPageLauncher setFrom(String from) {
            putKV("from", from);
            return this;
        }

        public TaoAccountPageLauncher setSource(String source) {
            putKV("source", source);
            return this;
        }


        public TaoAccountPageLauncher setNavToShopInfo(String navToShopInfo) {
            putKV("navToShopInfo", navToShopInfo);
            return this;
        }

        public TaoAccountPageLauncher setTabNumber(String tabNumber) {
            putKV("tabNumber", tabNumber);
            return this;
        }

        /**
         * @param targetId 进入用户资料页用户id
         */
        public TaoAccountPageLauncher setTargetId(String targetId) {
            putKV("targetId", targetId);
            return this;
        }

        /**
         * @param targetType 进入用户资料页目标类型，为空时为"3"
         */
        public TaoAccountPageLauncher setTargetType(String targetType) {
            putKV("targetType", TextUtils.isEmpty(targetType) ? "3" : targetType);
            return this;
        }

        /**
         * @param bizType 进入用户资料页业务类型，为空时为"-1"
         */
        public TaoAccountPageLauncher setBizType(String bizType) {
            // An empty or null bizType is stored as "-1" instead of being left out.
            putKV("bizType", TextUtils.isEmpty(bizType) ? "-1" : bizType);
            return this;
        }

        public void launch() {
            // The URL is assembled only here, from mUrl and the encoded parameters, and is then
            // opened with the context given at construction.
            Nav.a(mContext).b(JSONUtil.map2UrlParams(mUrl, mParams));
        }
    }

}
