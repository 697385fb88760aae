package com.taobao.interact.publish;

/**
 * Holds one int per style, keyed by name. Every field is a compile-time constant, so code that
 * reads one copies the number into its own class file. If a value here changes, every class that
 * uses it must be recompiled, or it keeps the old number.
 */
public final class R$style {
  /**
   * A value is an opaque handle to pass to style-taking APIs. Do no arithmetic on it and make no
   * assumption about its range; only equality between fields has meaning.
   */
  public static final int AddFollowDialog = 2131820553;
  
  /**
   * Values are not contiguous. For example, 2131820553 above is followed by 2131820555 here, so
   * 2131820554 is not one of this class's fields. Never derive a neighbouring style by adding or
   * subtracting 1.
   */
  public static final int AlertDialog_AppCompat = 2131820555;
  
  public static final int AlertDialog_AppCompat_Light = 2131820556;
  
  public static final int AllsparkDialogPopup = 2131820569;
  
  public static final int Animation_AppCompat_Dialog = 2131820570;
  
  public static final int Animation_AppCompat_DropDownUp = 2131820571;
  
  public static final int Animation_Design_BottomSheetDialog = 2131820573;
  
  public static final int ArcticDefaultActionBar = 2131820576;
  
  public static final int ArcticOverlayActionBar = 2131820577;
  
  public static final int ArcticTheme_DefaultActionBar = 2131820578;
  
  public static final int ArcticTheme_OverlayActionBar = 2131820579;
  
  public static final int Base_AlertDialog_AppCompat = 2131820580;
  
  public static final int Base_AlertDialog_AppCompat_Light = 2131820581;
  
  public static final int Base_Animation_AppCompat_Dialog = 2131820582;
  
  public static final int Base_Animation_AppCompat_DropDownUp = 2131820583;
  
  /**
   * Fields are ordered by name, not by value, so value order and field order can differ. This
   * field is 2131820587 and the next one is 2131820586. Never rely on field position to infer a
   * value.
   */
  public static final int Base_DialogWindowTitleBackground_AppCompat = 2131820587;
  
  /**
   * Sorts after its Background sibling by name but holds the smaller value, one less (2131820586
   * vs 2131820587). A lookup that assumes ascending values across fields would go wrong here.
   */
  public static final int Base_DialogWindowTitle_AppCompat = 2131820586;
  
  public static final int Base_TextAppearance_AppCompat = 2131820588;
  
  public static final int Base_TextAppearance_AppCompat_Body1 = 2131820589;
  
  public static final int Base_TextAppearance_AppCompat_Body2 = 2131820590;
  
  public static final int Base_TextAppearance_AppCompat_Button = 2131820591;
  
  public static final int Base_TextAppearance_AppCompat_Caption = 2131820592;
  
  public static final int Base_TextAppearance_AppCompat_Display1 = 2131820593;
  
  public static final int Base_TextAppearance_AppCompat_Display2 = 2131820594;
  
  public static final int Base_TextAppearance_AppCompat_Display3 = 2131820595;
  
  public static final int Base_TextAppearance_AppCompat_Display4 = 2131820596;
  
  public static final int Base_TextAppearance_AppCompat_Headline = 2131820597;
  
  public static final int Base_TextAppearance_AppCompat_Inverse = 2131820598;
  
  public static final int Base_TextAppearance_AppCompat_Large = 2131820599;
  
  public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131820600;
  
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131820601;
  
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131820602;
  
  public static final int Base_TextAppearance_AppCompat_Medium = 2131820603;
  
  public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131820604;
  
  public static final int Base_TextAppearance_AppCompat_Menu = 2131820605;
  
  public static final int Base_TextAppearance_AppCompat_SearchResult = 2131820606;
  
  public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131820607;
  
  public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131820608;
  
  public static final int Base_TextAppearance_AppCompat_Small = 2131820609;
  
  public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131820610;
  
  public static final int Base_TextAppearance_AppCompat_Subhead = 2131820611;
  
  public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131820612;
  
  public static final int Base_TextAppearance_AppCompat_Title = 2131820613;
  
  public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131820614;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131820616;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131820617;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131820618;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131820619;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131820620;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131820621;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131820622;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131820623;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131820624;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131820625;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131820626;
  
  public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131820627;
  
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131820628;
  
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131820629;
  
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131820630;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131820631;
  
  public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131820632;
  
  public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131820633;
  
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131820634;
  
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131820635;
  
  /**
   * The Base_ThemeOverlay_ names sort before Base_Theme_ here, yet their values (from 2131820650)
   * are larger than those of the Base_Theme_ fields below (from 2131820636). Value ranges cannot
   * be read off the field order.
   */
  public static final int Base_ThemeOverlay_AppCompat = 2131820650;
  
  public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131820651;
  
  public static final int Base_ThemeOverlay_AppCompat_Dark = 2131820652;
  
  public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131820653;
  
  public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131820654;
  
  public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131820655;
  
  public static final int Base_ThemeOverlay_AppCompat_Light = 2131820656;
  
  /**
   * Begins a run from 2131820636 to 2131820649. Inside it, DialogWhenLarge (2131820642) is listed
   * before Dialog_Alert (2131820639), again because of name order.
   */
  public static final int Base_Theme_AppCompat = 2131820636;
  
  public static final int Base_Theme_AppCompat_CompactMenu = 2131820637;
  
