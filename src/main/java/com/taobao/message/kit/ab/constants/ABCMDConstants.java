/*
 * Holds string constants for AB lookups: the name divider, the "B" group value, field names, and
 * nested groups of component, module and case names for each business type.
 */
package com.taobao.message.kit.ab.constants;

/**
 * @Description: Place the file for the AB test where you need to configure the ABUnitName and ABUnitAKey
 */

public class ABCMDConstants {

    /**
     * Same text as the "_" that ABSolution.register puts between names.
     */
    public static final  String DIVIDER = "_";
    /**
     * Same text as the "B" that ABSolution.fetch returns for the test branch.
     */
    public static final  String VALUE_B = "B";
    public static final  String AB_KEY_OPEN_NAME = "open";
    public static final  String AB_KEY_COMPONENT_NAME = "componentName";
    public static final  String AB_KEY_MODULE_NAME = "moduleName";
    public static final  String AB_KEY_CASE_NAME = "caseName";


    /**
     * Component, module and case names for the vim business type.
     */
    public static class BizTypeVimCase{

        public static final  String AB_KEY_VIM_COMPONENT = "messageVimComponentFixed";

        public static final  String AB_KEY_VIM_MODULE = "messageVimModuleFixed";

        /**
         * The tag group below uses the same case name, "case".
         */
        public static final  String CASE_VIM_KEY_MESSAGE = "case";
    }

    public static class BizTypeTagCase{

        public static final  String AB_KEY_TAG_COMPONENT = "messageTagComponent";

        public static final  String AB_KEY_TAG_MODULE = "messageTagModule";

        public static final  String CASE_TAG_KEY_MESSAGE = "case";


        /**
         * 淘群特殊处理，不影响原有逻辑
         */
        public static final  String AB_GROUP_KEY_TAG_COMPONENT = "messageGroupTagComponent";

        /**
         * Pairs with the group component name above; the plain tag keys stay as they are.
         */
        public static final  String AB_GROUP_KEY_TAG_MODULE = "messageGroupTagModule";


        /**
         * IMBA 特殊处理，不影响原有逻辑
         */
        public static final  String AB_IMBA_KEY_TAG_COMPONENT = "messageIMBATagComponent";

        /**
         * Pairs with the IMBA component name above.
         */
        public static final  String AB_IMBA_KEY_TAG_MODULE = "messageIMBATagModule";
    }


    public static class BizTypeCategoryCase{
        public static final  String AB_KEY_CATEGORY_COMPONENT = "messageCategoryComponent";

        public static final  String AB_KEY_CATEGORY_MODULE = "messageCategory";

        /**
         * Unlike the other groups, the case name here is "useHeadV2".
         */
        public static final  String CASE_CATEGORY_KEY_MESSAGE = "useHeadV2";
    }

}
