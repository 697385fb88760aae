package com.taobao.interact.publish;

/**
 * Holds the attribute resource IDs for this package. Each value follows Android's 0xPPTTEEEE
 * layout: the top byte is the package, the next byte is the resource type, and the low 16 bits are
 * the entry index. For example, 0x7f040004 splits into package 0x7f, type 0x04 and entry 0x0004.
 * Every field here shares the 0x7f04 prefix, so any new entry must use it too. Names run in ASCII
 * order, with capitals before lower case, and the values rise in the same order. A new field has
 * to keep both orders or it will not match the entry it names. Every field except one is a
 * compile-time constant, so classes that read it copy the number in when they compile. If a value
 * changes here, each of those classes must be rebuilt or it keeps the old number.
 */
public final class R$attr {
        /**
         * 下拉刷新控件的背景
         */
        public static final int DdtptrHeaderBackground = 0x7f040004;
        /**
         * 下拉刷新控件的高度
         */
        public static final int DdtptrHeaderHeight = 0x7f040005;
        /**
         * 下拉刷新控件的显示风格
         */
        public static final int DdtptrHeaderStyle = 0x7f040006;
        /**
         * 下拉刷新控件标题的风格
         */
        public static final int DdtptrHeaderTitleTextAppearance = 0x7f040007;
        /**
         * 下拉刷新控件的进度条颜色
         */
        public static final int DdtptrProgressBarColor = 0x7f040008;
        /**
         * 下拉刷新控件的进度条高度
         */
        public static final int DdtptrProgressBarHeight = 0x7f040009;
        /**
         * 下拉刷新控件的进度条样式
         */
        public static final int DdtptrProgressBarStyle = 0x7f04000a;
        /**
         * 下拉刷新文字的风格
         */
        public static final int DdtptrPullText = 0x7f04000b;
        /**
         * Entry 0x000c falls between the pull-text entry (0x000b) and the release-text entry
         * (0x000d). Keep it in that slot so the three text attributes stay in name order.
         */
        public static final int DdtptrRefreshingText = 0x7f04000c;
        /**
         * 释放刷新文字的风格
         */
        public static final int DdtptrReleaseText = 0x7f04000d;
        /**
         * 下拉刷新回调类
         */
        public static final int DdtptrViewDelegateClass = 0x7f04000e;
        /**
         * The Ddtspb group sorts after the Ddtptr group because 's' comes after 'p'. Its entries
         * continue straight on from 0x000f to 0x0018.
         */
        public static final int DdtspbStyle = 0x7f04000f;
        /**
         * This is a separate entry from Ddtspb_colors on the next line, 0x0010 against 0x0011.
         * Reading the wrong one returns a different attribute rather than failing.
         */
        public static final int Ddtspb_color = 0x7f040010;
        public static final int Ddtspb_colors = 0x7f040011;
        /**
         * <ul>
         * <li>1 - Reversed</li>
         * <li>2 - Linear</li>
         * <li>3 - Decelerate</li>
         * <li>4 - Accelerate</li>
         * </ul>
         */
        public static final int Ddtspb_interpolator = 0x7f040012;
        /**
         * The remaining Ddtspb entries keep increasing by one from the interpolator's 0x0012.
         * Inserting a name here would shift the ordering of every entry after it.
         */
        public static final int Ddtspb_mirror_mode = 0x7f040013;
        public static final int Ddtspb_reversed = 0x7f040014;
        public static final int Ddtspb_sections_count = 0x7f040015;
        public static final int Ddtspb_speed = 0x7f040016;
        public static final int Ddtspb_stroke_separator_length = 0x7f040017;
        public static final int Ddtspb_stroke_width = 0x7f040018;
        /**
         * The lower-case names start here. They come after every capitalised Ddt name because
         * upper-case letters sort first in ASCII.
         */
        public static final int actionBarDivider = 0x7f040023;
        public static final int actionBarItemBackground = 0x7f040024;
        public static final int actionBarPopupTheme = 0x7f040025;
        public static final int actionBarSize = 0x7f040026;
        public static final int actionBarSplitStyle = 0x7f040027;
        public static final int actionBarStyle = 0x7f040028;
        public static final int actionBarTabBarStyle = 0x7f040029;
        public static final int actionBarTabStyle = 0x7f04002a;
        public static final int actionBarTabTextStyle = 0x7f04002b;
        public static final int actionBarTheme = 0x7f04002c;
        public static final int actionBarWidgetTheme = 0x7f04002d;
        public static final int actionButtonStyle = 0x7f04002e;
        public static final int actionDropDownStyle = 0x7f04002f;
        public static final int actionLayout = 0x7f040030;
        public static final int actionMenuTextAppearance = 0x7f040031;
        public static final int actionMenuTextColor = 0x7f040032;
        public static final int actionModeBackground = 0x7f040033;
        public static final int actionModeCloseButtonStyle = 0x7f040034;
        public static final int actionModeCloseDrawable = 0x7f040035;
        public static final int actionModeCopyDrawable = 0x7f040036;
        public static final int actionModeCutDrawable = 0x7f040037;
        public static final int actionModeFindDrawable = 0x7f040038;
        public static final int actionModePasteDrawable = 0x7f040039;
        public static final int actionModePopupWindowStyle = 0x7f04003a;
        public static final int actionModeSelectAllDrawable = 0x7f04003b;
        public static final int actionModeShareDrawable = 0x7f04003c;
        public static final int actionModeSplitBackground = 0x7f04003d;
        public static final int actionModeStyle = 0x7f04003e;
        public static final int actionModeWebSearchDrawable = 0x7f04003f;
        public static final int actionOverflowButtonStyle = 0x7f040040;
        public static final int actionOverflowMenuStyle = 0x7f040041;
        public static final int actionProviderClass = 0x7f040042;
        public static final int actionViewClass = 0x7f040043;
        public static final int activityChooserViewStyle = 0x7f040045;
        public static final int ak_animKey = 0x7f040046;
        public static final int ak_autoPlay = 0x7f040047;
        public static final int ak_imageAssetsFolder = 0x7f040048;
        public static final int ak_jsonFilePath = 0x7f040049;
        public static final int ak_loop = 0x7f04004a;
        public static final int alertDialogButtonGroupStyle = 0x7f04004b;
        public static final int alertDialogCenterButtons = 0x7f04004c;
        public static final int alertDialogStyle = 0x7f04004d;
        public static final int alertDialogTheme = 0x7f04004e;
        public static final int allowStacking = 0x7f040050;
        public static final int alpha = 0x7f040051;
        public static final int animationDuration = 0x7f040057;
        public static final int arrowHeadLength = 0x7f040058;
        public static final int arrowShaftLength = 0x7f040059;
        public static final int aspectRatio = 0x7f04005a;
        public static final int aspectRatioX = 0x7f04005b;
        public static final int aspectRatioY = 0x7f04005c;
        /**
         * This field and aspectRatio are separate entries, 0x005d and 0x005a. The order shows the
         * sort rule: 'R' (0x52) comes before '_' (0x5F), so aspectRatio, aspectRatioX and
         * aspectRatioY all come before aspect_ratio.
         */
        public static final int aspect_ratio = 0x7f04005d;
        public static final int autoCompleteTextViewStyle = 0x7f04005e;
        public static final int autoFocus = 0x7f04005f;
        public static final int background = 0x7f040067;
        public static final int backgroundSplit = 0x7f040068;
        public static final int backgroundStacked = 0x7f040069;
        public static final int backgroundTint = 0x7f04006a;
        public static final int backgroundTintMode = 0x7f04006b;
        public static final int barLength = 0x7f04006c;
        public static final int behavior_autoHide = 0x7f040070;
        public static final int behavior_hideable = 0x7f040071;
        public static final int behavior_overlapTop = 0x7f040072;
        public static final int behavior_peekHeight = 0x7f040073;
        public static final int behavior_skipCollapsed = 0x7f040074;
        /**
         * Slidingmenu specific attributes. These ones have to do with width and
         * margins.
         */
        public static final int behindOffset = 0x7f040075;
        public static final int behindScrollScale = 0x7f040076;
        public static final int behindWidth = 0x7f040077;
        /**
         * UIK 控件的标题显示是否加粗
         */
        public static final int bold = 0x7f04007a;