  public static final int Base_Theme_AppCompat_Dialog = 2131820638;
  
  public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131820642;
  
  public static final int Base_Theme_AppCompat_Dialog_Alert = 2131820639;
  
  public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131820640;
  
  public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131820641;
  
  public static final int Base_Theme_AppCompat_Light = 2131820643;
  
  public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131820644;
  
  public static final int Base_Theme_AppCompat_Light_Dialog = 2131820645;
  
  public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131820649;
  
  public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131820646;
  
  public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131820647;
  
  public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131820648;
  
  /**
   * The version-tagged names such as V11, V12, V21, V22, V23 and V7 are separate fields with their
   * own values. Picking a style for a platform level is done by whoever reads them; nothing here
   * chooses between them.
   */
  public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 2131820659;
  
  public static final int Base_V11_Theme_AppCompat_Dialog = 2131820657;
  
  public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131820658;
  
  public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131820660;
  
  public static final int Base_V12_Widget_AppCompat_EditText = 2131820661;
  
  public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131820667;
  
  public static final int Base_V21_Theme_AppCompat = 2131820663;
  
  public static final int Base_V21_Theme_AppCompat_Dialog = 2131820664;
  
  public static final int Base_V21_Theme_AppCompat_Light = 2131820665;
  
  public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131820666;
  
  public static final int Base_V22_Theme_AppCompat = 2131820669;
  
  public static final int Base_V22_Theme_AppCompat_Light = 2131820670;
  
  public static final int Base_V23_Theme_AppCompat = 2131820671;
  
  public static final int Base_V23_Theme_AppCompat_Light = 2131820672;
  
  /**
   * The V7 entries sort after V23 by name even though 7 is smaller, because names compare
   * character by character. Keep this in mind when searching the list.
   */
  public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131820681;
  
  public static final int Base_V7_Theme_AppCompat = 2131820677;
  
  public static final int Base_V7_Theme_AppCompat_Dialog = 2131820678;
  
  public static final int Base_V7_Theme_AppCompat_Light = 2131820679;
  
  public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131820680;
  
  public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131820682;
  
  public static final int Base_V7_Widget_AppCompat_EditText = 2131820683;
  
  public static final int Base_Widget_AppCompat_ActionBar = 2131820685;
  
  public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131820686;
  
  public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131820687;
  
  public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131820688;
  
  public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131820689;
  
  public static final int Base_Widget_AppCompat_ActionButton = 2131820690;
  
  public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131820691;
  
  public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131820692;
  
  public static final int Base_Widget_AppCompat_ActionMode = 2131820693;
  
  public static final int Base_Widget_AppCompat_ActivityChooserView = 2131820694;
  
  public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131820695;
  
  public static final int Base_Widget_AppCompat_Button = 2131820696;
  
  public static final int Base_Widget_AppCompat_ButtonBar = 2131820702;
  
  public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131820703;
  
  public static final int Base_Widget_AppCompat_Button_Borderless = 2131820697;
  
  public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131820698;
  
  public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131820699;
  
  public static final int Base_Widget_AppCompat_Button_Colored = 2131820700;
  
  public static final int Base_Widget_AppCompat_Button_Small = 2131820701;
  
  public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131820704;
  
  public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131820705;
  
  public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131820706;
  
  public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131820707;
  
  public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131820708;
  
  public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131820709;
  
  public static final int Base_Widget_AppCompat_EditText = 2131820710;
  
  public static final int Base_Widget_AppCompat_ImageButton = 2131820711;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar = 2131820712;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131820713;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131820714;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131820715;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131820716;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131820717;
  
  public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131820718;
  
  public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131820719;
  
  public static final int Base_Widget_AppCompat_ListMenuView = 2131820720;
  
  public static final int Base_Widget_AppCompat_ListPopupWindow = 2131820721;
  
  public static final int Base_Widget_AppCompat_ListView = 2131820722;
  
  public static final int Base_Widget_AppCompat_ListView_DropDown = 2131820723;
  
  public static final int Base_Widget_AppCompat_ListView_Menu = 2131820724;
  
  public static final int Base_Widget_AppCompat_PopupMenu = 2131820725;
  
  public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131820726;
  
  public static final int Base_Widget_AppCompat_PopupWindow = 2131820727;
  
  public static final int Base_Widget_AppCompat_ProgressBar = 2131820728;
  
  public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131820729;
  
  public static final int Base_Widget_AppCompat_RatingBar = 2131820730;
  
  public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131820731;
  
  public static final int Base_Widget_AppCompat_RatingBar_Small = 2131820732;
  
  public static final int Base_Widget_AppCompat_SearchView = 2131820733;
  
  public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131820734;
  
  public static final int Base_Widget_AppCompat_SeekBar = 2131820735;
  
  public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131820736;
  
  public static final int Base_Widget_AppCompat_Spinner = 2131820737;
  
  public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131820738;
  
  public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131820739;
  
  public static final int Base_Widget_AppCompat_Toolbar = 2131820740;
  
  public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131820741;
  
  public static final int Base_Widget_Design_AppBarLayout = 2131820742;
  
  public static final int Base_Widget_Design_TabLayout = 2131820743;
  
  public static final int Button_FullScreen = 2131820747;
  
  public static final int Button_HalfScreen = 2131820748;
  
  public static final int Button_HalfScreenWhite = 2131820749;
  
