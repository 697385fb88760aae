/*
 * String constants naming view attributes, Phenix image options, list layout settings, view events
 * and weex fields, each grouped under a heading comment. The values are camelCase strings that
 * mostly repeat the constant's name, and every value in the class is distinct.
 */
package com.taobao.message.zhouyi.databinding.constant;

/**
 * MVVMConstant
 *
 */
public class MVVMConstant {
    /**
     * 属性
     */
    public static final String VIEW_DATA = "viewData";
    public static final String VIEW_LAYOUT = "viewLayout";
    public static final String ANIM = "anim";
    public static final String DATA_CHANGE = "dataChange";
    public static final String VIEW_CREATED = "viewCreated";
    public static final String EXPOSED_BIND_POSITION = "exposedBindPosition";


    /**
     * Plain view attributes; ENABLE is spelled enable, not enabled, and SRC is src, so each key
     * must be matched exactly as written.
     */
    public static final String TEXT = "text";
    public static final String TEXT_COLOR = "textColor";
    public static final String VISIBILITY = "visibility";
    public static final String BACKGROUND = "background";
    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final String ENABLE = "enable";
    public static final String SRC = "src";
    public static final String DRAWABLE_LEFT = "drawableLeft";
    public static final String HINT_COLOR = "hintColor";
    public static final String HINT = "hint";
    public static final String ITEM_DATA = "itemData";
    public static final String SELECTED = "selected";
    public static final String CHECKED = "checked";

    public static final String RATE = "rate";
    public static final String ALPHA = "alpha";


    /**
     * 绑定Phenix图片属性
     */
    public static final String PHENIX_STROCK_COLOR = "phenixStrockColor";
    /**
     * All Phenix keys share the phenix prefix; the strock spelling in two of them is part of the
     * value and must be kept as it is.
     */
    public static final String PHENIX_STROCK_RATIO = "phenixStrockRatio";
    public static final String PHENIX_ERROR = "phenixError";
    public static final String PHENIX_RADIUS = "phenixRadius";
    public static final String PHENIX_PLACEHOLD = "phenixPlaceHold";
    public static final String PHENIX_BLUR_RADIUS = "phenixBlurRadius";
    public static final String PHENIX_MARGIN = "phenixMargin";
    public static final String PHENIX_EFFECTS = "phenixEffects";


    /**
     * layoutType的存储字段
     */
    public static final String LIST = "list";
    /**
     * Mixes keys such as layoutType, itemLayout, spanCount, orientation and pinIndex with values
     * such as list, grid, waterfall, vertical and horizontal.
     */
    public static final String GRID = "grid";
    public static final String WATERFALL = "waterfall";
    public static final String ITEM_LAYOUT = "itemLayout";
    public static final String LAYOUT_TYPE = "layoutType";
    public static final String SPAN_COUNT = "spanCount";
    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";
    public static final String ORIENTATION = "orientation";
    public static final String PIN_INDEX = "pinIndex";



    /**
     * 事件
     */
    public static final String ON_CLICK = "onClick";
    /**
     * Most event values copy the constant's name, but USERTRACK_ACTION is userTrack and
     * ON_OPEN_URL_ACTION is openUrl, without the on prefix.
     */
    public static final String ON_TOUCH = "onTouch";
    public static final String USERTRACK_ACTION = "userTrack";
    public static final String ON_EDITOR_ACTION = "onEditorAction";
    public static final String ON_ITEM_CLICK = "onItemClick";
    public static final String ON_ITEM_LONG_CLICK = "onItemLongClick";
    public static final String ON_SCROLL = "onScroll";
    public static final String ON_OPEN_URL_ACTION = "openUrl";




    /**
     * weex 绑定字段
     **/
    public static final String WEEX_PAGE = "weexPage";
    /**
     * WEEX_PAGE, WEEX_UPDATA, WEEX_DATA, WEEX_BUNDLE_URL and WEEX_GLOBAL_EVENT_NAME equal the
     * ZyWeexModel field names, while WEEX_HEIGHT has no such field. WEEX_BUNDLE_URL is
     * weexBundleUrl, unlike the weex_bundle_url data key in ZyFragmentContext and
     * ZyWeexViewContext.
     */
    public static final String WEEX_UPDATA = "weexUpdata";
    public static final String WEEX_DATA = "weexData";
    public static final String WEEX_BUNDLE_URL = "weexBundleUrl";
    public static final String WEEX_GLOBAL_EVENT_NAME = "weexGlobalEventName";
    public static final String WEEX_HEIGHT = "weexHeight";
}