        /**
         * The border names do not share one entry. borderBrush, borderThickness and borderWidth
         * are 0x007b, 0x007c and 0x007d, and civ_border_width is a different entry again. Each
         * view must ask for the exact name it declares.
         */
        public static final int borderBrush = 0x7f04007b;
        /**
         * 环形进度条背景圈的宽度
         */
        public static final int borderThickness = 0x7f04007c;
        public static final int borderWidth = 0x7f04007d;
        public static final int borderlessButtonStyle = 0x7f04007e;
        public static final int bottomSheetDialogTheme = 0x7f040081;
        public static final int bottomSheetStyle = 0x7f040082;
        public static final int buttonBarButtonStyle = 0x7f04008b;
        public static final int buttonBarNegativeButtonStyle = 0x7f04008c;
        public static final int buttonBarNeutralButtonStyle = 0x7f04008d;
        public static final int buttonBarPositiveButtonStyle = 0x7f04008e;
        public static final int buttonBarStyle = 0x7f04008f;
        public static final int buttonGravity = 0x7f040090;
        public static final int buttonPanelSideLayout = 0x7f040091;
        public static final int buttonStyle = 0x7f040092;
        public static final int buttonStyleSmall = 0x7f040093;
        public static final int buttonTint = 0x7f040094;
        public static final int buttonTintMode = 0x7f040095;
        public static final int centered1 = 0x7f04009c;
        /**
         * This is the only blank final in the class. It gets its value in the static block at the
         * end, not here. Because of that it is not a constant expression. Code that uses it reads
         * the field when the class is initialised instead of copying the number in. It also cannot
         * be used as a switch case label or as an annotation value, which the other fields allow.
         * Its entry, 0x00a0, still sits in name order between centered1 (0x009c) and checkboxStyle
         * (0x00a1).
         */
        public static final int checkableImageViewStyle;
        public static final int checkboxStyle = 0x7f0400a1;
        public static final int checkedTextViewStyle = 0x7f0400a2;

        /**
         * 图片被选中状态的背景
         */
        public static final int checkedbgColor = 0x7f0400a3;
        /**
         * The civ_ names are separate entries from the generic borderWidth and fillColor
         * attributes. Setting one of those does not set the matching civ_ attribute.
         */
        public static final int civ_border_color = 0x7f0400a6;
        public static final int civ_border_overlay = 0x7f0400a7;
        public static final int civ_border_width = 0x7f0400a8;
        public static final int civ_circle_background_color = 0x7f0400a9;
        public static final int civ_fill_color = 0x7f0400aa;
        public static final int clipPadding = 0x7f0400ab;
        public static final int clockFace = 0x7f0400ac;
        public static final int closeIcon = 0x7f0400ad;
        public static final int closeItemLayout = 0x7f0400ae;
        public static final int closedHandle = 0x7f0400af;
        public static final int collapseContentDescription = 0x7f0400b0;
        public static final int collapseIcon = 0x7f0400b1;
        public static final int collapsedTitleGravity = 0x7f0400b2;
        public static final int collapsedTitleTextAppearance = 0x7f0400b3;
        /**
         * 冒号的文本
         */
        public static final int colonText = 0x7f0400b4;
        /**
         * 冒号文本的颜色
         */
        public static final int colonTextColor = 0x7f0400b5;
        public static final int colonTextPaddingBottom = 0x7f0400b6;
        public static final int colonTextPaddingLeft = 0x7f0400b7;
        public static final int colonTextPaddingRight = 0x7f0400b8;
        public static final int colonTextPaddingTop = 0x7f0400b9;
        /**
         * 冒号文本的大小
         */
        public static final int colonTextSize = 0x7f0400ba;
        /**
         * color and the colorAccent group that follows it are consecutive entries, 0x00bb and then
         * from 0x00bc.
         */
        public static final int color = 0x7f0400bb;