  public static final int Button_LoginHalfScreen = 2131820750;
  
  public static final int Button_MatchScreen = 2131820751;
  
  public static final int Button_Normal = 2131820752;
  
  public static final int Button_NormalGray = 2131820754;
  
  public static final int CategoryNoTitle = 2131820759;
  
  public static final int CategroyFooterText = 2131820760;
  
  public static final int CategroySetMax = 2131820761;
  
  public static final int CategroyText = 2131820762;
  
  public static final int CategroyTitleText = 2131820763;
  
  public static final int ChargeSetMax = 2131820774;
  
  public static final int CheckBox = 2131820775;
  
  public static final int DdtNoTitleBar = 2131820804;
  
  public static final int DdtTranslucent = 2131820805;
  
  public static final int Ddt_ActionBar = 2131820798;
  
  public static final int Ddt_Theme_KouBei = 2131820799;
  
  public static final int Ddt_Theme_KouBei_OverlayActionBar = 2131820800;
  
  public static final int Ddt_Theme_OverlayActionBar = 2131820801;
  
  public static final int Ddt_Widget_ActionBar_Subtitle = 2131820802;
  
  public static final int Ddt_Widget_ActionBar_Title = 2131820803;
  
  public static final int DetailMinidetailAnimationSlidein = 2131820806;
  
  public static final int DetailMinidetailDialogTheme = 2131820807;
  
  public static final int DialogAnimation = 2131820808;
  
  public static final int Dialog_Fullscreen = 2131820810;
  
  public static final int Dialog_Fullscreen_NoDim = 2131820811;
  
  public static final int EditText_Bounded = 2131820813;
  
  public static final int EditText_Login = 2131820814;
  
  public static final int EditText_Normal = 2131820815;
  
  public static final int FavoriteCategoryPopupAnimation = 2131820816;
  
  public static final int FloatActivity = 2131820818;
  
  public static final int ImageButton_Green = 2131820823;
  
  public static final int ImageButton_Normal = 2131820824;
  
  public static final int ImageButton_Square = 2131820825;
  
  public static final int ImageButton_TitleBarButton = 2131820826;
  
  public static final int ImageButton_TitleBarButton_allspark = 2131820827;
  
  public static final int ImageButton_Transparent = 2131820828;
  
  public static final int ImageViewerDialog = 2131820829;
  
  public static final int InteractAppBaseTheme = 2131820830;
  
  public static final int InteractAppTheme = 2131820831;
  
  /**
   * A two-letter field name, kept as it stands. Its value, 2131820832, is distinct from every
   * other field here.
   */
  public static final int JU = 2131820832;
  
  public static final int JU_MainBottomTab = 2131820833;
  
  public static final int JU_MainBottomTab_Icon = 2131820834;
  
  public static final int JU_MainBottomTab_RL = 2131820835;
  
  public static final int JU_MainBottomTab_Text = 2131820836;
  
  public static final int JuVoiceActivityAnimation = 2131820837;
  
  public static final int ListItem_Divider = 2131820842;
  
  public static final int ListItem_ItemLarge = 2131820843;
  
  public static final int ListItem_ItemNormal = 2131820844;
  
  public static final int ListItem_SectionTitle = 2131820845;
  
  public static final int ListItem_SpinnerItemDivider = 2131820846;
  
  public static final int ListItem_SpinnerItemLarge = 2131820847;
  
  public static final int ListItem_SpinnerItemNormal = 2131820848;
  
  public static final int List_Normal = 2131820841;
  
  public static final int LoginDialogTheme = 2131820849;
  
  public static final int LoginTheme_NoBackgroundAndTitle = 2131820850;
  
  public static final int MspAppBaseTheme = 2131820854;
  
  public static final int MultiChoiceAdapter_DefaultCheckableImageViewStyle = 2131820855;
  
  public static final int NativeDetailText = 2131820856;
  
  public static final int Pissarro_Float_Activity = 2131820860;
  
  public static final int Platform_AppCompat = 2131820861;
  
  public static final int Platform_AppCompat_Light = 2131820862;
  
  public static final int Platform_ThemeOverlay_AppCompat = 2131820863;
  
  public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131820864;
  
  public static final int Platform_ThemeOverlay_AppCompat_Light = 2131820865;
  
  public static final int Platform_V11_AppCompat = 2131820866;
  
  public static final int Platform_V11_AppCompat_Light = 2131820867;
  
  public static final int Platform_V14_AppCompat = 2131820868;
  
  public static final int Platform_V14_AppCompat_Light = 2131820869;
  
  public static final int Platform_V21_AppCompat = 2131820870;
  
  public static final int Platform_V21_AppCompat_Light = 2131820871;
  
  public static final int Platform_V25_AppCompat = 2131820872;
  
  public static final int Platform_V25_AppCompat_Light = 2131820873;
  
  public static final int Platform_Widget_AppCompat_Spinner = 2131820874;
  
  public static final int PopupAboutAnimation = 2131820875;
  
  public static final int PopupAnimation = 2131820876;
  
  public static final int PopupAnimationFromLeftBottom = 2131820877;
  
  public static final int PopupAnimationFromRightTop = 2131820878;
  
  public static final int ProgressBar_CircleColor = 2131820880;
  
  public static final int ProgressBar_CircleDark = 2131820881;
  
  public static final int ProgressBar_CircleLight = 2131820882;
  
