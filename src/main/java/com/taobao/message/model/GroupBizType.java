/*
 * Lists group categories, each tied to a string code that toString returns in place of the
 * constant name. pub and shop share code "1", so a code does not map back to a single constant.
 */
package com.taobao.message.model;

public enum GroupBizType {
        /**
         * 普通旺旺群
         */
        common("0"),

        /**
         * 公共群
         */
        pub("1"),

        /**
         * 官方群
         */
        shop("1"),

        /**
         * 粉丝群
         */
        fans("2"),

        /**
         * 同事群
         */
        same("3"),

        /**
         * 圈点货卖号群
         */
        qdList("4"),

        /**
         * 外卖群
         */
        waimai("6"),

        /**
         * 斗群
         */
        fighting("10"),

        /**
         * 猪群
         */
        pig("11"),

        /**
         * lbs群
         */
        lbs("12"),

        /**
         * 找推手话题群
         */
        taoke("13"),

        /**
         * 扫货群
         */
        saohuo("14")
        ;

    GroupBizType(String code) {
        this.code = code;
    }
        private String code;

        public String code() {
            return code;
        }

        public String toString() {
            return this.code.toString();
        }

        /**
         * Returns true for null, "0" (common) and "1" (pub and shop). Every other code, such as
         * "2", gives false.
         */
        public static boolean isValidGroupBizType(String groupBizType) {
            return groupBizType == null || (common.code().equals(groupBizType) || pub.code().equals(groupBizType));
        }
}