        /* Material design */
        public static final int colorAccent = 0x7f0400bc;
        public static final int colorBackgroundFloating = 0x7f0400bd;
        public static final int colorButtonNormal = 0x7f0400be;
        public static final int colorControlActivated = 0x7f0400bf;
        public static final int colorControlHighlight = 0x7f0400c0;
        public static final int colorControlNormal = 0x7f0400c1;
        public static final int colorPrimary = 0x7f0400c5;
        public static final int colorPrimaryDark = 0x7f0400c6;
        public static final int colorSwitchThumbNormal = 0x7f0400c7;
        public static final int cols = 0x7f0400c8;
        public static final int commitIcon = 0x7f0400c9;
        public static final int contentInsetEnd = 0x7f0400d0;
        public static final int contentInsetEndWithActions = 0x7f0400d1;
        public static final int contentInsetLeft = 0x7f0400d2;
        public static final int contentInsetRight = 0x7f0400d3;
        public static final int contentInsetStart = 0x7f0400d4;
        public static final int contentInsetStartWithNavigation = 0x7f0400d5;
        public static final int contentScrim = 0x7f0400db;
        public static final int controlBackground = 0x7f0400dc;
        public static final int cornerRadius = 0x7f0400dd;
        public static final int counterEnabled = 0x7f0400de;
        public static final int counterMaxLength = 0x7f0400df;
        public static final int counterOverflowTextAppearance = 0x7f0400e0;
        public static final int counterTextAppearance = 0x7f0400e1;
        public static final int customNavigationLayout = 0x7f0400e4;
        public static final int defaultQueryHint = 0x7f04012c;
        public static final int degree = 0x7f04012d;
        public static final int deleteDrawable = 0x7f04012e;
        public static final int deleteLocation = 0x7f04012f;
        public static final int dialogPreferredPadding = 0x7f040130;
        public static final int dialogTheme = 0x7f040131;
        public static final int displayOptions = 0x7f040132;
        public static final int divider = 0x7f040133;
        public static final int dividerHorizontal = 0x7f040134;
        public static final int dividerPadding = 0x7f040135;
        public static final int dividerVertical = 0x7f040136;
        public static final int drawableSize = 0x7f040138;
        public static final int drawerArrowStyle = 0x7f040139;
        public static final int dropDownListViewStyle = 0x7f04013a;
        public static final int dropdownListPreferredItemHeight = 0x7f04013b;
        public static final int dsv_orientation = 0x7f04013c;
        public static final int editTextBackground = 0x7f040140;
        public static final int editTextColor = 0x7f040141;
        public static final int editTextStyle = 0x7f040142;
        public static final int editable = 0x7f040143;
        public static final int elevation = 0x7f040146;
        public static final int errorEnabled = 0x7f04014c;
        public static final int errorTextAppearance = 0x7f04014d;
        public static final int expandActivityOverflowButtonDrawable = 0x7f04014e;
        public static final int expanded = 0x7f04014f;
        public static final int expandedTitleGravity = 0x7f040150;
        public static final int expandedTitleMargin = 0x7f040151;
        public static final int expandedTitleMarginBottom = 0x7f040152;
        public static final int expandedTitleMarginEnd = 0x7f040153;
        public static final int expandedTitleMarginStart = 0x7f040154;
        public static final int expandedTitleMarginTop = 0x7f040155;
        public static final int expandedTitleTextAppearance = 0x7f040156;
        public static final int fabSize = 0x7f040157;
        public static final int facing = 0x7f040158;
        public static final int fadeDegree = 0x7f040159;
        public static final int fadeDelay = 0x7f04015a;
        public static final int fadeEnabled = 0x7f04015b;
        public static final int fadeLength = 0x7f04015c;
        public static final int fades = 0x7f04015d;
        /**
         * fillColor (0x0164) and fill_color (0x0166) are different entries. The camel-case name
         * sorts first because 'C' comes before '_'.
         */
        public static final int fillColor = 0x7f040164;
        public static final int fill_color = 0x7f040166;
        public static final int fill_outline = 0x7f040167;
        public static final int fill_radius = 0x7f040168;
        public static final int fixAspectRatio = 0x7f04016a;
        public static final int flash = 0x7f04016b;
        public static final int footerColor = 0x7f040177;
        public static final int footerIndicatorHeight = 0x7f040178;
        public static final int footerIndicatorStyle = 0x7f040179;
        public static final int footerIndicatorUnderlinePadding = 0x7f04017a;
        public static final int footerLineHeight = 0x7f04017b;
        public static final int footerPadding = 0x7f04017c;
        public static final int foregroundInsidePadding = 0x7f040182;
        public static final int frameColor = 0x7f040183;
        public static final int framePadding = 0x7f040184;
        public static final int frameWidth = 0x7f040185;
        public static final int gapBetweenBars = 0x7f040186;
        public static final int gapWidth = 0x7f040187;
        public static final int gif = 0x7f040188;
        public static final int gifMoviewViewStyle = 0x7f040189;
        public static final int goIcon = 0x7f04018a;
        public static final int guidelines = 0x7f04018b;
        public static final int handCenterHeightScale = 0x7f04018c;
        public static final int handCenterWidthScale = 0x7f04018d;
        public static final int headerLayout = 0x7f04018e;
        /**
         * height here, and width at 0x04e8, are this package's own attributes, not the platform's
         * android:height or android:width. They have a different package byte.
         */
        public static final int height = 0x7f040194;
        public static final int hideOnContentScroll = 0x7f040195;
        public static final int hintAnimationEnabled = 0x7f040196;
        public static final int hintEnabled = 0x7f040197;
        public static final int hintTextAppearance = 0x7f040198;
        public static final int homeAsUpIndicator = 0x7f04019b;
        public static final int homeLayout = 0x7f04019c;
        public static final int hourHandSize = 0x7f0401a3;
        public static final int icon = 0x7f0401a4;
        public static final int iconifiedByDefault = 0x7f0401a7;
        public static final int imageButtonStyle = 0x7f0401a8;
        /**
         * 定义tab显示的图标
         *
         */
        public static final int imageResource = 0x7f0401a9;
        public static final int imageScale = 0x7f0401aa;
        public static final int imageViewBorderColor = 0x7f0401ab;
        public static final int indeterminateProgressStyle = 0x7f0401b0;
        public static final int initialActivityCount = 0x7f0401b3;
        public static final int insetForeground = 0x7f0401b4;
        public static final int interact_orientation = 0x7f0401b6;
        public static final int interact_ratio = 0x7f0401b7;
        public static final int interval = 0x7f0401b8;
        public static final int isLightTheme = 0x7f0401b9;
        /**
         * 是否画圆
         */
        public static final int isRound = 0x7f0401ba;
        public static final int itemBackground = 0x7f0401bb;
        public static final int itemIconTint = 0x7f0401bc;
        public static final int itemPadding = 0x7f0401bd;
        public static final int itemTextAppearance = 0x7f0401be;
        public static final int itemTextColor = 0x7f0401bf;
        public static final int keylines = 0x7f0401c0;
        /**
         * 继承view的属性
         */
        public static final int layout = 0x7f0401c1;
        /* Support library */
        public static final int layoutManager = 0x7f0401c2;
        /* CoordinatorLayout LayoutParams */
        public static final int layout_anchor = 0x7f0401c4;
        public static final int layout_anchorGravity = 0x7f0401c5;
        public static final int layout_behavior = 0x7f0401c6;
        public static final int layout_collapseMode = 0x7f0401c7;
        public static final int layout_collapseParallaxMultiplier = 0x7f0401c8;
        public static final int layout_dodgeInsetEdges = 0x7f0401f2;
        public static final int layout_insetEdge = 0x7f0401fc;
        public static final int layout_keyline = 0x7f0401fd;
        public static final int layout_scrollFlags = 0x7f04020f;
        public static final int layout_scrollInterpolator = 0x7f040210;
        public static final int linePosition = 0x7f040216;
        public static final int lineWidth = 0x7f040217;
        public static final int linearFlying = 0x7f040218;
        public static final int linesNum = 0x7f040219;
        public static final int listChoiceBackgroundIndicator = 0x7f04021a;
        public static final int listDividerAlertDialog = 0x7f04021b;
        public static final int listItemLayout = 0x7f04021c;
        public static final int listLayout = 0x7f04021d;
        public static final int listMenuViewStyle = 0x7f04021e;
        public static final int listPopupWindowStyle = 0x7f04021f;
        public static final int listPreferredItemHeight = 0x7f040220;
        public static final int listPreferredItemHeightLarge = 0x7f040221;
        public static final int listPreferredItemHeightSmall = 0x7f040222;
        public static final int listPreferredItemPaddingLeft = 0x7f040223;
        public static final int listPreferredItemPaddingRight = 0x7f040224;
        public static final int logo = 0x7f04022b;
        public static final int logoDescription = 0x7f04022c;
        public static final int marginBottomRatio = 0x7f04022d;
        public static final int marginLeftRatio = 0x7f04022e;
        public static final int marginRightRatio = 0x7f04022f;
        public static final int marginTopRatio = 0x7f040230;
        public static final int maxActionInlineWidth = 0x7f040234;
        public static final int maxButtonHeight = 0x7f040235;
        public static final int measureWithLargestChild = 0x7f040237;
        public static final int menu = 0x7f040238;
        public static final int millisecondsLeft = 0x7f04023c;
        public static final int minuteHandSize = 0x7f04023d;
        public static final int mode = 0x7f04023e;
        public static final int multiChoiceItemLayout = 0x7f04024b;
        public static final int navigationContentDescription = 0x7f04024c;
        public static final int navigationIcon = 0x7f04024d;
        public static final int navigationMode = 0x7f04024e;
        public static final int openedHandle = 0x7f040254;
        /**
         * 各种操作
         */
        public static final int operationDrawable = 0x7f040255;
        public static final int operationLocation = 0x7f040256;
        public static final int overlapAnchor = 0x7f040257;
        public static final int paddingBottomNoButtons = 0x7f040258;
        public static final int paddingEnd = 0x7f040259;
        public static final int paddingStart = 0x7f04025a;
        public static final int paddingTopNoTitle = 0x7f04025b;
        public static final int pageColor = 0x7f04025c;
        public static final int panelBackground = 0x7f04025f;
        public static final int panelMenuListTheme = 0x7f040260;
        public static final int panelMenuListWidth = 0x7f040261;
        public static final int panel_content = 0x7f040262;
        public static final int panel_handle = 0x7f040263;
        public static final int passwordToggleContentDescription = 0x7f040264;
        public static final int passwordToggleDrawable = 0x7f040265;
        public static final int passwordToggleEnabled = 0x7f040266;
        public static final int passwordToggleTint = 0x7f040267;
        public static final int passwordToggleTintMode = 0x7f040268;