  /**
   * Listed after the Circle entries, but its value (2131820886) is higher than the Wave entries
   * that follow it (2131820883 to 2131820885).
   */
  public static final int ProgressBar_Mini = 2131820886;
  
  /**
   * The Wave values continue on from CircleLight (2131820882), which shows the name and value
   * orders diverging within one prefix.
   */
  public static final int ProgressBar_Wave = 2131820883;
  
  public static final int ProgressBar_WaveGray = 2131820884;
  
  public static final int ProgressBar_WaveLarge = 2131820885;
  
  public static final int RadioButton = 2131820908;
  
  public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131820911;
  
  public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131820912;
  
  public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131820913;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131820914;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131820915;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131820916;
  
  /**
   * SearchView_MagIcon sorts before Search_DropDown by name, yet holds the highest value of the
   * group, 2131820922 against 2131820917 to 2131820921.
   */
  public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131820922;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131820917;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131820918;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131820919;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131820920;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131820921;
  
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131820923;
  
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131820924;
  
  public static final int ShortcutPopupAnimation = 2131820927;
  
  public static final int TBDefaultStyle = 2131820928;
  
  public static final int TBDialog = 2131820929;
  
  public static final int TBDialog1 = 2131820930;
  
  public static final int TBDialog2 = 2131820931;
  
  public static final int TBMD_ActionButton = 2131820932;
  
  /**
   * ActionButtonStacked is listed before ActionButton_Text but has the larger value, 2131820934 vs
   * 2131820933.
   */
  public static final int TBMD_ActionButtonStacked = 2131820934;
  
  public static final int TBMD_ActionButton_Text = 2131820933;
  
  public static final int TBMD_CardAnimation = 2131820935;
  
  public static final int TBMD_Dark = 2131820936;
  
  public static final int TBMD_Light = 2131820937;
  
  public static final int TBMD_WindowAnimation = 2131820938;
  
  public static final int TBPublicMenuPopupList = 2131820939;
  
  public static final int TBSubTitle = 2131820941;
  
  public static final int TBTitle = 2131820942;
  
  public static final int TBUikitDefaultActionView = 2131820943;
  
  public static final int TBView_Ratingview = 2131820944;
  
  public static final int TF_ActivityAnimation = 2131820945;
  
  public static final int TF_ActivityTheme = 2131820946;
  
  public static final int TextAppearance_AppCompat = 2131820956;
  
  public static final int TextAppearance_AppCompat_Body1 = 2131820957;
  
  public static final int TextAppearance_AppCompat_Body2 = 2131820958;
  
  public static final int TextAppearance_AppCompat_Button = 2131820959;
  
  public static final int TextAppearance_AppCompat_Caption = 2131820960;
  
  public static final int TextAppearance_AppCompat_Display1 = 2131820961;
  
  public static final int TextAppearance_AppCompat_Display2 = 2131820962;
  
  public static final int TextAppearance_AppCompat_Display3 = 2131820963;
  
  public static final int TextAppearance_AppCompat_Display4 = 2131820964;
  
  public static final int TextAppearance_AppCompat_Headline = 2131820965;
  
  public static final int TextAppearance_AppCompat_Inverse = 2131820966;
  
  public static final int TextAppearance_AppCompat_Large = 2131820967;
  
  public static final int TextAppearance_AppCompat_Large_Inverse = 2131820968;
  
  public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131820969;
  
  public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131820970;
  
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131820971;
  
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131820972;
  
  public static final int TextAppearance_AppCompat_Medium = 2131820973;
  
  public static final int TextAppearance_AppCompat_Medium_Inverse = 2131820974;
  
  public static final int TextAppearance_AppCompat_Menu = 2131820975;
  
  public static final int TextAppearance_AppCompat_Notification = 2131820976;
  
  public static final int TextAppearance_AppCompat_Notification_Info = 2131820977;
  
  public static final int TextAppearance_AppCompat_Notification_Info_Media = 2131820978;
  
  public static final int TextAppearance_AppCompat_Notification_Line2 = 2131820979;
  
  public static final int TextAppearance_AppCompat_Notification_Line2_Media = 2131820980;
  
  public static final int TextAppearance_AppCompat_Notification_Media = 2131820981;
  
  public static final int TextAppearance_AppCompat_Notification_Time = 2131820982;
  
  public static final int TextAppearance_AppCompat_Notification_Time_Media = 2131820983;
  
  public static final int TextAppearance_AppCompat_Notification_Title = 2131820984;
  
  public static final int TextAppearance_AppCompat_Notification_Title_Media = 2131820985;
  
  public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131820986;
  
  public static final int TextAppearance_AppCompat_SearchResult_Title = 2131820987;
  
  public static final int TextAppearance_AppCompat_Small = 2131820988;
  
  public static final int TextAppearance_AppCompat_Small_Inverse = 2131820989;
  
  public static final int TextAppearance_AppCompat_Subhead = 2131820990;
  
  public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131820991;
  
  public static final int TextAppearance_AppCompat_Title = 2131820992;
  
  public static final int TextAppearance_AppCompat_Title_Inverse = 2131820993;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131820995;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131820996;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131820997;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131820998;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131820999;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131821000;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131821001;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131821002;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131821003;
  
  public static final int TextAppearance_AppCompat_Widget_Button = 2131821004;
  
  public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131821005;
  
  public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131821006;
  
  public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131821007;
  
  public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131821008;
  
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131821009;
  
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131821010;
  
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131821011;
  
  public static final int TextAppearance_AppCompat_Widget_Switch = 2131821012;
  
  public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131821013;
  
  public static final int TextAppearance_Custom_PtrHeader_Title = 2131821024;
  
  public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131821026;
  
  public static final int TextAppearance_Design_Counter = 2131821027;
  
  public static final int TextAppearance_Design_Counter_Overflow = 2131821028;
  
  public static final int TextAppearance_Design_Error = 2131821029;
  
  public static final int TextAppearance_Design_Hint = 2131821030;
  
  public static final int TextAppearance_Design_Snackbar_Message = 2131821031;
  
  public static final int TextAppearance_Design_Tab = 2131821032;
  
  public static final int TextAppearance_TabPageIndicator = 2131821033;
  
  public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131821034;
  
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131821035;
  
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131821036;
  
  public static final int TextView_2D_ListTitle = 2131821037;
  
  public static final int TextView_3D_ListTitle = 2131821038;
  
  public static final int TextView_4F_ListTitle = 2131821039;
  
  public static final int TextView_5D_ListTitle = 2131821040;
  
  public static final int TextView_AreaTitle = 2131821041;
  
  public static final int TextView_BarTitle = 2131821042;
  
  public static final int TextView_CartPrice = 2131821043;
  
  public static final int TextView_HintText = 2131821044;
  
  public static final int TextView_JuPrice = 2131821045;
  
  public static final int TextView_NumberPriceDecimal = 2131821046;
  
  public static final int TextView_NumberPriceInteger = 2131821047;
  
  public static final int TextView_SectionText = 2131821048;
  
  public static final int TextView_SettingsItemAccessory = 2131821049;
  
  public static final int TextView_SettingsItemSubtitle = 2131821050;
  
  public static final int TextView_SettingsItemTitle = 2131821051;
  
  public static final int TextView_SettingsSectionTitle = 2131821052;
  
  public static final int TextView_SpinnerItem = 2131821053;
  
  public static final int TextView_SpinnerNormal = 2131821054;
  
  public static final int TextView_SubText1 = 2131821055;
  
  public static final int TextView_SubText2 = 2131821056;
  
  public static final int TextView_SubText2A = 2131821057;
  
  public static final int TextView_SubText2D = 2131821058;
  
  public static final int TextView_SubText3 = 2131821059;
  
  public static final int TextView_SubText3G = 2131821060;
  
  public static final int TextView_SubTitle = 2131821061;
  
  public static final int TextView_SubTitle2 = 2131821062;
  
  public static final int TextView_SubTitle3 = 2131821063;
  
  public static final int TextView_TabSubitle = 2131821064;
  
  public static final int TextView_TabSubitleD = 2131821065;
  
  public static final int TextView_TabTitleDisabled = 2131821066;
  
  public static final int TextView_TabTitleNormal = 2131821067;
  
  public static final int TextView_Title = 2131821068;
  
  public static final int TextView_Title1B = 2131821069;
  
  public static final int TextView_Title1C = 2131821070;
  
  public static final int TextView_Title1D = 2131821071;
  
  public static final int TextView_Title4C = 2131821072;
  
  public static final int TextView_Title5C = 2131821073;
  
  /**
   * The ThemeOverlay_AppCompat values (from 2131821194) are well above the Theme_ values listed
   * after them (from 2131821081), so the field order says nothing about value ranges.
   */
  public static final int ThemeOverlay_AppCompat = 2131821194;
  
  public static final int ThemeOverlay_AppCompat_ActionBar = 2131821195;
  
  public static final int ThemeOverlay_AppCompat_Dark = 2131821196;
  
  public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131821197;
  
  public static final int ThemeOverlay_AppCompat_Dialog = 2131821198;
  
  public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131821199;
  
  public static final int ThemeOverlay_AppCompat_Light = 2131821200;
  
  /**
   * Starts the Theme_ run. Its values rise in name order only within small groups, and gaps such
   * as 2131821111 to 2131821114 mean some numbers belong to no field here.
   */
  public static final int Theme_ActionModeOverlay = 2131821081;
  
  public static final int Theme_AppBase_Dracula = 2131821082;
  
  public static final int Theme_AppBase_Dracula_NoBackground = 2131821083;
  
  public static final int Theme_AppBase_Light = 2131821084;
  
  public static final int Theme_AppBase_Light_Dracula_NoBackground = 2131821085;
  
  public static final int Theme_AppBase_Light_Edit = 2131821086;
  
  public static final int Theme_AppCompat = 2131821087;
  
  public static final int Theme_AppCompat_CompactMenu = 2131821088;
  
  public static final int Theme_AppCompat_DayNight = 2131821089;
  
  public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131821090;
  
  public static final int Theme_AppCompat_DayNight_Dialog = 2131821091;
  
  public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131821094;
  
  public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131821092;
  
  public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131821093;
  
  public static final int Theme_AppCompat_DayNight_NoActionBar = 2131821095;
  
  public static final int Theme_AppCompat_Dialog = 2131821096;
  
  public static final int Theme_AppCompat_DialogWhenLarge = 2131821099;
  
  public static final int Theme_AppCompat_Dialog_Alert = 2131821097;
  