        public static final int paused = 0x7f040269;
        public static final int percent = 0x7f04026a;
        /**
         * The piso_ entries run in an unbroken sequence from 0x026b to 0x027b. The name order
         * decides where each one goes, for example piso_show_grid (0x0279) comes before
         * piso_show_oval_crop_frame (0x027a).
         */
        public static final int piso_aspect_ratio_x = 0x7f04026b;
        public static final int piso_aspect_ratio_y = 0x7f04026c;
        public static final int piso_borderColor = 0x7f04026d;
        public static final int piso_borderWidth = 0x7f04026e;
        public static final int piso_circle_dimmed_layer = 0x7f04026f;
        /**
         * 剪裁区域外的阴影颜色
         */
        public static final int piso_dimmed_color = 0x7f040270;
        public static final int piso_frame_color = 0x7f040271;
        public static final int piso_frame_stroke_size = 0x7f040272;
        /**
         * 裁剪后格子的颜色
         */
        public static final int piso_grid_color = 0x7f040273;
        public static final int piso_grid_stroke_size = 0x7f040274;
        public static final int piso_orientation = 0x7f040275;
        public static final int piso_radius = 0x7f040276;
        public static final int piso_ratio = 0x7f040277;
        public static final int piso_show_frame = 0x7f040278;
        /**
         * 是否有格子
         */
        public static final int piso_show_grid = 0x7f040279;
        public static final int piso_show_oval_crop_frame = 0x7f04027a;
        /**
         * 装饰框的类型
         */
        public static final int piso_type = 0x7f04027b;
        public static final int popupMenuStyle = 0x7f04027c;
        public static final int popupTheme = 0x7f04027d;
        public static final int popupWindowStyle = 0x7f04027e;
        public static final int position = 0x7f04027f;
        public static final int preserveIconSpacing = 0x7f040280;
        public static final int pressedTranslationZ = 0x7f040281;
        public static final int progressBarPadding = 0x7f040282;
        public static final int progressBarStyle = 0x7f040283;
        public static final int queryBackground = 0x7f04029a;
        public static final int queryHint = 0x7f04029b;
        public static final int radioButtonStyle = 0x7f04029e;
        /**
         * 画圆的半径
         */
        public static final int radius = 0x7f04029f;
        /**
         * 圆圈半径
         */
        public static final int radius1 = 0x7f0402a0;
        public static final int radiusx = 0x7f0402a2;
        public static final int radiusy = 0x7f0402a3;
        /**
         * 评分的属性
         *
         */
        public static final int rating = 0x7f0402a4;
        public static final int ratingBarStyle = 0x7f0402a5;
        public static final int ratingBarStyleIndicator = 0x7f0402a6;
        public static final int ratingBarStyleSmall = 0x7f0402a7;
        public static final int refreshThreshHold = 0x7f0402ad;
        public static final int reverseLayout = 0x7f0402b1;
        public static final int ring_color = 0x7f0402bc;
        public static final int ring_radius = 0x7f0402bd;
        public static final int rippleColor = 0x7f0402be;
        /**
         * 圆角矩形高
         *
         */
        public static final int roundHeight = 0x7f0402c1;
        /**
         * 圆角矩形宽
         */
        public static final int roundWidth = 0x7f0402c2;
        /**
         * The round_ names come after roundHeight and roundWidth and before roundcolor. That is
         * because '_' (0x5F) sorts between the upper-case letters and the lower-case letters.
         */
        public static final int round_fill_color = 0x7f0402c3;
        public static final int round_radius = 0x7f0402c4;
        public static final int round_ring_color = 0x7f0402c5;
        public static final int round_stroke = 0x7f0402c6;
        /**
         * 圆角颜色
         */
        public static final int roundcolor = 0x7f0402c7;
        /**
         * 圆角矩形的x轴上最大圆角半径
         */
        public static final int roundx = 0x7f0402c8;
        /**
         * 圆角矩形的y轴上最大圆角半径
         */
        public static final int roundy = 0x7f0402c9;
        public static final int scale = 0x7f0402d2;
        public static final int scrimAnimationDuration = 0x7f0402d3;
        public static final int scrimVisibleHeightTrigger = 0x7f0402d4;
        public static final int searchHintIcon = 0x7f0402e8;
        public static final int searchIcon = 0x7f0402e9;
        public static final int searchViewStyle = 0x7f0402ea;
        /**
         * 展开按钮文本属性
         */
        public static final int seeMoreText = 0x7f0402ee;
        /**
         * UIK 展开按钮的文本颜色属性
         */
        public static final int seeMoreTextColor = 0x7f0402ef;
        /**
         * UIK 展开按钮的文本内边距属性
         */
        public static final int seeMoreTextPaddingBottom = 0x7f0402f0;
        public static final int seeMoreTextPaddingLeft = 0x7f0402f1;
        public static final int seeMoreTextPaddingRight = 0x7f0402f2;
        public static final int seeMoreTextPaddingTop = 0x7f0402f3;
        /**
         * UIK 展开按钮的文本大小属性
         */
        public static final int seeMoreTextSize = 0x7f0402f4;
        public static final int seekBarStyle = 0x7f0402f5;
        public static final int selectableItemBackground = 0x7f0402f6;
        public static final int selectableItemBackgroundBorderless = 0x7f0402f7;
        public static final int selectedBold = 0x7f0402f8;
        public static final int selectedColor = 0x7f0402f9;
        public static final int selectorDrawable = 0x7f0402fa;
        public static final int selectorEnabled = 0x7f0402fb;
        public static final int shadow = 0x7f040355;
        public static final int shadowDrawable = 0x7f040356;
        public static final int shadowWidth = 0x7f040357;
        public static final int showAsAction = 0x7f04035c;
        public static final int showDividers = 0x7f04035d;
        public static final int showText = 0x7f04035f;
        public static final int showTitle = 0x7f040360;
        public static final int simpleText = 0x7f040363;
        public static final int singleChoiceItemLayout = 0x7f040364;
        public static final int snap = 0x7f04036a;
        public static final int spanCount = 0x7f04036d;
        public static final int spinBars = 0x7f04036e;
        public static final int spinnerDropDownItemStyle = 0x7f04036f;
        public static final int spinnerStyle = 0x7f040370;
        public static final int splitTrack = 0x7f040371;
        public static final int square = 0x7f040372;
        public static final int srcCompat = 0x7f040373;
        public static final int stackFromEnd = 0x7f040374;
        public static final int state_above_anchor = 0x7f040376;
        public static final int state_collapsed = 0x7f040377;
        public static final int state_collapsible = 0x7f040378;
        public static final int statusBarBackground = 0x7f040379;
        public static final int statusBarScrim = 0x7f04037a;
        public static final int strokeColor = 0x7f040398;
        public static final int strokeStyle = 0x7f04039a;
        public static final int strokeWidth = 0x7f04039b;
        public static final int subMenuArrow = 0x7f04039d;
        public static final int submitBackground = 0x7f04039e;
        public static final int subtitle = 0x7f04039f;
        public static final int subtitleTextAppearance = 0x7f0403a0;
        public static final int subtitleTextColor = 0x7f0403a1;
        public static final int subtitleTextStyle = 0x7f0403a2;
        public static final int suggestionRowLayout = 0x7f0403a3;
        /**
         * gifImage 支持手势
         *
         */
        public static final int supportGestureRating = 0x7f0403a4;
        public static final int switchMinWidth = 0x7f0403a5;
        public static final int switchPadding = 0x7f0403a6;
        public static final int switchStyle = 0x7f0403a7;
        public static final int switchTextAppearance = 0x7f0403a8;
        public static final int tabBackground = 0x7f0403a9;
        public static final int tabContentStart = 0x7f0403aa;
        public static final int tabGravity = 0x7f0403ab;
        public static final int tabIndicatorColor = 0x7f0403ac;
        public static final int tabIndicatorHeight = 0x7f0403ad;
        public static final int tabMaxWidth = 0x7f0403af;
        public static final int tabMinWidth = 0x7f0403b0;
        public static final int tabMode = 0x7f0403b1;
        public static final int tabPadding = 0x7f0403b2;
        public static final int tabPaddingBottom = 0x7f0403b3;
        public static final int tabPaddingEnd = 0x7f0403b4;
        public static final int tabPaddingStart = 0x7f0403b5;
        public static final int tabPaddingTop = 0x7f0403b6;
        public static final int tabSelectedTextColor = 0x7f0403b7;
        public static final int tabTextAppearance = 0x7f0403b8;
        public static final int tabTextColor = 0x7f0403b9;
        public static final int textAllCaps = 0x7f0403bf;
        public static final int textAppearanceLargePopupMenu = 0x7f0403c0;
        public static final int textAppearanceListItem = 0x7f0403c1;
        public static final int textAppearanceListItemSmall = 0x7f0403c3;
        public static final int textAppearancePopupMenuHeader = 0x7f0403c4;
        public static final int textAppearanceSearchResultSubtitle = 0x7f0403c5;
        public static final int textAppearanceSearchResultTitle = 0x7f0403c6;
        public static final int textAppearanceSmallPopupMenu = 0x7f0403c7;
        public static final int textColor = 0x7f0403c8;
        public static final int textColorAlertDialogListItem = 0x7f0403c9;
        public static final int textColorError = 0x7f0403ca;
        public static final int textColorSearchUrl = 0x7f0403cb;
        public static final int textSize = 0x7f0403d0;
        public static final int theme = 0x7f0403d3;
        public static final int thickness = 0x7f0403d4;
        public static final int thumbTextPadding = 0x7f0403da;
        public static final int thumbTint = 0x7f0403db;
        public static final int thumbTintMode = 0x7f0403dc;
        public static final int tickMark = 0x7f0403df;
        public static final int tickMarkTint = 0x7f0403e0;
        public static final int tickMarkTintMode = 0x7f0403e1;
        public static final int timerBackground = 0x7f0403e2;
        public static final int timerBackgroundRadius = 0x7f0403e3;
        /**
         * 文本的颜色
         */
        public static final int timerTextColor = 0x7f0403e4;
        public static final int timerTextPaddingBottom = 0x7f0403e5;
        public static final int timerTextPaddingLeft = 0x7f0403e6;
        public static final int timerTextPaddingRight = 0x7f0403e7;
        public static final int timerTextPaddingTop = 0x7f0403e8;
        /**
         * 文本的大小
         */
        public static final int timerTextSize = 0x7f0403e9;
        public static final int title = 0x7f0403f6;
        public static final int titleEnabled = 0x7f0403f7;
        public static final int titleMargin = 0x7f0403f8;
        public static final int titleMarginBottom = 0x7f0403f9;
        public static final int titleMarginEnd = 0x7f0403fa;
        public static final int titleMarginStart = 0x7f0403fb;
        public static final int titleMarginTop = 0x7f0403fc;
        public static final int titleMargins = 0x7f0403fd;
        public static final int titlePadding = 0x7f0403fe;
        public static final int titleTextAppearance = 0x7f0403ff;
        public static final int titleTextColor = 0x7f040400;
        public static final int titleTextStyle = 0x7f040401;
        public static final int toolbarId = 0x7f040405;
        public static final int toolbarNavigationButtonStyle = 0x7f040406;
        public static final int toolbarStyle = 0x7f040407;
        public static final int topPadding = 0x7f04040c;
        public static final int touchModeAbove = 0x7f04040f;
        public static final int touchModeBehind = 0x7f040410;
        public static final int track = 0x7f040411;
        public static final int trackTint = 0x7f040412;
        public static final int trackTintMode = 0x7f040413;
        public static final int type = 0x7f040439;
        /**
         * UIK Action View的定制属性
         */
        public static final int uikActionViewStyle = 0x7f04043a;
        /**
         * UIK Action View的image icon属性
         */
        public static final int uikIcon = 0x7f04043b;
        /**
         * UIK Action View的里面image icon的color属性
         */
        public static final int uikIconColor = 0x7f04043c;
        /**
         * UIK Action View的image icon的size属性
         */
        public static final int uikIconSize = 0x7f04043d;

        public static final int uikMessageBackgroundColor = 0x7f04043e;
        public static final int uikMessageBorderColor = 0x7f04043f;
        public static final int uikMessageBorderWidth = 0x7f040440;
        public static final int uikMessageDotHeight = 0x7f040441;
        public static final int uikMessageDotWidth = 0x7f040444;
        public static final int uikMessageOneNumHeight = 0x7f040445;
        public static final int uikMessageOneNumMarginLeft = 0x7f040447;
        /**
         * UIK Action View的message one num width属性
         */
        public static final int uikMessageOneNumWidth = 0x7f040448;
        public static final int uikMessageTextColor = 0x7f040449;
        public static final int uikMessageTextSize = 0x7f04044a;
        public static final int uikMessageTwoNumHeight = 0x7f04044b;
        public static final int uikMessageTwoNumMarginLeft = 0x7f04044d;
        public static final int uikMessageTwoNumWidth = 0x7f04044e;
        public static final int uikMinHeight = 0x7f04044f;
        public static final int uikMinWidth = 0x7f040450;
        /**
         * UIK 控件的标题属性，uikTabBar中的text的属性
         */
        public static final int uikTitle = 0x7f040451;
        /**
         * The uik_ names come after every uikXxx name for the same reason: '_' sorts before
         * lower-case letters but after capitals. uikTitle (0x0451) is directly followed by
         * uik_animatorDelay (0x0452).
         */
        public static final int uik_animatorDelay = 0x7f040452;
        public static final int uik_animatorDuration = 0x7f040453;
        /**
         * auto-scaling-factor feature and auto-scaling-children feature
         */
        public static final int uik_autoScaleFeature = 0x7f040454;
        /**
         * 是否自动滑动
         */
        public static final int uik_autoScroll = 0x7f040455;
        /**
         * 自动滑动间隔
         */
        public static final int uik_autoScrollInterval = 0x7f040456;
        public static final int uik_auto_play = 0x7f040457;
        /**
         * 是否自动释放图片bitmap资源
         */
        public static final int uik_auto_release_image = 0x7f040458;
        /**
         * binary page feature
         */
        public static final int uik_binaryPageFeature = 0x7f040459;
        public static final int uik_bottomLeftRadius = 0x7f04045a;
        public static final int uik_bottomRightRadius = 0x7f04045b;
        /**
         * bounce-to-scroll feature
         */
        public static final int uik_bounceScrollFeature = 0x7f04045c;
        /**
         * 间隙效果
         */
        public static final int uik_brickGap = 0x7f04045d;
        /**
         * 文字最大行数
         */
        public static final int uik_brickMaxLines = 0x7f04045e;
        /**
         * cell animator feature
         */
        public static final int uik_cellAnimatorFeature = 0x7f04045f;
        /**
         * click-drawable-mask feature
         */
        public static final int uik_clickDrawableMaskFeature = 0x7f040460;
        /**
         * 点击遮罩效果颜色
         */
        public static final int uik_clickMaskColor = 0x7f040461;
        /**
         * 是否使用点击遮罩效果
         */
        public static final int uik_clickMaskEnable = 0x7f040462;
        /**
         * click-view-mask feature
         */
        public static final int uik_clickViewMaskFeature = 0x7f040463;
        public static final int uik_cornerRadius = 0x7f040464;
        public static final int uik_decimal_ratio = 0x7f040465;
        public static final int uik_dollar_ratio = 0x7f040466;
        /**
         * drag-to-refresh feature
         */
        public static final int uik_dragToRefreshFeature = 0x7f040467;
        public static final int uik_errorIcon = 0x7f040468;
        public static final int uik_errorSubTitle = 0x7f040469;
        public static final int uik_errorTitle = 0x7f04046a;
        public static final int uik_error_background = 0x7f04046b;
        public static final int uik_fade_in = 0x7f04046c;
        public static final int uik_fastColor = 0x7f04046d;
        public static final int uik_fastEnable = 0x7f04046e;
        public static final int uik_focusColor = 0x7f04046f;
        public static final int uik_frameColor = 0x7f040470;
        /**
         * 是否使用边框效果
         */
        public static final int uik_frameEnable = 0x7f040471;
        public static final int uik_frameWidth = 0x7f040472;
        public static final int uik_gapMargin = 0x7f040473;
        public static final int uik_gif_src = 0x7f040474;
        /**
         * image shape feature
         */
        public static final int uik_imageShapeFeature = 0x7f040475;
        public static final int uik_imagesavefeature = 0x7f040476;
        public static final int uik_index = 0x7f040477;
        public static final int uik_indicatorRadius = 0x7f040478;
        public static final int uik_initialDelay = 0x7f040479;
        public static final int uik_innerParallaxFactor = 0x7f04047a;
        /**
         * like的按钮的颜色
         */
        public static final int uik_likeColor = 0x7f04047b;
        /**
         * like间隙
         */
        public static final int uik_likeGap = 0x7f04047c;
        /**
         * like点赞前的图标
         *
         */
        public static final int uik_likeOff = 0x7f04047d;
        /**
         * like点赞后的图标
         *
         */
        public static final int uik_likeOn = 0x7f04047e;
        /**
         * like动画的方向
         *
         */
        public static final int uik_likeOriental = 0x7f04047f;
        /**
         * like点赞图标的缩放比
         *
         */
        public static final int uik_likeRatio = 0x7f040480;
        /**
         * like垂直偏移量
         */
        public static final int uik_likeVerticalOffset = 0x7f040481;
        /**
         * like自带点赞效果标识,是否具有点赞状态
         *
         */
        public static final int uik_liked = 0x7f040482;
        /**
         * 图片的mask效果的属性
         */
        public static final int uik_mask_src = 0x7f040483;
        /**
         * 最大缩放比
         */
        public static final int uik_maxRatio = 0x7f040484;
        /**
         * The uik_md group runs in an unbroken sequence from 0x0485 to 0x04a0. Its internal order
         * also follows ASCII, which is why uik_mdBtnstackedGravity with its lower-case 's' comes
         * after uik_mdBtnStackedSelector.
         */
        public static final int uik_mdBackgroundColor = 0x7f040485;
        public static final int uik_mdBtnNegativeSelector = 0x7f040486;
        public static final int uik_mdBtnNeutralSelector = 0x7f040487;
        public static final int uik_mdBtnPositiveSelector = 0x7f040488;
        public static final int uik_mdBtnRippleColor = 0x7f040489;
        public static final int uik_mdBtnStackedSelector = 0x7f04048a;
        public static final int uik_mdBtnstackedGravity = 0x7f04048b;
        public static final int uik_mdButtonsGravity = 0x7f04048c;
        public static final int uik_mdCardDialog = 0x7f04048d;
        public static final int uik_mdContentColor = 0x7f04048e;
        public static final int uik_mdContentGravity = 0x7f04048f;
        public static final int uik_mdDarkTheme = 0x7f040490;
        public static final int uik_mdDivider = 0x7f040491;
        public static final int uik_mdDividerColor = 0x7f040492;
        public static final int uik_mdIcon = 0x7f040493;
        public static final int uik_mdIconLimitIconToDefaultSize = 0x7f040494;
        public static final int uik_mdIconMaxSize = 0x7f040495;
        public static final int uik_mdItemColor = 0x7f040496;
        public static final int uik_mdItemsGravity = 0x7f040497;
        public static final int uik_mdLinkColor = 0x7f040498;
        public static final int uik_mdListSelector = 0x7f040499;
        public static final int uik_mdNegativeColor = 0x7f04049a;
        public static final int uik_mdNeutralColor = 0x7f04049b;
        public static final int uik_mdPositiveColor = 0x7f04049c;
        public static final int uik_mdReducePaddingNoTitleNoButtons = 0x7f04049d;
        public static final int uik_mdTitleColor = 0x7f04049e;
        public static final int uik_mdTitleGravity = 0x7f04049f;
        public static final int uik_mdWidgetColor = 0x7f0404a0;
        public static final int uik_minTextSize = 0x7f0404a1;
        public static final int uik_orientation = 0x7f0404a2;
        public static final int uik_parallaxFactor = 0x7f0404a3;
        public static final int uik_parallaxNum = 0x7f0404a4;
        /**
         * parallax-scroll feature
         */
        public static final int uik_parallaxScrollFeature = 0x7f0404a5;
        /**
         * pencil-shape shape feature
         */
        public static final int uik_pencilShapeFeature = 0x7f0404a6;
        public static final int uik_phase = 0x7f0404a7;
        /**
         * pinned header feature
         */
        public static final int uik_pinnedHeaderFeature = 0x7f0404a8;
        public static final int uik_place_hold_background = 0x7f0404a9;
        public static final int uik_place_hold_foreground = 0x7f0404aa;
        /**
         * 价格显示，例如 ￥ 49.90
         */
        public static final int uik_price = 0x7f0404ab;
        public static final int uik_progressAlpha = 0x7f0404ac;
        public static final int uik_progressBackground = 0x7f0404ad;