  public static final int Theme_AppCompat_Dialog_MinWidth = 2131821098;
  
  public static final int Theme_AppCompat_Light = 2131821100;
  
  public static final int Theme_AppCompat_Light_DarkActionBar = 2131821101;
  
  public static final int Theme_AppCompat_Light_Dialog = 2131821102;
  
  public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131821105;
  
  public static final int Theme_AppCompat_Light_Dialog_Alert = 2131821103;
  
  public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131821104;
  
  public static final int Theme_AppCompat_Light_NoActionBar = 2131821106;
  
  public static final int Theme_AppCompat_Light_v14 = 2131821108;
  
  public static final int Theme_AppCompat_NoActionBar = 2131821109;
  
  public static final int Theme_BrowserActivity = 2131821110;
  
  public static final int Theme_CartActivity = 2131821111;
  
  public static final int Theme_Custom_Dialog = 2131821114;
  
  public static final int Theme_Design = 2131821115;
  
  public static final int Theme_Design_BottomSheetDialog = 2131821116;
  
  public static final int Theme_Design_Light = 2131821117;
  
  public static final int Theme_Design_Light_BottomSheetDialog = 2131821118;
  
  public static final int Theme_Design_Light_NoActionBar = 2131821119;
  
  public static final int Theme_Design_NoActionBar = 2131821120;
  
  public static final int Theme_FavoriteGoodsActivity = 2131821121;
  
  public static final int Theme_FloatingWindow = 2131821122;
  
  public static final int Theme_Homepage = 2131821123;
  
  public static final int Theme_JuNoBackgroundAndTitle = 2131821126;
  
  public static final int Theme_JuNoTitle = 2131821127;
  
  public static final int Theme_JuTransparentAndNoTitle = 2131821128;
  
  public static final int Theme_JuVoiceTheme = 2131821129;
  
  public static final int Theme_Msg_ActionModeOverlay = 2131821132;
  
  public static final int Theme_Msg_Base = 2131821133;
  
  public static final int Theme_Msg_NoActionBar = 2131821134;
  
  public static final int Theme_Msg_NoBackground = 2131821136;
  
  public static final int Theme_Msg_NoBackgroundAndOverlay = 2131821137;
  
  public static final int Theme_Msg_Transparent = 2131821139;
  
  public static final int Theme_NoBackground = 2131821140;
  
  public static final int Theme_NoBackgroundAndOverLayingActionBar = 2131821141;
  
  public static final int Theme_NoBackgroundAndTitle = 2131821142;
  
  public static final int Theme_NoBackgroundAndTitleWithHalfTranslucent = 2131821146;
  
  public static final int Theme_NoBackgroundAndTitleWithTranslucent = 2131821147;
  
  public static final int Theme_NoBackgroundAndTitleWithTranslucent_NoActionBar = 2131821148;
  
  /**
   * The _Login, _NoActionBar and _TabPage variants (2131821143 to 2131821145) are smaller than the
   * WithTranslucent variants listed above them (2131821146 to 2131821148).
   */
  public static final int Theme_NoBackgroundAndTitle_Login = 2131821143;
  
  public static final int Theme_NoBackgroundAndTitle_NoActionBar = 2131821144;
  
  public static final int Theme_NoBackgroundAndTitle_TabPage = 2131821145;
  
  public static final int Theme_NoBackgroundAndTitle_v14 = 2131821149;
  
  public static final int Theme_NoBackgroundNoOverLayingActionBar = 2131821150;
  
  public static final int Theme_NoTitleBar_FullScreen = 2131821151;
  
  public static final int Theme_Overlay = 2131821152;
  
  public static final int Theme_PageIndicatorDefaults = 2131821154;
  
  public static final int Theme_Permission_Transparent = 2131821155;
  
  public static final int Theme_Pissarro_Permission_Transparent = 2131821156;
  
  public static final int Theme_Router = 2131821158;
  
  public static final int Theme_Router_Overlay = 2131821159;
  
  public static final int Theme_Router_Overlay_Fullscreen = 2131821160;
  
  public static final int Theme_SearchDoorActivity = 2131821161;
  
  public static final int Theme_TaoDetail = 2131821163;
  
  public static final int Theme_TaoDetail_Base_AppCompat = 2131821164;
  
  public static final int Theme_TaoDetail_Base_AppCompat_Translucent = 2131821165;
  
  public static final int Theme_TaoDetail_ListView = 2131821166;
  
  public static final int Theme_TaoDetail_PopupMenu = 2131821167;
  
  public static final int Theme_TaoDetail_PopupMenu_TextApearance = 2131821168;
  
  public static final int Theme_TaoDetail_Translucent = 2131821169;
  
  public static final int Theme_Translucent = 2131821183;
  
  /**
   * Transparent (2131821206) and Transparent_appcompat (2131821208) are not adjacent values. Never
   * compute one from the other.
   */
  public static final int Transparent = 2131821206;
  
  public static final int Transparent_appcompat = 2131821208;
  
  public static final int VoiceDialogAnimation = 2131821219;
  
  /**
   * Widget is its own style value, 2131821222. The Widget_ fields below are separate constants,
   * and nothing in this class links them to it.
   */
  public static final int Widget = 2131821222;
  
  public static final int Widget_AppCompat_ActionBar = 2131821223;
  
  public static final int Widget_AppCompat_ActionBar_Solid = 2131821224;
  
  public static final int Widget_AppCompat_ActionBar_TabBar = 2131821225;
  
  public static final int Widget_AppCompat_ActionBar_TabText = 2131821226;
  
  public static final int Widget_AppCompat_ActionBar_TabView = 2131821227;
  
  public static final int Widget_AppCompat_ActionButton = 2131821228;
  
  public static final int Widget_AppCompat_ActionButton_CloseMode = 2131821229;
  
  public static final int Widget_AppCompat_ActionButton_Overflow = 2131821230;
  
  public static final int Widget_AppCompat_ActionMode = 2131821231;
  
  public static final int Widget_AppCompat_ActivityChooserView = 2131821232;
  
  public static final int Widget_AppCompat_AutoCompleteTextView = 2131821233;
  
  public static final int Widget_AppCompat_Button = 2131821234;
  
  public static final int Widget_AppCompat_ButtonBar = 2131821240;
  
  public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131821241;
  
  public static final int Widget_AppCompat_Button_Borderless = 2131821235;
  
  public static final int Widget_AppCompat_Button_Borderless_Colored = 2131821236;
  
  public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131821237;
  
  public static final int Widget_AppCompat_Button_Colored = 2131821238;
  
  public static final int Widget_AppCompat_Button_Small = 2131821239;
  
  public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131821242;
  
  public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131821243;
  
  public static final int Widget_AppCompat_CompoundButton_Switch = 2131821244;
  
  public static final int Widget_AppCompat_DrawerArrowToggle = 2131821245;
  
  public static final int Widget_AppCompat_DropDownItem_Spinner = 2131821246;
  
  public static final int Widget_AppCompat_EditText = 2131821247;
  
  public static final int Widget_AppCompat_ImageButton = 2131821248;
  
  public static final int Widget_AppCompat_Light_ActionBar = 2131821249;
  
  public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131821250;
  
  public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131821251;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131821252;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131821253;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131821254;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131821255;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131821256;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131821257;
  
  public static final int Widget_AppCompat_Light_ActionButton = 2131821258;
  
  public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131821259;
  
  public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131821260;
  
  public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131821261;
  
  public static final int Widget_AppCompat_Light_ActivityChooserView = 2131821262;
  
  public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131821263;
  
  public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131821264;
  
  public static final int Widget_AppCompat_Light_ListPopupWindow = 2131821265;
  
  public static final int Widget_AppCompat_Light_ListView_DropDown = 2131821266;
  
  public static final int Widget_AppCompat_Light_PopupMenu = 2131821267;
  
  public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131821268;
  
  public static final int Widget_AppCompat_Light_SearchView = 2131821269;
  
  public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131821270;
  
  public static final int Widget_AppCompat_ListMenuView = 2131821271;
  
  public static final int Widget_AppCompat_ListPopupWindow = 2131821272;
  
  public static final int Widget_AppCompat_ListView = 2131821273;
  
  public static final int Widget_AppCompat_ListView_DropDown = 2131821274;
  
  public static final int Widget_AppCompat_ListView_Menu = 2131821275;
  
  public static final int Widget_AppCompat_PopupMenu = 2131821276;
  
  public static final int Widget_AppCompat_PopupMenu_Overflow = 2131821277;
  
  public static final int Widget_AppCompat_PopupWindow = 2131821278;
  
  public static final int Widget_AppCompat_ProgressBar = 2131821279;
  
  public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131821280;
  
  public static final int Widget_AppCompat_RatingBar = 2131821281;
  
  public static final int Widget_AppCompat_RatingBar_Indicator = 2131821282;
  
  public static final int Widget_AppCompat_RatingBar_Small = 2131821283;
  
  public static final int Widget_AppCompat_SearchView = 2131821284;
  
  public static final int Widget_AppCompat_SearchView_ActionBar = 2131821285;
  
  public static final int Widget_AppCompat_SeekBar = 2131821286;
  
  public static final int Widget_AppCompat_SeekBar_Discrete = 2131821287;
  
  public static final int Widget_AppCompat_Spinner = 2131821288;
  
  public static final int Widget_AppCompat_Spinner_DropDown = 2131821289;
  
  public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131821290;
  
  public static final int Widget_AppCompat_Spinner_Underlined = 2131821291;
  
  public static final int Widget_AppCompat_TextView_SpinnerItem = 2131821292;
  
  public static final int Widget_AppCompat_Toolbar = 2131821293;
  
  public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131821294;
  
  public static final int Widget_BottomSheet = 2131821295;
  
  public static final int Widget_BottomSheet_Animation = 2131821296;
  
  public static final int Widget_Button_Ensure = 2131821297;
  
  public static final int Widget_CameraView = 2131821298;
  
  public static final int Widget_Checkbox_Original = 2131821299;
  
  public static final int Widget_Custom_PtrHeader = 2131821302;
  
  public static final int Widget_Design_AppBarLayout = 2131821304;
  
  public static final int Widget_Design_BottomNavigationView = 2131821305;
  
  public static final int Widget_Design_BottomSheet_Modal = 2131821306;
  
  public static final int Widget_Design_CollapsingToolbar = 2131821307;
  
  public static final int Widget_Design_CoordinatorLayout = 2131821308;
  
  public static final int Widget_Design_FloatingActionButton = 2131821309;
  
  public static final int Widget_Design_NavigationView = 2131821310;
  