        public static final int uik_progressText = 0x7f0404ae;
        /**
         * 进度文本内容的颜色
         */
        public static final int uik_progressTextColor = 0x7f0404af;
        /**
         * 进度文本内容大小
         */
        public static final int uik_progressTextSize = 0x7f0404b0;
        /**
         * pull-to-refresh feature
         */
        public static final int uik_pullToRefreshFeature = 0x7f0404b1;
        /**
         * 圆角的半径
         *
         */
        public static final int uik_radius = 0x7f0404b2;
        /**
         * uik_radius, uik_radiusX and uik_radiusY are three entries. A view that reads only
         * uik_radius ignores the other two, and the reverse is also true.
         */
        public static final int uik_radiusX = 0x7f0404b3;
        public static final int uik_radiusY = 0x7f0404b4;
        public static final int uik_ratio = 0x7f0404b5;
        /**
         * ratio feature
         */
        public static final int uik_ratioFeature = 0x7f0404b6;
        /**
         * recyler cell animator feature
         */
        public static final int uik_recyclerCellAnimatorFeature = 0x7f0404b7;
        public static final int uik_ringColor = 0x7f0404b8;
        public static final int uik_ringSize = 0x7f0404b9;
        public static final int uik_ringWidth = 0x7f0404ba;
        /**
         * rotate feature
         */
        public static final int uik_rotateFeature = 0x7f0404bb;
        /**
         * rounded feature
         */
        public static final int uik_roundFeature = 0x7f0404bc;
        /**
         * round-rect feature
         */
        public static final int uik_roundRectFeature = 0x7f0404bd;
        /**
         * 圆角横坐标上的半径
         *
         */
        public static final int uik_roundX = 0x7f0404be;
        /**
         * 圆角纵坐标上的半径
         */
        public static final int uik_roundY = 0x7f0404bf;
        public static final int uik_shadowDrawable = 0x7f0404c0;
        /**
         * 阴影高度
         *
         */
        public static final int uik_shadowHeight = 0x7f0404c1;
        /**
         * 阴影偏移量
         *
         */
        public static final int uik_shadowOffset = 0x7f0404c2;
        /**
         * shape type feature
         */
        public static final int uik_shapeType = 0x7f0404c3;
        public static final int uik_skip_auto_size = 0x7f0404c4;
        /**
         * smooth recycler scroll feature
         */
        public static final int uik_smoothRecyclerScrollFeature = 0x7f0404c5;
        /**
         * smooth-scroll feature
         */
        public static final int uik_smoothScrollFeature = 0x7f0404c6;
        /**
         * sticky scroll feature
         */
        public static final int uik_stickyScrollFeature = 0x7f0404c7;
        /**
         * 控件border的颜色
         */
        public static final int uik_strokeColor = 0x7f0404c8;
        /**
         * 是否使用border效果
         */
        public static final int uik_strokeEnable = 0x7f0404c9;
        public static final int uik_strokeWidth = 0x7f0404ca;
        /**
         * 下拉刷新控件的footer高度
         */
        public static final int uik_swipeRefreshFooterHeight = 0x7f0404cb;
        /**
         * 下拉刷新控件的header高度
         *
         */
        public static final int uik_swipeRefreshHeaderHeight = 0x7f0404cc;
        public static final int uik_swipeRefreshPullRefresh = 0x7f0404cf;
        public static final int uik_swipeRefreshPushLoad = 0x7f0404d0;
        public static final int uik_swipeRefreshSecondFloor = 0x7f0404d1;
        public static final int uik_topLeftRadius = 0x7f0404d2;
        public static final int uik_topRatio = 0x7f0404d3;
        public static final int uik_topRightRadius = 0x7f0404d4;
        public static final int uik_total = 0x7f0404d5;
        /**
         * 未选中时的聚焦color
         */
        public static final int uik_unfocusColor = 0x7f0404d6;
        public static final int uik_when_null_clear_img = 0x7f0404d7;
        /**
         * 未选中状态的背景颜色
         */
        public static final int unCheckbgColor = 0x7f0404d8;
        public static final int unselectedColor = 0x7f0404da;
        public static final int useCompatPadding = 0x7f0404db;
        public static final int viewAbove = 0x7f0404dd;
        public static final int viewBehind = 0x7f0404de;
        public static final int voiceIcon = 0x7f0404df;
        public static final int vpiCirclePageIndicatorStyle = 0x7f0404e0;
        public static final int vpiIconPageIndicatorStyle = 0x7f0404e1;
        public static final int vpiLinePageIndicatorStyle = 0x7f0404e2;
        public static final int vpiTabPageIndicatorStyle = 0x7f0404e3;
        public static final int vpiTitlePageIndicatorStyle = 0x7f0404e4;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f0404e5;
        public static final int weight = 0x7f0404e7;
        public static final int width = 0x7f0404e8;
        public static final int windowActionBar = 0x7f0404e9;
        public static final int windowActionBarOverlay = 0x7f0404ea;
        public static final int windowActionModeOverlay = 0x7f0404eb;
        public static final int windowFixedHeightMajor = 0x7f0404ec;
        public static final int windowFixedHeightMinor = 0x7f0404ed;
        public static final int windowFixedWidthMajor = 0x7f0404ee;
        public static final int windowFixedWidthMinor = 0x7f0404ef;
        public static final int windowMinWidthMajor = 0x7f0404f0;
        public static final int windowMinWidthMinor = 0x7f0404f1;
        public static final int windowNoTitle = 0x7f0404f2;

        static {
            // This assignment must run exactly once and stay inside the static block. Java needs
            // the blank final above to be definitely assigned before the class finishes
            // initialising, so removing this line is a compile error and a second assignment is
            // also rejected. The value 0x7f0400a0 has entry 0x00a0, which keeps the rising order
            // between 0x009c and 0x00a1.
            checkableImageViewStyle = 0x7f0400a0;
        }
    }