  public static final int Widget_Design_ScrimInsetsFrameLayout = 2131821311;
  
  public static final int Widget_Design_Snackbar = 2131821312;
  
  public static final int Widget_Design_TabLayout = 2131821313;
  
  public static final int Widget_Design_TextInputLayout = 2131821314;
  
  public static final int Widget_Effect_BottomBar = 2131821315;
  
  public static final int Widget_GifMoviewView = 2131821316;
  
  public static final int Widget_IconPageIndicator = 2131821317;
  
  public static final int Widget_JuCircelPageIndicator = 2131821318;
  
  public static final int Widget_JuTabPageIndicator = 2131821319;
  
  public static final int Widget_Material_Design = 2131821320;
  
  public static final int Widget_Material_Design_Icon = 2131821321;
  
  public static final int Widget_Material_Exactly_Height = 2131821322;
  
  public static final int Widget_Multiple_Effect_BottomBar_Button = 2131821323;
  
  public static final int Widget_Progress_Dialog = 2131821324;
  
  public static final int Widget_TabPageIndicator = 2131821326;
  
  public static final int Widget_TabPageIndicator_TabPage = 2131821327;
  
  public static final int Widget_View_Divider = 2131821329;
  
  public static final int Widget_circelPageIndicator = 2131821330;
  
  /**
   * Names beginning with a lower-case letter come after every upper-case name, because upper-case
   * letters sort first in character order. Their values are the largest in the class, from
   * 2131821354 upward.
   */
  public static final int atlas_default_dialog = 2131821354;
  
  public static final int background = 2131821355;
  
  public static final int base_fill = 2131821356;
  
  public static final int base_fill_wrap = 2131821357;
  
  public static final int base_wrap = 2131821358;
  
  public static final int base_wrap_fill = 2131821359;
  
  public static final int bottom_status_bar = 2131821360;
  
  public static final int cent_secant = 2131821361;
  
  public static final int cent_secant_gray = 2131821362;
  
  public static final int cent_secant_red = 2131821363;
  
  public static final int cent_secant_vertical = 2131821364;
  
  public static final int chat_content_date_style = 2131821365;
  
  public static final int chat_content_layout_style = 2131821367;
  
  public static final int chat_content_right_date_style = 2131821368;
  
  public static final int chat_layout_style = 2131821369;
  
  public static final int chat_text_date_style = 2131821370;
  
  public static final int chat_text_name_style = 2131821371;
  
  /**
   * Names like dark_grey, orange and red are style names, not colour values. The int is a style
   * handle like every other field here.
   */
  public static final int dark_grey = 2131821374;
  
  public static final int dark_grey_bold = 2131821375;
  
  public static final int ddt_AppTheme = 2131821376;
  
  public static final int ddt_MyActionBar = 2131821377;
  
  public static final int ddt_actionBarTabBarStyle = 2131821378;
  
  public static final int ddt_actionBarTabStyle = 2131821379;
  
  public static final int ddt_actionBarTabTextStyle = 2131821380;
  
  public static final int dialog_animation = 2131821381;
  
  public static final int dialog_customer_count = 2131821382;
  
  public static final int drop_down_style = 2131821383;
  
  public static final int french_grey = 2131821385;
  
  public static final int interact_choice_dialog = 2131821391;
  
  public static final int loginAnimation = 2131821396;
  
  public static final int loginEditText = 2131821397;
  
  public static final int loginMargin = 2131821398;
  
  public static final int loginTextview = 2131821399;
  
  public static final int main_menu_text = 2131821400;
  
  public static final int menuAnimation = 2131821401;
  
  public static final int orange = 2131821411;
  
  public static final int pale_blue = 2131821412;
  
  public static final int pale_blue_small = 2131821413;
  
  public static final int progressbar_horizontal = 2131821417;
  
  public static final int red = 2131821418;
  
  public static final int refund_transparent = 2131821419;
  
  public static final int roomRatingBar = 2131821420;
  
  public static final int safekeyboard_line4 = 2131821421;
  
  public static final int scancode_default = 2131821422;
  
  public static final int scancode_translucent = 2131821424;
  
  public static final int share_slide_bottom = 2131821426;
  
  public static final int sharewishlist_dialog = 2131821427;
  
  public static final int small_french_grey = 2131821429;
  
  public static final int talent_daren_dialog = 2131821430;
  
  public static final int talent_popup_from_bottom = 2131821431;
  
  public static final int tbSizeChartWindowAnim = 2131821436;
  
  public static final int top_status_bar = 2131821437;
  
  public static final int uik_imagesavechoice = 2131821443;
  
  public static final int uik_imagesavedialog = 2131821444;
  
  public static final int uik_toast = 2131821445;
  
  public static final int uik_toastAnim = 2131821446;
  
  public static final int uik_toast_icon = 2131821447;
  
  public static final int uik_toast_message = 2131821448;
  
  public static final int uik_toast_message2 = 2131821449;
  
  /**
   * The white14 to white18 names skip 17, and their values (2131821452 to 2131821455) are
   * consecutive. The digit in a name does not map to its value.
   */
  public static final int white14 = 2131821452;
  
  public static final int white15 = 2131821453;
  
  public static final int white16 = 2131821454;
  
  /**
   * Last field and largest value. A name added later may sort anywhere in this list, and its value
   * need not exceed this one.
   */
  public static final int white18 = 2131821455;
}
