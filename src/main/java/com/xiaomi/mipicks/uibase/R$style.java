/*
 * Holds the int style-resource identifiers that code in this module passes to theme and style
 * APIs. Each one is a public static final int marked @StyleRes, so lint can flag an int from
 * another resource type passed where a style is expected. That annotation is only a build-time
 * check: nothing validates the int when the app runs. Because each field is a compile-time
 * constant, javac copies its literal value into every class that reads it. If a value here
 * changes, those classes keep the old number until they are recompiled too. The class has no state
 * or behaviour beyond these fields.
 */
package com.xiaomi.mipicks.uibase;

import androidx.annotation.StyleRes;

/**
 * A final class with only a private constructor, so it acts as a namespace of constants. It cannot
 * be instantiated or subclassed. Code reads its fields statically, for example R$style.AppTheme,
 * and never holds an R$style object.
 */
public final class R$style {

    /**
     * The first field and the lowest value in the class. The fields after it mostly, but not
     * always, rise by one in declaration order. Several comments below mark where the declaration
     * order and the numbers part ways.
     */
    @StyleRes
    public static final int ActionBar = 2132017152;

    @StyleRes
    public static final int ActionSheet = 2132017153;

    @StyleRes
    public static final int ActionSheet_Alert = 2132017154;

    @StyleRes
    public static final int ActionSheet_Arrow = 2132017155;

    @StyleRes
    public static final int AlertDialog = 2132017156;

    @StyleRes
    public static final int AlertDialog_AppCompat = 2132017157;

    @StyleRes
    public static final int AlertDialog_AppCompat_Light = 2132017158;

    @StyleRes
    public static final int AlertDialog_Theme = 2132017159;

    @StyleRes
    public static final int AlertDialog_Theme_Dark = 2132017160;

    @StyleRes
    public static final int AlertDialog_Theme_Dark_Danger = 2132017161;

    @StyleRes
    public static final int AlertDialog_Theme_DayNight = 2132017162;

    @StyleRes
    public static final int AlertDialog_Theme_DayNight_Danger = 2132017163;

    @StyleRes
    public static final int AlertDialog_Theme_Light = 2132017164;

    @StyleRes
    public static final int AlertDialog_Theme_Light_Danger = 2132017165;

    @StyleRes
    public static final int AlertDialog_Widget_ProgressBar_Dark = 2132017166;

    @StyleRes
    public static final int AlertDialog_Widget_ProgressBar_Light = 2132017167;

    @StyleRes
    public static final int AlertDialog_Widget_StateEditText_Dark = 2132017168;

    @StyleRes
    public static final int AlertDialog_Widget_StateEditText_Light = 2132017169;

    @StyleRes
    public static final int AndroidThemeColorAccentYellow = 2132017170;

    @StyleRes
    public static final int Animation = 2132017171;

    @StyleRes
    public static final int Animation_AppCompat_Dialog = 2132017172;

    @StyleRes
    public static final int Animation_AppCompat_DropDownUp = 2132017173;

    @StyleRes
    public static final int Animation_AppCompat_Tooltip = 2132017174;

    @StyleRes
    public static final int Animation_Design_BottomSheetDialog = 2132017175;

    @StyleRes
    public static final int Animation_Dialog = 2132017176;

    @StyleRes
    public static final int Animation_Dialog_Center = 2132017177;

    @StyleRes
    public static final int Animation_Dialog_ExistIme = 2132017178;

    @StyleRes
    public static final int Animation_Dialog_NoAnimation = 2132017179;

    @StyleRes
    public static final int Animation_MaterialComponents_BottomSheetDialog = 2132017180;

    @StyleRes
    public static final int Animation_PopupWindow = 2132017181;

    @StyleRes
    public static final int Animation_PopupWindow_DropDown = 2132017182;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu = 2132017183;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu_Bottom = 2132017184;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu_Center = 2132017185;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu_LeftBottom = 2132017186;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu_LeftTop = 2132017187;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu_RightBottom = 2132017188;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu_RightTop = 2132017189;

    @StyleRes
    public static final int Animation_PopupWindow_ImmersionMenu_Top = 2132017190;

    @StyleRes
    public static final int AnimeDialog = 2132017191;

    @StyleRes
    public static final int AppBarLayoutTheme = 2132017192;

    @StyleRes
    public static final int AppBaseTheme = 2132017193;

    @StyleRes
    public static final int AppCheckBoxStyle = 2132017194;

    @StyleRes
    public static final int AppDetailDescInfoStyle = 2132017195;

    /**
     * The value jumps from 2132017195 to 2132017197, and then to 2132017199 and 2132017201 in the
     * next fields. Numbers in between are not held by any field here, so code must not assume the
     * values form an unbroken run or compute one identifier from a neighbour.
     */
    @StyleRes
    public static final int AppInstallNotificationWindowAnimation = 2132017197;

    @StyleRes
    public static final int AppTheme = 2132017199;

    @StyleRes
    public static final int BackgroundOutline = 2132017201;

    @StyleRes
    public static final int BackgroundOutline_Dark = 2132017202;

    @StyleRes
    public static final int BackgroundOutline_Light = 2132017203;

    /**
     * These three fields are declared before the Base_ group but hold 2132017465, 2132017466 and
     * 2132017468. Those numbers come after Base_Widget_MaterialComponents_TextView (2132017464)
     * and just before CardView (2132017469). Declaration order is therefore not numeric order, and
     * any search over these values has to sort first or scan them all.
     */
    @StyleRes
    public static final int BasePreferenceFragmentListStyle = 2132017465;

    @StyleRes
    public static final int BasePreferenceThemeOverlay = 2132017466;

    @StyleRes
    public static final int BottomDialogStyle = 2132017468;

    /**
     * Starts the Base_ group at 2132017204, right after BackgroundOutline_Light (2132017203). It
     * continues to 2132017464, apart from the swapped pairs noted further down.
     */
    @StyleRes
    public static final int Base_AlertDialog_AppCompat = 2132017204;

    @StyleRes
    public static final int Base_AlertDialog_AppCompat_Light = 2132017205;

    @StyleRes
    public static final int Base_Animation_AppCompat_Dialog = 2132017206;

    @StyleRes
    public static final int Base_Animation_AppCompat_DropDownUp = 2132017207;

    @StyleRes
    public static final int Base_Animation_AppCompat_Tooltip = 2132017208;

    @StyleRes
    public static final int Base_CardView = 2132017209;

    /**
     * Holds 2132017211 yet comes before Base_DialogWindowTitle_AppCompat, which holds the lower
     * 2132017210. In this class, two fields with similar names can appear in the opposite order to
     * their values.
     */
    @StyleRes
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2132017211;

    @StyleRes
    public static final int Base_DialogWindowTitle_AppCompat = 2132017210;

    @StyleRes
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon = 2132017212;

    @StyleRes
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel = 2132017213;

    @StyleRes
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text = 2132017214;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat = 2132017215;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Body1 = 2132017216;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Body2 = 2132017217;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Button = 2132017218;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Caption = 2132017219;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Display1 = 2132017220;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Display2 = 2132017221;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Display3 = 2132017222;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Display4 = 2132017223;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Headline = 2132017224;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Inverse = 2132017225;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Large = 2132017226;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2132017227;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132017228;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132017229;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Medium = 2132017230;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2132017231;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Menu = 2132017232;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2132017233;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2132017234;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2132017235;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Small = 2132017236;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2132017237;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Subhead = 2132017238;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2132017239;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Title = 2132017240;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2132017241;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2132017242;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132017243;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132017244;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132017245;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2132017246;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132017247;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132017248;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2132017249;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2132017250;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132017251;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2132017252;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2132017253;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2132017254;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132017255;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132017256;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132017257;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2132017258;

    @StyleRes
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132017259;

    @StyleRes
    public static final int Base_TextAppearance_MaterialComponents_Badge = 2132017260;

    @StyleRes
    public static final int Base_TextAppearance_MaterialComponents_Button = 2132017261;

    @StyleRes
    public static final int Base_TextAppearance_MaterialComponents_Headline6 = 2132017262;

    @StyleRes
    public static final int Base_TextAppearance_MaterialComponents_Subtitle2 = 2132017263;

    @StyleRes
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132017264;

    @StyleRes
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132017265;

    @StyleRes
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2132017266;

    @StyleRes
    public static final int Base_Theme_AppCompat = 2132017267;

    @StyleRes
    public static final int Base_Theme_AppCompat_CompactMenu = 2132017268;

    @StyleRes
    public static final int Base_Theme_AppCompat_Dialog = 2132017269;

    /**
     * DialogWhenLarge holds 2132017273 but is declared before the Dialog_Alert, Dialog_FixedSize
     * and Dialog_MinWidth variants (2132017270 to 2132017272). The same swap happens for the
     * Light, MaterialComponents and MaterialComponents_Light dialog families below.
     */
    @StyleRes
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2132017273;

    @StyleRes
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2132017270;

    @StyleRes
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2132017271;

    @StyleRes
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2132017272;

    @StyleRes
    public static final int Base_Theme_AppCompat_Light = 2132017274;

    @StyleRes
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2132017275;

    @StyleRes
    public static final int Base_Theme_AppCompat_Light_Dialog = 2132017276;

    @StyleRes
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2132017280;

    @StyleRes
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2132017277;

    @StyleRes
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2132017278;

    @StyleRes
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2132017279;

    @StyleRes
    public static final int Base_Theme_Material3_Dark = 2132017281;

    @StyleRes
    public static final int Base_Theme_Material3_Dark_BottomSheetDialog = 2132017282;

    @StyleRes
    public static final int Base_Theme_Material3_Dark_Dialog = 2132017283;

    @StyleRes
    public static final int Base_Theme_Material3_Light = 2132017284;

    @StyleRes
    public static final int Base_Theme_Material3_Light_BottomSheetDialog = 2132017285;

    @StyleRes
    public static final int Base_Theme_Material3_Light_Dialog = 2132017286;

    @StyleRes
    public static final int Base_Theme_MaterialComponents = 2132017287;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Bridge = 2132017288;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_CompactMenu = 2132017289;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Dialog = 2132017290;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2132017295;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2132017291;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Dialog_Bridge = 2132017292;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2132017293;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2132017294;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light = 2132017296;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 2132017297;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2132017298;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132017299;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 2132017300;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2132017305;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2132017301;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Bridge = 2132017302;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2132017303;

    @StyleRes
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2132017304;

    @StyleRes
    public static final int Base_ThemeOverlay_AppCompat = 2132017306;

    @StyleRes
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2132017307;

    @StyleRes
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2132017308;

    @StyleRes
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2132017309;

    @StyleRes
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2132017310;

    @StyleRes
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2132017311;

    @StyleRes
    public static final int Base_ThemeOverlay_AppCompat_Light = 2132017312;

    @StyleRes
    public static final int Base_ThemeOverlay_Material3_AutoCompleteTextView = 2132017313;

    @StyleRes
    public static final int Base_ThemeOverlay_Material3_BottomSheetDialog = 2132017314;

    @StyleRes
    public static final int Base_ThemeOverlay_Material3_Dialog = 2132017315;

    @StyleRes
    public static final int Base_ThemeOverlay_Material3_TextInputEditText = 2132017316;

    @StyleRes
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2132017317;

    @StyleRes
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132017318;

    @StyleRes
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132017319;

    @StyleRes
    public static final int Base_ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132017320;

    @StyleRes
    public static final int Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132017321;

    @StyleRes
    public static final int Base_V14_Theme_Material3_Dark = 2132017322;

    @StyleRes
    public static final int Base_V14_Theme_Material3_Dark_BottomSheetDialog = 2132017323;

    @StyleRes
    public static final int Base_V14_Theme_Material3_Dark_Dialog = 2132017324;

    @StyleRes
    public static final int Base_V14_Theme_Material3_Light = 2132017325;

    @StyleRes
    public static final int Base_V14_Theme_Material3_Light_BottomSheetDialog = 2132017326;

    @StyleRes
    public static final int Base_V14_Theme_Material3_Light_Dialog = 2132017327;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents = 2132017328;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 2132017329;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Dialog = 2132017330;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Dialog_Bridge = 2132017331;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Light = 2132017332;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2132017333;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132017334;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2132017335;

    @StyleRes
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog_Bridge = 2132017336;

    @StyleRes
    public static final int Base_V14_ThemeOverlay_Material3_BottomSheetDialog = 2132017337;

    @StyleRes
    public static final int Base_V14_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132017338;

    @StyleRes
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2132017339;

    @StyleRes
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132017340;

    @StyleRes
    public static final int Base_V14_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132017341;

    @StyleRes
    public static final int Base_V21_Theme_AppCompat = 2132017342;

    @StyleRes
    public static final int Base_V21_Theme_AppCompat_Dialog = 2132017343;

    @StyleRes
    public static final int Base_V21_Theme_AppCompat_Light = 2132017344;

    @StyleRes
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2132017345;

    @StyleRes
    public static final int Base_V21_Theme_MaterialComponents = 2132017346;

    @StyleRes
    public static final int Base_V21_Theme_MaterialComponents_Dialog = 2132017347;

    @StyleRes
    public static final int Base_V21_Theme_MaterialComponents_Light = 2132017348;

    @StyleRes
    public static final int Base_V21_Theme_MaterialComponents_Light_Dialog = 2132017349;

    @StyleRes
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2132017350;

    @StyleRes
    public static final int Base_V21_ThemeOverlay_Material3_BottomSheetDialog = 2132017351;

    @StyleRes
    public static final int Base_V21_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132017352;

    @StyleRes
    public static final int Base_V22_Theme_AppCompat = 2132017353;

    @StyleRes
    public static final int Base_V22_Theme_AppCompat_Light = 2132017354;

    @StyleRes
    public static final int Base_V23_Theme_AppCompat = 2132017355;

    @StyleRes
    public static final int Base_V23_Theme_AppCompat_Light = 2132017356;

    @StyleRes
    public static final int Base_V24_Theme_Material3_Dark = 2132017357;

    @StyleRes
    public static final int Base_V24_Theme_Material3_Dark_Dialog = 2132017358;

    @StyleRes
    public static final int Base_V24_Theme_Material3_Light = 2132017359;

    @StyleRes
    public static final int Base_V24_Theme_Material3_Light_Dialog = 2132017360;

    @StyleRes
    public static final int Base_V26_Theme_AppCompat = 2132017361;

    @StyleRes
    public static final int Base_V26_Theme_AppCompat_Light = 2132017362;

    @StyleRes
    public static final int Base_V26_Widget_AppCompat_Toolbar = 2132017363;

    @StyleRes
    public static final int Base_V28_Theme_AppCompat = 2132017364;

    @StyleRes
    public static final int Base_V28_Theme_AppCompat_Light = 2132017365;

    @StyleRes
    public static final int Base_V7_Theme_AppCompat = 2132017366;

    @StyleRes
    public static final int Base_V7_Theme_AppCompat_Dialog = 2132017367;

    @StyleRes
    public static final int Base_V7_Theme_AppCompat_Light = 2132017368;

    @StyleRes
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2132017369;

    @StyleRes
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2132017370;

    @StyleRes
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2132017371;

    @StyleRes
    public static final int Base_V7_Widget_AppCompat_EditText = 2132017372;

    @StyleRes
    public static final int Base_V7_Widget_AppCompat_Toolbar = 2132017373;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionBar = 2132017374;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2132017375;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2132017376;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2132017377;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2132017378;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionButton = 2132017379;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2132017380;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2132017381;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActionMode = 2132017382;

    @StyleRes
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2132017383;

    @StyleRes
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2132017384;

    @StyleRes
    public static final int Base_Widget_AppCompat_Button = 2132017385;

    /**
     * ButtonBar (2132017391) and ButtonBar_AlertDialog (2132017392) sit before the Button_
     * variants, which hold the lower 2132017386 to 2132017390.
     */
    @StyleRes
    public static final int Base_Widget_AppCompat_ButtonBar = 2132017391;

    @StyleRes
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2132017392;

    @StyleRes
    public static final int Base_Widget_AppCompat_Button_Borderless = 2132017386;

    @StyleRes
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2132017387;

    @StyleRes
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132017388;

    @StyleRes
    public static final int Base_Widget_AppCompat_Button_Colored = 2132017389;

    @StyleRes
    public static final int Base_Widget_AppCompat_Button_Small = 2132017390;

    @StyleRes
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2132017393;

    @StyleRes
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2132017394;

    @StyleRes
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2132017395;

    @StyleRes
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2132017396;

    @StyleRes
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2132017397;

    @StyleRes
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2132017398;

    @StyleRes
    public static final int Base_Widget_AppCompat_EditText = 2132017399;

    @StyleRes
    public static final int Base_Widget_AppCompat_ImageButton = 2132017400;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2132017401;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2132017402;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2132017403;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2132017404;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132017405;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2132017406;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2132017407;

    @StyleRes
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2132017408;

    @StyleRes
    public static final int Base_Widget_AppCompat_ListMenuView = 2132017409;

    @StyleRes
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2132017410;

    @StyleRes
    public static final int Base_Widget_AppCompat_ListView = 2132017411;

    @StyleRes
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2132017412;

    @StyleRes
    public static final int Base_Widget_AppCompat_ListView_Menu = 2132017413;

    @StyleRes
    public static final int Base_Widget_AppCompat_PopupMenu = 2132017414;

    @StyleRes
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2132017415;

    @StyleRes
    public static final int Base_Widget_AppCompat_PopupWindow = 2132017416;

    @StyleRes
    public static final int Base_Widget_AppCompat_ProgressBar = 2132017417;

    @StyleRes
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2132017418;

    @StyleRes
    public static final int Base_Widget_AppCompat_RatingBar = 2132017419;

    @StyleRes
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2132017420;

    @StyleRes
    public static final int Base_Widget_AppCompat_RatingBar_Small = 2132017421;

    @StyleRes
    public static final int Base_Widget_AppCompat_SearchView = 2132017422;

    @StyleRes
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2132017423;

    @StyleRes
    public static final int Base_Widget_AppCompat_SeekBar = 2132017424;

    @StyleRes
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2132017425;

    @StyleRes
    public static final int Base_Widget_AppCompat_Spinner = 2132017426;

    @StyleRes
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2132017427;

    @StyleRes
    public static final int Base_Widget_AppCompat_TextView = 2132017428;

    @StyleRes
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2132017429;

    @StyleRes
    public static final int Base_Widget_AppCompat_Toolbar = 2132017430;

    @StyleRes
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2132017431;

    @StyleRes
    public static final int Base_Widget_Design_TabLayout = 2132017432;

    @StyleRes
    public static final int Base_Widget_Material3_ActionBar_Solid = 2132017433;

    @StyleRes
    public static final int Base_Widget_Material3_ActionMode = 2132017434;

    @StyleRes
    public static final int Base_Widget_Material3_CardView = 2132017435;

    @StyleRes
    public static final int Base_Widget_Material3_Chip = 2132017436;

    @StyleRes
    public static final int Base_Widget_Material3_CollapsingToolbar = 2132017437;

    @StyleRes
    public static final int Base_Widget_Material3_CompoundButton_CheckBox = 2132017438;

    @StyleRes
    public static final int Base_Widget_Material3_CompoundButton_RadioButton = 2132017439;

    @StyleRes
    public static final int Base_Widget_Material3_CompoundButton_Switch = 2132017440;

    @StyleRes
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton = 2132017441;

    @StyleRes
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton_Icon = 2132017442;

    @StyleRes
    public static final int Base_Widget_Material3_FloatingActionButton = 2132017443;

    @StyleRes
    public static final int Base_Widget_Material3_FloatingActionButton_Large = 2132017444;

    @StyleRes
    public static final int Base_Widget_Material3_Light_ActionBar_Solid = 2132017445;

    @StyleRes
    public static final int Base_Widget_Material3_MaterialCalendar_NavigationButton = 2132017446;

    @StyleRes
    public static final int Base_Widget_Material3_Snackbar = 2132017447;

    @StyleRes
    public static final int Base_Widget_Material3_TabLayout = 2132017448;

    @StyleRes
    public static final int Base_Widget_Material3_TabLayout_OnSurface = 2132017449;

    @StyleRes
    public static final int Base_Widget_Material3_TabLayout_Secondary = 2132017450;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_AutoCompleteTextView = 2132017451;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_CheckedTextView = 2132017452;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_Chip = 2132017453;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132017454;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_NavigationButton = 2132017455;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_PopupMenu = 2132017456;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_PopupMenu_ContextMenu = 2132017457;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132017458;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_PopupMenu_Overflow = 2132017459;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_Slider = 2132017460;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_Snackbar = 2132017461;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_TextInputEditText = 2132017462;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_TextInputLayout = 2132017463;

    @StyleRes
    public static final int Base_Widget_MaterialComponents_TextView = 2132017464;

    @StyleRes
    public static final int CardView = 2132017469;

    @StyleRes
    public static final int CardView_Dark = 2132017470;

    @StyleRes
    public static final int CardView_DayNight = 2132017471;

    @StyleRes
    public static final int CardView_Light = 2132017472;

    @StyleRes
    public static final int CheckWidgetDrawable = 2132017473;

    @StyleRes
    public static final int CheckWidgetDrawable_CheckBox = 2132017474;

    @StyleRes
    public static final int CheckWidgetDrawable_RadioButton = 2132017475;

    @StyleRes
    public static final int CollapseSubtitleStyle = 2132017476;

    @StyleRes
    public static final int CollapseTitleStyle = 2132017477;

    @StyleRes
    public static final int CommentBottomSheetStyle = 2132017478;

    @StyleRes
    public static final int CommentBottomSheetStyleV2 = 2132017479;

    @StyleRes
    public static final int CommentRatingBar = 2132017480;

    @StyleRes
    public static final int CommentShowRatingBar = 2132017481;

    @StyleRes
    public static final int CustomActionBar = 2132017482;

    @StyleRes
    public static final int CustomActionBarTitle = 2132017483;

    @StyleRes
    public static final int CustomBottomSheetStyle = 2132017484;

    @StyleRes
    public static final int CustomCollapseTitleStyle = 2132017485;

    @StyleRes
    public static final int DarkActionBar = 2132017486;

    @StyleRes
    public static final int DarkActionBarActivity = 2132017487;

    @StyleRes
    public static final int DefaultTitle = 2132017488;

    @StyleRes
    public static final int DetailDescriptionDialogStyle = 2132017489;

    @StyleRes
    public static final int DialogBottomAnimation = 2132017490;

    @StyleRes
    public static final int DialogPanelStyle = 2132017491;

    /**
     * EditDialog holds 2132017493, while the field before it holds 2132017491, so 2132017492
     * belongs to no field in this class.
     */
    @StyleRes
    public static final int EditDialog = 2132017493;

    @StyleRes
    public static final int EmptyLoadingView = 2132017494;

    @StyleRes
    public static final int EmptyTheme = 2132017496;

    @StyleRes
    public static final int EssentialCardStyle = 2132017497;

    @StyleRes
    public static final int ExpandSubtitleStyle = 2132017498;

    @StyleRes
    public static final int ExpandTitleStyle = 2132017499;

    @StyleRes
    public static final int FilterSortTabView2TextAppearance = 2132017502;

    @StyleRes
    public static final int FilterSortTabView2TextAppearance_Activated = 2132017503;

    @StyleRes
    public static final int FilterSortTabView2TextAppearance_Activated_Dark = 2132017504;

    @StyleRes
    public static final int FilterSortTabView2TextAppearance_Activated_Light = 2132017505;

    @StyleRes
    public static final int FilterSortTabView2TextAppearance_Dark = 2132017506;

    @StyleRes
    public static final int FilterSortTabView2TextAppearance_Light = 2132017507;

    @StyleRes
    public static final int FilterSortTabView_ActivatedTextAppearance = 2132017500;

    @StyleRes
    public static final int FilterSortTabView_TextAppearance = 2132017501;

    @StyleRes
    public static final int GamehubTheme = 2132017508;

    @StyleRes
    public static final int GoCommentRatingBar = 2132017509;

    @StyleRes
    public static final int HasActionBar = 2132017511;

    @StyleRes
    public static final int HomeNoActionBar = 2132017512;

    @StyleRes
    public static final int HyperCardView_Dark = 2132017514;

    @StyleRes
    public static final int HyperCardView_Dark_Border = 2132017515;

    @StyleRes
    public static final int HyperCardView_Dark_BorderNoShadow = 2132017516;

    @StyleRes
    public static final int HyperCardView_Dark_NoShadow = 2132017517;

    @StyleRes
    public static final int HyperCardView_DayNight = 2132017518;

    @StyleRes
    public static final int HyperCardView_DayNight_Border = 2132017519;

    @StyleRes
    public static final int HyperCardView_DayNight_BorderNoShadow = 2132017520;

    @StyleRes
    public static final int HyperCardView_DayNight_NoShadow = 2132017521;

    @StyleRes
    public static final int HyperCardView_Light = 2132017522;

    @StyleRes
    public static final int HyperCardView_Light_Border = 2132017523;

    @StyleRes
    public static final int HyperCardView_Light_BorderNoShadow = 2132017524;

    @StyleRes
    public static final int HyperCardView_Light_NoShadow = 2132017525;

    @StyleRes
    public static final int ImmersiveActivityTheme = 2132017526;

    @StyleRes
    public static final int Internal_MenuWindow_Theme = 2132017527;

    @StyleRes
    public static final int Internal_MenuWindow_Theme_Dark = 2132017528;

    @StyleRes
    public static final int Internal_MenuWindow_Theme_Light = 2132017529;

    @StyleRes
    public static final int LightActionBar = 2132017530;

    @StyleRes
    public static final int LightActionBarActivity = 2132017531;

    @StyleRes
    public static final int MaterialAlertDialog_Material3 = 2132017533;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Body_Text = 2132017534;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Body_Text_CenterStacked = 2132017535;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Title_Icon = 2132017536;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Title_Icon_CenterStacked = 2132017537;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Title_Panel = 2132017538;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Title_Panel_CenterStacked = 2132017539;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Title_Text = 2132017540;

    @StyleRes
    public static final int MaterialAlertDialog_Material3_Title_Text_CenterStacked = 2132017541;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents = 2132017542;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Body_Text = 2132017543;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Calendar = 2132017544;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Spinner = 2132017545;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon = 2132017546;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon_CenterStacked = 2132017547;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel = 2132017548;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel_CenterStacked = 2132017549;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text = 2132017550;

    @StyleRes
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text_CenterStacked = 2132017551;

    @StyleRes
    public static final int MiuiShare_TextAppearance_ShareItem = 2132017552;

    @StyleRes
    public static final int MiuiShare_Widget_Button_Dialog_Default = 2132017553;

    @StyleRes
    public static final int MiuiShare_Widget_ButtonBar = 2132017554;

    /**
     * The MiuixCardView fields hold 2132017662 to 2132017664, after every Miuix_ field declared
     * below them. NativeDialog (2132017665) follows them in value even though dozens of fields
     * separate them in the source.
     */
    @StyleRes
    public static final int MiuixCardView_Dark = 2132017662;

    @StyleRes
    public static final int MiuixCardView_DayNight = 2132017663;

    @StyleRes
    public static final int MiuixCardView_Light = 2132017664;

    @StyleRes
    public static final int Miuix_AppCompat_CheckBoxStyle = 2132017555;

    @StyleRes
    public static final int Miuix_AppCompat_RadioButtonStyle = 2132017556;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance = 2132017557;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_AlertDialogListItem = 2132017558;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_AlertDialogListItem_MultiChoice = 2132017559;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_AlertDialogListItem_SingleChoice = 2132017560;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_BlankPage = 2132017561;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Comment = 2132017562;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Comment_Dark = 2132017563;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Comment_Light = 2132017564;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_CommentPreference = 2132017565;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_DialogTitle = 2132017566;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_EditItemLabel = 2132017567;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_EditText_Error = 2132017568;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Large = 2132017569;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List = 2132017570;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List_GroupHeader = 2132017571;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List_Immersion = 2132017572;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List_PopupMenu = 2132017573;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List_Primary = 2132017574;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List_Secondary = 2132017575;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List_Secondary_Preference = 2132017576;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_List_Secondary_Preference_Checkable = 2132017577;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Medium = 2132017578;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Medium_Dialog = 2132017579;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Medium_Dialog_Dark = 2132017580;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Medium_Dialog_Light = 2132017581;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Medium_MenuList = 2132017582;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_NavigationPreference = 2132017583;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_NavigationPreference_Second = 2132017584;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_PreferenceCategory = 2132017585;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_PreferenceList = 2132017586;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_PreferenceList_Checkable = 2132017587;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_PreferenceRight = 2132017588;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Small = 2132017589;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Small_MenuList = 2132017590;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Spinner = 2132017591;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Spinner_Integrated = 2132017592;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget = 2132017593;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_ActionButton = 2132017594;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_ActionMode = 2132017595;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_ActionMode_Button = 2132017596;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_ActionMode_Title = 2132017597;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_ActionMode_Title_Button = 2132017598;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_Button = 2132017599;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_EditText = 2132017600;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_EditText_Search = 2132017601;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_List = 2132017602;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_Widget_List_Secondary = 2132017603;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_WindowTitle = 2132017604;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_WindowTitle_Expand = 2132017605;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_WindowTitle_Large = 2132017606;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_WindowTitle_Large_Subtitle = 2132017607;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_WindowTitle_Subtitle = 2132017608;

    @StyleRes
    public static final int Miuix_AppCompat_TextAppearance_WindowTitle_Subtitle_Expand = 2132017609;

    @StyleRes
    public static final int Miuix_DropDownPopupList = 2132017610;

    @StyleRes
    public static final int Miuix_DropDownPopupList_Dark = 2132017611;

    @StyleRes
    public static final int Miuix_DropDownPopupList_DayNight = 2132017612;

    @StyleRes
    public static final int Miuix_DropdownItem = 2132017613;

    @StyleRes
    public static final int Miuix_DropdownItem_Dark = 2132017614;

    @StyleRes
    public static final int Miuix_DropdownItem_DayNight = 2132017615;

    @StyleRes
    public static final int Miuix_GuidePopupText = 2132017616;

    @StyleRes
    public static final int Miuix_GuidePopupText_Dark = 2132017617;

    @StyleRes
    public static final int Miuix_GuidePopupText_DayNight = 2132017618;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance = 2132017619;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Body1 = 2132017620;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Body2 = 2132017621;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Button = 2132017622;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Footnote1 = 2132017623;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Footnote2 = 2132017624;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Footnote3 = 2132017625;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Headline1 = 2132017626;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Headline2 = 2132017627;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Subtitle = 2132017628;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Subtitle2 = 2132017629;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Subtitle3 = 2132017630;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Title1 = 2132017631;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Title2 = 2132017632;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Title3 = 2132017633;

    @StyleRes
    public static final int Miuix_HyperOs_TextAppearance_Title4 = 2132017634;

    @StyleRes
    public static final int Miuix_Preference = 2132017635;

    /**
     * Miuix_PreferenceFragment holds 2132017658, higher than every Miuix_Preference_ field that
     * follows it (2132017636 to 2132017657). Its value falls just before
     * Miuix_Spring_TextAppearance (2132017659).
     */
    @StyleRes
    public static final int Miuix_PreferenceFragment = 2132017658;

    @StyleRes
    public static final int Miuix_Preference_Category = 2132017636;

    @StyleRes
    public static final int Miuix_Preference_Category_Checkable = 2132017637;

    @StyleRes
    public static final int Miuix_Preference_Category_Radio = 2132017638;

    @StyleRes
    public static final int Miuix_Preference_Category_SingleChoice = 2132017639;

    @StyleRes
    public static final int Miuix_Preference_CheckBoxPreference = 2132017640;

    @StyleRes
    public static final int Miuix_Preference_CommentPreference = 2132017641;

    @StyleRes
    public static final int Miuix_Preference_DialogPreference = 2132017642;

    @StyleRes
    public static final int Miuix_Preference_DialogPreference_EditTextPreference = 2132017643;

    @StyleRes
    public static final int Miuix_Preference_DividerPreference = 2132017644;

    @StyleRes
    public static final int Miuix_Preference_DropDown = 2132017645;

    @StyleRes
    public static final int Miuix_Preference_GalleryPreference = 2132017646;

    @StyleRes
    public static final int Miuix_Preference_MultiChoicePreference = 2132017647;

    @StyleRes
    public static final int Miuix_Preference_PreferenceScreen = 2132017648;

    @StyleRes
    public static final int Miuix_Preference_RadioButtonPreference = 2132017649;

    @StyleRes
    public static final int Miuix_Preference_SeekBarPreference = 2132017650;

    @StyleRes
    public static final int Miuix_Preference_SingleChoicePreference = 2132017651;

    @StyleRes
    public static final int Miuix_Preference_StretchableWidgetPreference = 2132017652;

    @StyleRes
    public static final int Miuix_Preference_StretchableWidgetPreference_DateTimePicker = 2132017653;

    @StyleRes
    public static final int Miuix_Preference_SwitchPreference = 2132017654;

    @StyleRes
    public static final int Miuix_Preference_SwitchPreferenceCompat = 2132017655;

    @StyleRes
    public static final int Miuix_Preference_TextButtonPreference = 2132017656;

    @StyleRes
    public static final int Miuix_Preference_TextPreference = 2132017657;

    @StyleRes
    public static final int Miuix_Spring_TextAppearance = 2132017659;

    @StyleRes
    public static final int Miuix_Spring_TextAppearance_indicator = 2132017660;

    @StyleRes
    public static final int Miuix_Spring_TextAppearance_trigger = 2132017661;

    @StyleRes
    public static final int NativeDialog = 2132017665;

    @StyleRes
    public static final int NoActionBar = 2132017666;

    /**
     * The OS2_ group starts at 2132017669, while NoActionBar ends at 2132017666, so 2132017667 and
     * 2132017668 have no field here.
     */
    @StyleRes
    public static final int OS2_PreferenceThemeOverlay = 2132017669;

    @StyleRes
    public static final int OS2_PreferenceThemeOverlay_Dark = 2132017670;

    @StyleRes
    public static final int OS2_PreferenceThemeOverlay_Floating_Dark = 2132017671;

    @StyleRes
    public static final int OS2_PreferenceThemeOverlay_Floating_Light = 2132017672;

    @StyleRes
    public static final int OS2_PreferenceThemeOverlay_Light = 2132017673;

    @StyleRes
    public static final int Padding = 2132017675;

    @StyleRes
    public static final int Padding_Abstract = 2132017676;

    @StyleRes
    public static final int Padding_Dialog = 2132017677;

    @StyleRes
    public static final int Padding_SystemList = 2132017678;

    /**
     * Phone_Theme holds 2132017687 while Padding_SystemList above holds 2132017678, leaving
     * 2132017679 to 2132017686 without a field in this class.
     */
    @StyleRes
    public static final int Phone_Theme = 2132017687;

    @StyleRes
    public static final int Phone_Theme_Comment = 2132017688;

    @StyleRes
    public static final int Phone_Theme_Comment_Dark = 2132017689;

    @StyleRes
    public static final int Phone_Theme_Dark = 2132017690;

    @StyleRes
    public static final int Phone_Theme_Dark_LocalApp = 2132017691;

    @StyleRes
    public static final int Phone_Theme_Dark_NoPreTitle = 2132017692;

    @StyleRes
    public static final int Phone_Theme_Dialog = 2132017693;

    @StyleRes
    public static final int Phone_Theme_DisconnectedCard = 2132017694;

    @StyleRes
    public static final int Phone_Theme_Light = 2132017695;

    @StyleRes
    public static final int Phone_Theme_Light_NoTitle = 2132017696;

    @StyleRes
    public static final int Phone_Theme_LocalApp = 2132017697;

    @StyleRes
    public static final int Phone_Theme_NoPreTitle = 2132017699;

    @StyleRes
    public static final int Phone_Theme_NoTitle = 2132017700;

    /**
     * Phone_Theme_NoTitle_Dark (2132017706) and its DayNight child (2132017709) come before
     * DetailMiniCard (2132017707) and Translucent (2132017708). Phone_Theme_NoTitle_DayNight
     * (2132017710) then follows, again out of value order.
     */
    @StyleRes
    public static final int Phone_Theme_NoTitle_Dark = 2132017706;

    @StyleRes
    public static final int Phone_Theme_NoTitle_Dark_DayNight = 2132017709;

    @StyleRes
    public static final int Phone_Theme_NoTitle_Dark_DetailMiniCard = 2132017707;

    @StyleRes
    public static final int Phone_Theme_NoTitle_Dark_Translucent = 2132017708;

    @StyleRes
    public static final int Phone_Theme_NoTitle_DayNight = 2132017710;

    @StyleRes
    public static final int Phone_Theme_NoTitle_DetailMiniCard = 2132017701;

    @StyleRes
    public static final int Phone_Theme_NoTitle_NoBg = 2132017703;

    @StyleRes
    public static final int Phone_Theme_NoTitle_Translucent = 2132017704;

    @StyleRes
    public static final int Phone_Theme_NoTitle_Wallpaper = 2132017705;

    @StyleRes
    public static final int Phone_Theme_Settings = 2132017711;

    @StyleRes
    public static final int Phone_Theme_Subject = 2132017712;

    @StyleRes
    public static final int Phone_Theme_Subject_Dark = 2132017713;

    @StyleRes
    public static final int Phone_Widget_ActionBar_TabView = 2132017714;

    @StyleRes
    public static final int Phone_Widget_Button = 2132017715;

    @StyleRes
    public static final int Phone_Widget_ListView = 2132017716;

    @StyleRes
    public static final int Phone_Widget_ListView_Item_TripleLine = 2132017717;

    @StyleRes
    public static final int Phone_Widget_RatingBar_Edit = 2132017718;

    @StyleRes
    public static final int Phone_Widget_RatingBar_Small = 2132017719;

    @StyleRes
    public static final int Phone_Widget_RatingBar_Small_Mini = 2132017720;

    @StyleRes
    public static final int Platform_AppCompat = 2132017721;

    @StyleRes
    public static final int Platform_AppCompat_Light = 2132017722;

    @StyleRes
    public static final int Platform_MaterialComponents = 2132017723;

    @StyleRes
    public static final int Platform_MaterialComponents_Dialog = 2132017724;

    @StyleRes
    public static final int Platform_MaterialComponents_Light = 2132017725;

    @StyleRes
    public static final int Platform_MaterialComponents_Light_Dialog = 2132017726;

    @StyleRes
    public static final int Platform_ThemeOverlay_AppCompat = 2132017727;

    @StyleRes
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2132017728;

    @StyleRes
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2132017729;

    @StyleRes
    public static final int Platform_V21_AppCompat = 2132017730;

    @StyleRes
    public static final int Platform_V21_AppCompat_Light = 2132017731;

    @StyleRes
    public static final int Platform_V25_AppCompat = 2132017732;

    @StyleRes
    public static final int Platform_V25_AppCompat_Light = 2132017733;

    @StyleRes
    public static final int Platform_Widget_AppCompat_Spinner = 2132017734;

    @StyleRes
    public static final int PopupMenu_Style_Dark = 2132017735;

    @StyleRes
    public static final int PopupMenu_Style_DayNight = 2132017736;

    @StyleRes
    public static final int PopupMenu_Style_Light = 2132017737;

    @StyleRes
    public static final int Preference = 2132017738;

    @StyleRes
    public static final int PreferenceCategoryTitleTextStyle = 2132017760;

    @StyleRes
    public static final int PreferenceFragment = 2132017761;

    @StyleRes
    public static final int PreferenceFragmentList = 2132017763;

    @StyleRes
    public static final int PreferenceFragmentList_Material = 2132017764;

    @StyleRes
    public static final int PreferenceFragment_Material = 2132017762;

    @StyleRes
    public static final int PreferenceSummaryTextStyle = 2132017765;

    @StyleRes
    public static final int PreferenceThemeOverlay = 2132017766;

    @StyleRes
    public static final int PreferenceThemeOverlay_v14 = 2132017767;

    @StyleRes
    public static final int PreferenceThemeOverlay_v14_Material = 2132017768;

    @StyleRes
    public static final int Preference_Category = 2132017739;

    @StyleRes
    public static final int Preference_Category_Material = 2132017740;

    @StyleRes
    public static final int Preference_CheckBoxPreference = 2132017741;

    @StyleRes
    public static final int Preference_CheckBoxPreference_Material = 2132017742;

    @StyleRes
    public static final int Preference_DialogPreference = 2132017743;

    @StyleRes
    public static final int Preference_DialogPreference_EditTextPreference = 2132017744;

    @StyleRes
    public static final int Preference_DialogPreference_EditTextPreference_Material = 2132017745;

    @StyleRes
    public static final int Preference_DialogPreference_Material = 2132017746;

    @StyleRes
    public static final int Preference_DropDown = 2132017747;

    @StyleRes
    public static final int Preference_DropDown_Material = 2132017748;

    @StyleRes
    public static final int Preference_Information = 2132017749;

    @StyleRes
    public static final int Preference_Information_Material = 2132017750;

    @StyleRes
    public static final int Preference_Material = 2132017751;

    @StyleRes
    public static final int Preference_PreferenceScreen = 2132017752;

    @StyleRes
    public static final int Preference_PreferenceScreen_Material = 2132017753;

    @StyleRes
    public static final int Preference_SeekBarPreference = 2132017754;

    @StyleRes
    public static final int Preference_SeekBarPreference_Material = 2132017755;

    @StyleRes
    public static final int Preference_SwitchPreference = 2132017756;

    @StyleRes
    public static final int Preference_SwitchPreferenceCompat = 2132017758;

    @StyleRes
    public static final int Preference_SwitchPreferenceCompat_Material = 2132017759;

    @StyleRes
    public static final int Preference_SwitchPreference_Material = 2132017757;

    @StyleRes
    public static final int ProgressBarTextStyle = 2132017769;

    @StyleRes
    public static final int ProgressBarTextStyle_Large = 2132017770;

    @StyleRes
    public static final int ProgressBarTextStyle_Large_Dark = 2132017771;

    @StyleRes
    public static final int ProgressBarTextStyle_Large_Light = 2132017772;

    @StyleRes
    public static final int ProgressBarTextStyle_Small = 2132017773;

    @StyleRes
    public static final int ProgressBarTextStyle_Small_Dark = 2132017774;

    @StyleRes
    public static final int ProgressBarTextStyle_Small_Light = 2132017775;

    @StyleRes
    public static final int RecyclerViewCardStyle = 2132017776;

    @StyleRes
    public static final int RecyclerViewCardStyle_Dark = 2132017777;

    @StyleRes
    public static final int RecyclerViewCardStyle_DayNight = 2132017778;

    @StyleRes
    public static final int RecyclerViewCardStyle_Light = 2132017779;

    @StyleRes
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2132017780;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2132017781;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2132017782;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2132017783;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2132017784;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2132017785;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2132017786;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2132017787;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2132017788;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2132017789;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2132017790;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2132017791;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2132017792;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2132017793;

    @StyleRes
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2132017794;

    @StyleRes
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2132017795;

    @StyleRes
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2132017796;

    @StyleRes
    public static final int SearchPageGetProgressButton = 2132017797;

    @StyleRes
    public static final int SearchShimmerHolder = 2132017798;

    @StyleRes
    public static final int SegmentTabBar_Dark = 2132017799;

    @StyleRes
    public static final int SegmentTabBar_Light = 2132017800;

    @StyleRes
    public static final int SegmentTabView_Dark = 2132017801;

    @StyleRes
    public static final int SegmentTabView_Light = 2132017802;

    /**
     * The ShapeAppearanceOverlay group holds 2132017833 to 2132017854, yet it comes before the
     * ShapeAppearance_ group, which holds the lower 2132017804 to 2132017832.
     */
    @StyleRes
    public static final int ShapeAppearanceOverlay = 2132017833;

    @StyleRes
    public static final int ShapeAppearanceOverlay_App_IconCorner = 2132017834;

    @StyleRes
    public static final int ShapeAppearanceOverlay_BottomLeftDifferentCornerSize = 2132017835;

    @StyleRes
    public static final int ShapeAppearanceOverlay_BottomRightCut = 2132017836;

    @StyleRes
    public static final int ShapeAppearanceOverlay_Cut = 2132017837;

    @StyleRes
    public static final int ShapeAppearanceOverlay_DifferentCornerSize = 2132017838;

    @StyleRes
    public static final int ShapeAppearanceOverlay_Material3_Button = 2132017839;

    @StyleRes
    public static final int ShapeAppearanceOverlay_Material3_Chip = 2132017840;

    @StyleRes
    public static final int ShapeAppearanceOverlay_Material3_FloatingActionButton = 2132017841;

    @StyleRes
    public static final int ShapeAppearanceOverlay_Material3_NavigationView_Item = 2132017842;

    @StyleRes
    public static final int ShapeAppearanceOverlay_Material3_TextField_Filled = 2132017843;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialAlertDialog_Material3 = 2132017844;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 2132017845;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 2132017846;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 2132017847;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 2132017848;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132017849;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 2132017850;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 2132017851;

    @StyleRes
    public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 2132017852;

    @StyleRes
    public static final int ShapeAppearanceOverlay_TopLeftCut = 2132017853;

    @StyleRes
    public static final int ShapeAppearanceOverlay_TopRightDifferentCornerSize = 2132017854;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge = 2132017804;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge_Top = 2132017805;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall = 2132017806;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall_Top = 2132017807;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Full = 2132017808;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large = 2132017809;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large_End = 2132017810;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large_Top = 2132017811;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Medium = 2132017812;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_None = 2132017813;

    @StyleRes
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Small = 2132017814;

    @StyleRes
    public static final int ShapeAppearance_Material3_Corner_ExtraLarge = 2132017815;

    @StyleRes
    public static final int ShapeAppearance_Material3_Corner_ExtraSmall = 2132017816;

    @StyleRes
    public static final int ShapeAppearance_Material3_Corner_Full = 2132017817;

    @StyleRes
    public static final int ShapeAppearance_Material3_Corner_Large = 2132017818;

    @StyleRes
    public static final int ShapeAppearance_Material3_Corner_Medium = 2132017819;

    @StyleRes
    public static final int ShapeAppearance_Material3_Corner_None = 2132017820;

    @StyleRes
    public static final int ShapeAppearance_Material3_Corner_Small = 2132017821;

    @StyleRes
    public static final int ShapeAppearance_Material3_LargeComponent = 2132017822;

    @StyleRes
    public static final int ShapeAppearance_Material3_MediumComponent = 2132017823;

    @StyleRes
    public static final int ShapeAppearance_Material3_NavigationBarView_ActiveIndicator = 2132017824;

    @StyleRes
    public static final int ShapeAppearance_Material3_SmallComponent = 2132017825;

    @StyleRes
    public static final int ShapeAppearance_Material3_Tooltip = 2132017826;

    @StyleRes
    public static final int ShapeAppearance_MaterialComponents = 2132017827;

    @StyleRes
    public static final int ShapeAppearance_MaterialComponents_LargeComponent = 2132017828;

    @StyleRes
    public static final int ShapeAppearance_MaterialComponents_MediumComponent = 2132017829;

    @StyleRes
    public static final int ShapeAppearance_MaterialComponents_SmallComponent = 2132017830;

    @StyleRes
    public static final int ShapeAppearance_MaterialComponents_Test = 2132017831;

    @StyleRes
    public static final int ShapeAppearance_MaterialComponents_Tooltip = 2132017832;

    @StyleRes
    public static final int SubmitCommentRatingBar = 2132017855;

    @StyleRes
    public static final int Test_ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132017856;

    @StyleRes
    public static final int Test_Theme_MaterialComponents_MaterialCalendar = 2132017857;

    @StyleRes
    public static final int Test_Widget_MaterialComponents_MaterialCalendar = 2132017858;

    @StyleRes
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day = 2132017859;

    @StyleRes
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132017860;

    @StyleRes
    public static final int TestStyleWithLineHeight = 2132017861;

    @StyleRes
    public static final int TestStyleWithLineHeightAppearance = 2132017862;

    @StyleRes
    public static final int TestStyleWithThemeLineHeightAttribute = 2132017863;

    @StyleRes
    public static final int TestStyleWithoutLineHeight = 2132017864;

    @StyleRes
    public static final int TestThemeWithLineHeight = 2132017865;

    @StyleRes
    public static final int TestThemeWithLineHeightDisabled = 2132017866;

    @StyleRes
    public static final int TextAppearance = 2132017867;

    @StyleRes
    public static final int TextAppearance_Ad = 2132017868;

    @StyleRes
    public static final int TextAppearance_AppCompat = 2132017869;

    @StyleRes
    public static final int TextAppearance_AppCompat_Body1 = 2132017870;

    @StyleRes
    public static final int TextAppearance_AppCompat_Body2 = 2132017871;

    @StyleRes
    public static final int TextAppearance_AppCompat_Button = 2132017872;

    @StyleRes
    public static final int TextAppearance_AppCompat_Caption = 2132017873;

    @StyleRes
    public static final int TextAppearance_AppCompat_Display1 = 2132017874;

    @StyleRes
    public static final int TextAppearance_AppCompat_Display2 = 2132017875;

    @StyleRes
    public static final int TextAppearance_AppCompat_Display3 = 2132017876;

    @StyleRes
    public static final int TextAppearance_AppCompat_Display4 = 2132017877;

    @StyleRes
    public static final int TextAppearance_AppCompat_Headline = 2132017878;

    @StyleRes
    public static final int TextAppearance_AppCompat_Inverse = 2132017879;

    @StyleRes
    public static final int TextAppearance_AppCompat_Large = 2132017880;

    @StyleRes
    public static final int TextAppearance_AppCompat_Large_Inverse = 2132017881;

    @StyleRes
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2132017882;

    @StyleRes
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2132017883;

    @StyleRes
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132017884;

    @StyleRes
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132017885;

    @StyleRes
    public static final int TextAppearance_AppCompat_Medium = 2132017886;

    @StyleRes
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2132017887;

    @StyleRes
    public static final int TextAppearance_AppCompat_Menu = 2132017888;

    @StyleRes
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2132017889;

    @StyleRes
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2132017890;

    @StyleRes
    public static final int TextAppearance_AppCompat_Small = 2132017891;

    @StyleRes
    public static final int TextAppearance_AppCompat_Small_Inverse = 2132017892;

    @StyleRes
    public static final int TextAppearance_AppCompat_Subhead = 2132017893;

    @StyleRes
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2132017894;

    @StyleRes
    public static final int TextAppearance_AppCompat_Title = 2132017895;

    @StyleRes
    public static final int TextAppearance_AppCompat_Title_Inverse = 2132017896;

    @StyleRes
    public static final int TextAppearance_AppCompat_Tooltip = 2132017897;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132017898;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132017899;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132017900;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2132017901;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132017902;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132017903;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2132017904;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2132017905;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2132017906;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_Button = 2132017907;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132017908;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2132017909;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2132017910;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2132017911;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132017912;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132017913;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132017914;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_Switch = 2132017915;

    @StyleRes
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132017916;

    @StyleRes
    public static final int TextAppearance_Compat_Notification = 2132017919;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Info = 2132017920;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Info_Media = 2132017921;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Line2 = 2132017922;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2132017923;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Media = 2132017924;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Time = 2132017925;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Time_Media = 2132017926;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Title = 2132017927;

    @StyleRes
    public static final int TextAppearance_Compat_Notification_Title_Media = 2132017928;

    @StyleRes
    public static final int TextAppearance_Content = 2132017929;

    @StyleRes
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2132017930;

    @StyleRes
    public static final int TextAppearance_Design_Counter = 2132017931;

    @StyleRes
    public static final int TextAppearance_Design_Counter_Overflow = 2132017932;

    @StyleRes
    public static final int TextAppearance_Design_Error = 2132017933;

    @StyleRes
    public static final int TextAppearance_Design_HelperText = 2132017934;

    @StyleRes
    public static final int TextAppearance_Design_Hint = 2132017935;

    @StyleRes
    public static final int TextAppearance_Design_Placeholder = 2132017936;

    @StyleRes
    public static final int TextAppearance_Design_Prefix = 2132017937;

    @StyleRes
    public static final int TextAppearance_Design_Snackbar_Message = 2132017938;

    @StyleRes
    public static final int TextAppearance_Design_Suffix = 2132017939;

    @StyleRes
    public static final int TextAppearance_Design_Tab = 2132017940;

    @StyleRes
    public static final int TextAppearance_DesktopRecommendSummary = 2132017941;

    @StyleRes
    public static final int TextAppearance_DropDownPopupListItem = 2132017942;

    @StyleRes
    public static final int TextAppearance_DropDownPopupListItem_SingleChoice = 2132017943;

    @StyleRes
    public static final int TextAppearance_DropDownPopupListItem_SingleChoice_Dark = 2132017944;

    @StyleRes
    public static final int TextAppearance_GuidePopupItem = 2132017945;

    @StyleRes
    public static final int TextAppearance_GuidePopupItem_Dark = 2132017946;

    @StyleRes
    public static final int TextAppearance_LoadingResult = 2132017947;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_BodyLarge = 2132017948;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_BodyMedium = 2132017949;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_BodySmall = 2132017950;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_DisplayLarge = 2132017951;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_DisplayMedium = 2132017952;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_DisplaySmall = 2132017953;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineLarge = 2132017954;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineMedium = 2132017955;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineSmall = 2132017956;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_LabelLarge = 2132017957;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_LabelMedium = 2132017958;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_LabelSmall = 2132017959;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_TitleLarge = 2132017960;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_TitleMedium = 2132017961;

    @StyleRes
    public static final int TextAppearance_M3_Sys_Typescale_TitleSmall = 2132017962;

    @StyleRes
    public static final int TextAppearance_MainBottomTabText = 2132017963;

    @StyleRes
    public static final int TextAppearance_MainSearchText = 2132017964;

    @StyleRes
    public static final int TextAppearance_Material3_ActionBar_Subtitle = 2132017965;

    @StyleRes
    public static final int TextAppearance_Material3_ActionBar_Title = 2132017966;

    @StyleRes
    public static final int TextAppearance_Material3_BodyLarge = 2132017967;

    @StyleRes
    public static final int TextAppearance_Material3_BodyMedium = 2132017968;

    @StyleRes
    public static final int TextAppearance_Material3_BodySmall = 2132017969;

    @StyleRes
    public static final int TextAppearance_Material3_DisplayLarge = 2132017970;

    @StyleRes
    public static final int TextAppearance_Material3_DisplayMedium = 2132017971;

    @StyleRes
    public static final int TextAppearance_Material3_DisplaySmall = 2132017972;

    @StyleRes
    public static final int TextAppearance_Material3_HeadlineLarge = 2132017973;

    @StyleRes
    public static final int TextAppearance_Material3_HeadlineMedium = 2132017974;

    @StyleRes
    public static final int TextAppearance_Material3_HeadlineSmall = 2132017975;

    @StyleRes
    public static final int TextAppearance_Material3_LabelLarge = 2132017976;

    @StyleRes
    public static final int TextAppearance_Material3_LabelMedium = 2132017977;

    @StyleRes
    public static final int TextAppearance_Material3_LabelSmall = 2132017978;

    @StyleRes
    public static final int TextAppearance_Material3_MaterialTimePicker_Title = 2132017979;

    @StyleRes
    public static final int TextAppearance_Material3_TitleLarge = 2132017980;

    @StyleRes
    public static final int TextAppearance_Material3_TitleMedium = 2132017981;

    @StyleRes
    public static final int TextAppearance_Material3_TitleSmall = 2132017982;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Badge = 2132017983;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Body1 = 2132017984;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Body2 = 2132017985;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Button = 2132017986;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Caption = 2132017987;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Chip = 2132017988;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Headline1 = 2132017989;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Headline2 = 2132017990;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Headline3 = 2132017991;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Headline4 = 2132017992;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Headline5 = 2132017993;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Headline6 = 2132017994;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Overline = 2132017995;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 2132017996;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 2132017997;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_TimePicker_Title = 2132017998;

    @StyleRes
    public static final int TextAppearance_MaterialComponents_Tooltip = 2132017999;

    @StyleRes
    public static final int TextAppearance_SearchMore = 2132018000;

    @StyleRes
    public static final int TextAppearance_SearchResultTip = 2132018001;

    @StyleRes
    public static final int TextAppearance_Subject = 2132018002;

    @StyleRes
    public static final int TextAppearance_Subject_MiniCard = 2132018003;

    @StyleRes
    public static final int TextAppearance_Subject_Tags = 2132018004;

    @StyleRes
    public static final int TextAppearance_Test_NoTextSize = 2132018005;

    @StyleRes
    public static final int TextAppearance_Test_UsesDp = 2132018006;

    @StyleRes
    public static final int TextAppearance_Test_UsesSP = 2132018007;

    @StyleRes
    public static final int TextAppearance_Title = 2132018008;

    @StyleRes
    public static final int TextAppearance_Title_ADIndicator = 2132018009;

    @StyleRes
    public static final int TextAppearance_Title_Comment = 2132018010;

    @StyleRes
    public static final int TextAppearance_Title_Comment_AverageScore = 2132018011;

    @StyleRes
    public static final int TextAppearance_Title_Comment_AverageScoreText = 2132018012;

    @StyleRes
    public static final int TextAppearance_Title_Comment_Item_Secondary = 2132018013;

    @StyleRes
    public static final int TextAppearance_Title_Comment_Percentage = 2132018014;

    @StyleRes
    public static final int TextAppearance_Title_Comment_TotalScoreCount = 2132018015;

    @StyleRes
    public static final int TextAppearance_Title_Dark = 2132018016;

    @StyleRes
    public static final int TextAppearance_Title_IconNumber = 2132018017;

    @StyleRes
    public static final int TextAppearance_Title_NoInverse = 2132018018;

    @StyleRes
    public static final int TextAppearance_Title_Preference = 2132018019;

    @StyleRes
    public static final int TextAppearance_Title_Primary_Card = 2132018020;

    @StyleRes
    public static final int TextAppearance_Title_RelateApps = 2132018021;

    @StyleRes
    public static final int TextAppearance_Title_Secondary = 2132018022;

    @StyleRes
    public static final int TextAppearance_Title_Secondary_Card = 2132018023;

    @StyleRes
    public static final int TextAppearance_Title_Secondary_Card_Small = 2132018024;

    @StyleRes
    public static final int TextAppearance_Title_Secondary_NoInverse = 2132018025;

    @StyleRes
    public static final int TextAppearance_Title_Section = 2132018026;

    @StyleRes
    public static final int TextAppearance_Title_Section_Card = 2132018027;

    @StyleRes
    public static final int TextAppearance_Title_Section_Card_Secondary = 2132018028;

    @StyleRes
    public static final int TextAppearance_Title_Tertiary_Card = 2132018029;

    @StyleRes
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132018030;

    @StyleRes
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132018031;

    @StyleRes
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2132018032;

    @StyleRes
    public static final int TextProgressBarStyle = 2132018033;

    /**
     * Theme holds 2132018034, and the next ThemeOverlay_AppCompat value is 2132018194. No field in
     * this class holds a number between them.
     */
    @StyleRes
    public static final int Theme = 2132018034;

    /**
     * ThemeOverlayColorAccentRed holds 2132018293, after the last ThemeOverlay_MaterialComponents
     * value (2132018292), although it is declared before all of them.
     */
    @StyleRes
    public static final int ThemeOverlayColorAccentRed = 2132018293;

    @StyleRes
    public static final int ThemeOverlay_AppCompat = 2132018194;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_ActionBar = 2132018195;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_Dark = 2132018196;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2132018197;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_DayNight = 2132018198;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2132018199;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_Dialog = 2132018200;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2132018201;

    @StyleRes
    public static final int ThemeOverlay_AppCompat_Light = 2132018202;

    @StyleRes
    public static final int ThemeOverlay_Design_TextInputEditText = 2132018203;

    @StyleRes
    public static final int ThemeOverlay_Material3 = 2132018204;

    @StyleRes
    public static final int ThemeOverlay_Material3_ActionBar = 2132018205;

    @StyleRes
    public static final int ThemeOverlay_Material3_AutoCompleteTextView = 2132018206;

    @StyleRes
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox = 2132018207;

    @StyleRes
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox_Dense = 2132018208;

    @StyleRes
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox = 2132018209;

    @StyleRes
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132018210;

    @StyleRes
    public static final int ThemeOverlay_Material3_BottomAppBar = 2132018211;

    @StyleRes
    public static final int ThemeOverlay_Material3_BottomSheetDialog = 2132018212;

    @StyleRes
    public static final int ThemeOverlay_Material3_Button = 2132018213;

    @StyleRes
    public static final int ThemeOverlay_Material3_Button_ElevatedButton = 2132018214;

    @StyleRes
    public static final int ThemeOverlay_Material3_Button_TextButton = 2132018215;

    @StyleRes
    public static final int ThemeOverlay_Material3_Button_TextButton_Snackbar = 2132018216;

    @StyleRes
    public static final int ThemeOverlay_Material3_Button_TonalButton = 2132018217;

    @StyleRes
    public static final int ThemeOverlay_Material3_Chip = 2132018218;

    @StyleRes
    public static final int ThemeOverlay_Material3_Chip_Assist = 2132018219;

    @StyleRes
    public static final int ThemeOverlay_Material3_Dark = 2132018220;

    @StyleRes
    public static final int ThemeOverlay_Material3_Dark_ActionBar = 2132018221;

    @StyleRes
    public static final int ThemeOverlay_Material3_DayNight_BottomSheetDialog = 2132018222;

    @StyleRes
    public static final int ThemeOverlay_Material3_Dialog = 2132018223;

    @StyleRes
    public static final int ThemeOverlay_Material3_Dialog_Alert = 2132018224;

    @StyleRes
    public static final int ThemeOverlay_Material3_Dialog_Alert_Framework = 2132018225;

    @StyleRes
    public static final int ThemeOverlay_Material3_DynamicColors_Dark = 2132018226;

    @StyleRes
    public static final int ThemeOverlay_Material3_DynamicColors_DayNight = 2132018227;

    @StyleRes
    public static final int ThemeOverlay_Material3_DynamicColors_Light = 2132018228;

    @StyleRes
    public static final int ThemeOverlay_Material3_FloatingActionButton_Primary = 2132018229;

    @StyleRes
    public static final int ThemeOverlay_Material3_FloatingActionButton_Secondary = 2132018230;

    @StyleRes
    public static final int ThemeOverlay_Material3_FloatingActionButton_Surface = 2132018231;

    @StyleRes
    public static final int ThemeOverlay_Material3_FloatingActionButton_Tertiary = 2132018232;

    @StyleRes
    public static final int ThemeOverlay_Material3_HarmonizedColors = 2132018233;

    @StyleRes
    public static final int ThemeOverlay_Material3_HarmonizedColors_Empty = 2132018234;

    @StyleRes
    public static final int ThemeOverlay_Material3_Light = 2132018235;

    @StyleRes
    public static final int ThemeOverlay_Material3_Light_Dialog_Alert_Framework = 2132018236;

    @StyleRes
    public static final int ThemeOverlay_Material3_MaterialAlertDialog = 2132018237;

    @StyleRes
    public static final int ThemeOverlay_Material3_MaterialAlertDialog_Centered = 2132018238;

    @StyleRes
    public static final int ThemeOverlay_Material3_MaterialCalendar = 2132018239;

    @StyleRes
    public static final int ThemeOverlay_Material3_MaterialCalendar_Fullscreen = 2132018240;

    @StyleRes
    public static final int ThemeOverlay_Material3_MaterialCalendar_HeaderCancelButton = 2132018241;

    @StyleRes
    public static final int ThemeOverlay_Material3_MaterialTimePicker = 2132018242;

    @StyleRes
    public static final int ThemeOverlay_Material3_MaterialTimePicker_Display_TextInputEditText = 2132018243;

    @StyleRes
    public static final int ThemeOverlay_Material3_NavigationView = 2132018244;

    @StyleRes
    public static final int ThemeOverlay_Material3_Snackbar = 2132018245;

    @StyleRes
    public static final int ThemeOverlay_Material3_TextInputEditText = 2132018246;

    @StyleRes
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox = 2132018247;

    @StyleRes
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox_Dense = 2132018248;

    @StyleRes
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox = 2132018249;

    @StyleRes
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox_Dense = 2132018250;

    @StyleRes
    public static final int ThemeOverlay_Material3_Toolbar_Surface = 2132018251;

    @StyleRes
    public static final int ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon = 2132018252;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents = 2132018253;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 2132018254;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 2132018255;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 2132018256;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 2132018257;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 2132018258;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132018259;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132018260;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132018261;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 2132018262;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 2132018263;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132018264;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Dark = 2132018265;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2132018266;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 2132018267;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Dialog = 2132018268;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2132018269;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132018270;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Light = 2132018271;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132018272;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132018273;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 2132018274;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 2132018275;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 2132018276;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 2132018277;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 2132018278;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 2132018279;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 2132018280;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 2132018281;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2132018282;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2132018283;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132018284;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2132018285;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132018286;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TimePicker = 2132018287;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display = 2132018288;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display_TextInputEditText = 2132018289;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Popup_Primary = 2132018290;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 2132018291;

    @StyleRes
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 2132018292;

    /**
     * TransparentActivityTheme holds 2132018295, so 2132018294 is skipped, and the V12_ group that
     * follows starts at 2132018298.
     */
    @StyleRes
    public static final int TransparentActivityTheme = 2132018295;

    @StyleRes
    public static final int V12_PreferenceThemeOverlay = 2132018298;

    @StyleRes
    public static final int V12_PreferenceThemeOverlay_Dark = 2132018299;

    @StyleRes
    public static final int V12_PreferenceThemeOverlay_Floating_Dark = 2132018300;

    @StyleRes
    public static final int V12_PreferenceThemeOverlay_Floating_Light = 2132018301;

    @StyleRes
    public static final int V12_PreferenceThemeOverlay_Light = 2132018302;

    @StyleRes
    public static final int WhiteSubtitle = 2132018304;

    @StyleRes
    public static final int WhiteTitle = 2132018305;

    @StyleRes
    public static final int Widget = 2132018306;

    /**
     * These two WindowAnimation fields hold 2132018977 and 2132018978. That is just past
     * Widget_TextInputLayout_Light (2132018976) and before activity_tag (2132018979), yet they are
     * declared between Widget and Widget_AbsListView_Item.
     */
    @StyleRes
    public static final int WindowAnimation_pushUpIn = 2132018977;

    @StyleRes
    public static final int WindowAnimation_pushUpIn_stay = 2132018978;

    @StyleRes
    public static final int Widget_AbsListView_Item = 2132018307;

    @StyleRes
    public static final int Widget_AbsListView_Item_Card = 2132018308;

    @StyleRes
    public static final int Widget_AbsListView_Item_Card_NoBg = 2132018309;

    @StyleRes
    public static final int Widget_AbsListView_Item_Card_Secondary = 2132018310;

    @StyleRes
    public static final int Widget_AbsListView_Item_Card_Secondary_Horizental = 2132018311;

    /**
     * Widget_AbsListView_Item_SingleLine holds 2132018314 while the field before it holds
     * 2132018311, so 2132018312 and 2132018313 are unused here.
     */
    @StyleRes
    public static final int Widget_AbsListView_Item_SingleLine = 2132018314;

    @StyleRes
    public static final int Widget_ActionBar = 2132018315;

    /**
     * The Widget_ActionBarButton and Widget_ActionBarMovableLayout fields hold 2132018341 to
     * 2132018345. They are declared ahead of the Widget_ActionBar_ children, which hold the lower
     * 2132018316 to 2132018340.
     */
    @StyleRes
    public static final int Widget_ActionBarButtonIconStyle = 2132018341;

    @StyleRes
    public static final int Widget_ActionBarButtonTextStyle = 2132018342;

    @StyleRes
    public static final int Widget_ActionBarButtonTextStyle_Dark = 2132018343;

    @StyleRes
    public static final int Widget_ActionBarButtonTextStyle_Light = 2132018344;

    @StyleRes
    public static final int Widget_ActionBarMovableLayout = 2132018345;

    @StyleRes
    public static final int Widget_ActionBar_EditModeTitle = 2132018316;

    @StyleRes
    public static final int Widget_ActionBar_NoTitle = 2132018317;

    @StyleRes
    public static final int Widget_ActionBar_Split = 2132018318;

    @StyleRes
    public static final int Widget_ActionBar_TabBar = 2132018319;

    @StyleRes
    public static final int Widget_ActionBar_TabBar_Expand = 2132018320;

    @StyleRes
    public static final int Widget_ActionBar_TabBar_Secondary = 2132018321;

    @StyleRes
    public static final int Widget_ActionBar_TabText = 2132018322;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Dark = 2132018323;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Expand = 2132018324;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Expand_Dark = 2132018325;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Expand_Light = 2132018326;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Light = 2132018327;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary = 2132018328;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Collapse = 2132018329;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Collapse_Dark = 2132018330;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Collapse_Light = 2132018331;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Dark = 2132018332;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_DayNight = 2132018333;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Expand = 2132018334;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Expand_Dark = 2132018335;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Expand_Light = 2132018336;

    @StyleRes
    public static final int Widget_ActionBar_TabText_Secondary_Light = 2132018337;

    @StyleRes
    public static final int Widget_ActionBar_TabView = 2132018338;

    @StyleRes
    public static final int Widget_ActionBar_TabView_Expand = 2132018339;

    @StyleRes
    public static final int Widget_ActionBar_TabView_Secondary = 2132018340;

    @StyleRes
    public static final int Widget_ActionButton = 2132018346;

    @StyleRes
    public static final int Widget_ActionButton_Dark = 2132018347;

    @StyleRes
    public static final int Widget_ActionButton_Light = 2132018348;

    @StyleRes
    public static final int Widget_ActionButton_Overflow_Dark = 2132018349;

    @StyleRes
    public static final int Widget_ActionButton_Overflow_Light = 2132018350;

    @StyleRes
    public static final int Widget_ActionEndMenuButtonIconStyle = 2132018351;

    @StyleRes
    public static final int Widget_ActionMenu = 2132018352;

    @StyleRes
    public static final int Widget_ActionMode = 2132018353;

    @StyleRes
    public static final int Widget_ActionMode_ActionButton = 2132018354;

    @StyleRes
    public static final int Widget_ActionMode_ActionButton_Dark = 2132018355;

    @StyleRes
    public static final int Widget_ActionMode_ActionButton_Light = 2132018356;

    @StyleRes
    public static final int Widget_ActionMode_ActionButton_Overflow = 2132018357;

    @StyleRes
    public static final int Widget_ActionMode_ActionButton_Overflow_Dark = 2132018358;

    @StyleRes
    public static final int Widget_ActionMode_ActionButton_Overflow_Light = 2132018359;

    @StyleRes
    public static final int Widget_ActionMode_ActionButton_Overflow_MyApp = 2132018360;

    @StyleRes
    public static final int Widget_ActionMode_Button = 2132018361;

    @StyleRes
    public static final int Widget_ActionMode_Button_Dark = 2132018362;

    @StyleRes
    public static final int Widget_ActionMode_Button_Default = 2132018363;

    @StyleRes
    public static final int Widget_ActionMode_Button_Default_Dark = 2132018364;

    @StyleRes
    public static final int Widget_ActionMode_Button_Default_Light = 2132018365;

    @StyleRes
    public static final int Widget_ActionMode_Button_Light = 2132018366;

    @StyleRes
    public static final int Widget_AlertDialogListItem = 2132018367;

    @StyleRes
    public static final int Widget_AlertDialogListItem_MultiChoice = 2132018368;

    @StyleRes
    public static final int Widget_AlertDialogListItem_SingleChoice = 2132018369;

    @StyleRes
    public static final int Widget_AlphabetIndexer = 2132018370;

    @StyleRes
    public static final int Widget_AlphabetIndexer_Dark = 2132018371;

    @StyleRes
    public static final int Widget_AlphabetIndexer_Dark_Starred = 2132018372;

    @StyleRes
    public static final int Widget_AlphabetIndexer_DayNight = 2132018373;

    @StyleRes
    public static final int Widget_AlphabetIndexer_Starred = 2132018374;

    @StyleRes
    public static final int Widget_AlphabetIndexer_Starred_DayNight = 2132018375;

    @StyleRes
    public static final int Widget_AppCompat_ActionBar = 2132018376;

    @StyleRes
    public static final int Widget_AppCompat_ActionBar_Solid = 2132018377;

    @StyleRes
    public static final int Widget_AppCompat_ActionBar_TabBar = 2132018378;

    @StyleRes
    public static final int Widget_AppCompat_ActionBar_TabText = 2132018379;

    @StyleRes
    public static final int Widget_AppCompat_ActionBar_TabView = 2132018380;

    @StyleRes
    public static final int Widget_AppCompat_ActionButton = 2132018381;

    @StyleRes
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2132018382;

    @StyleRes
    public static final int Widget_AppCompat_ActionButton_Overflow = 2132018383;

    @StyleRes
    public static final int Widget_AppCompat_ActionMode = 2132018384;

    @StyleRes
    public static final int Widget_AppCompat_ActivityChooserView = 2132018385;

    @StyleRes
    public static final int Widget_AppCompat_AutoCompleteTextView = 2132018386;

    @StyleRes
    public static final int Widget_AppCompat_Button = 2132018387;

    @StyleRes
    public static final int Widget_AppCompat_ButtonBar = 2132018393;

    @StyleRes
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2132018394;

    @StyleRes
    public static final int Widget_AppCompat_Button_Borderless = 2132018388;

    @StyleRes
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2132018389;

    @StyleRes
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132018390;

    @StyleRes
    public static final int Widget_AppCompat_Button_Colored = 2132018391;

    @StyleRes
    public static final int Widget_AppCompat_Button_Small = 2132018392;

    @StyleRes
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2132018395;

    @StyleRes
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2132018396;

    @StyleRes
    public static final int Widget_AppCompat_CompoundButton_Switch = 2132018397;

    @StyleRes
    public static final int Widget_AppCompat_DrawerArrowToggle = 2132018398;

    @StyleRes
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2132018399;

    @StyleRes
    public static final int Widget_AppCompat_EditText = 2132018400;

    @StyleRes
    public static final int Widget_AppCompat_ImageButton = 2132018401;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar = 2132018402;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2132018403;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2132018404;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2132018405;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2132018406;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2132018407;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132018408;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2132018409;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2132018410;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionButton = 2132018411;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2132018412;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2132018413;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2132018414;

    @StyleRes
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2132018415;

    @StyleRes
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2132018416;

    @StyleRes
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2132018417;

    @StyleRes
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2132018418;

    @StyleRes
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2132018419;

    @StyleRes
    public static final int Widget_AppCompat_Light_PopupMenu = 2132018420;

    @StyleRes
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2132018421;

    @StyleRes
    public static final int Widget_AppCompat_Light_SearchView = 2132018422;

    @StyleRes
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2132018423;

    @StyleRes
    public static final int Widget_AppCompat_ListMenuView = 2132018424;

    @StyleRes
    public static final int Widget_AppCompat_ListPopupWindow = 2132018425;

    @StyleRes
    public static final int Widget_AppCompat_ListView = 2132018426;

    @StyleRes
    public static final int Widget_AppCompat_ListView_DropDown = 2132018427;

    @StyleRes
    public static final int Widget_AppCompat_ListView_Menu = 2132018428;

    @StyleRes
    public static final int Widget_AppCompat_PopupMenu = 2132018429;

    @StyleRes
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2132018430;

    @StyleRes
    public static final int Widget_AppCompat_PopupWindow = 2132018431;

    @StyleRes
    public static final int Widget_AppCompat_ProgressBar = 2132018432;

    @StyleRes
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2132018433;

    @StyleRes
    public static final int Widget_AppCompat_RatingBar = 2132018434;

    @StyleRes
    public static final int Widget_AppCompat_RatingBar_Indicator = 2132018435;

    @StyleRes
    public static final int Widget_AppCompat_RatingBar_Small = 2132018436;

    @StyleRes
    public static final int Widget_AppCompat_SearchView = 2132018437;

    @StyleRes
    public static final int Widget_AppCompat_SearchView_ActionBar = 2132018438;

    @StyleRes
    public static final int Widget_AppCompat_SeekBar = 2132018439;

    @StyleRes
    public static final int Widget_AppCompat_SeekBar_Discrete = 2132018440;

    @StyleRes
    public static final int Widget_AppCompat_Spinner = 2132018441;

    @StyleRes
    public static final int Widget_AppCompat_Spinner_DropDown = 2132018442;

    @StyleRes
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2132018443;

    @StyleRes
    public static final int Widget_AppCompat_Spinner_Underlined = 2132018444;

    @StyleRes
    public static final int Widget_AppCompat_TextView = 2132018445;

    @StyleRes
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2132018446;

    @StyleRes
    public static final int Widget_AppCompat_Toolbar = 2132018447;

    @StyleRes
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2132018448;

    @StyleRes
    public static final int Widget_ArrowPopupView = 2132018449;

    @StyleRes
    public static final int Widget_ArrowPopupView_Dark = 2132018450;

    @StyleRes
    public static final int Widget_ArrowPopupView_DayNight = 2132018451;

    @StyleRes
    public static final int Widget_AutoCompleteTextView = 2132018452;

    @StyleRes
    public static final int Widget_AutoCompleteTextView_Search = 2132018453;

    @StyleRes
    public static final int Widget_BadgeView = 2132018454;

    @StyleRes
    public static final int Widget_Banner = 2132018455;

    @StyleRes
    public static final int Widget_BottomBar = 2132018456;

    /**
     * Widget_BottomBarIcon (2132018458) is declared before Widget_BottomBar_TopLine, which holds
     * the lower 2132018457.
     */
    @StyleRes
    public static final int Widget_BottomBarIcon = 2132018458;

    @StyleRes
    public static final int Widget_BottomBar_TopLine = 2132018457;

    @StyleRes
    public static final int Widget_Button = 2132018459;

    /**
     * Widget_ButtonBar holds 2132018491, after the last Widget_Button_ value (2132018490), though
     * it is declared before them. The first Widget_Button_ child starts at 2132018461, so
     * 2132018460 has no field here.
     */
    @StyleRes
    public static final int Widget_ButtonBar = 2132018491;

    @StyleRes
    public static final int Widget_Button_CommentButton = 2132018461;

    @StyleRes
    public static final int Widget_Button_Danger = 2132018462;

    @StyleRes
    public static final int Widget_Button_Danger_Dark = 2132018463;

    @StyleRes
    public static final int Widget_Button_Danger_Light = 2132018464;

    @StyleRes
    public static final int Widget_Button_Dark = 2132018465;

    @StyleRes
    public static final int Widget_Button_Dialog = 2132018466;

    @StyleRes
    public static final int Widget_Button_Dialog_Default = 2132018467;

    @StyleRes
    public static final int Widget_Button_ExpandAll = 2132018468;

    @StyleRes
    public static final int Widget_Button_FavoriteLoginButton = 2132018469;

    @StyleRes
    public static final int Widget_Button_Inline = 2132018470;

    @StyleRes
    public static final int Widget_Button_Inline_Accent = 2132018471;

    @StyleRes
    public static final int Widget_Button_Inline_Add = 2132018472;

    @StyleRes
    public static final int Widget_Button_Inline_Delete = 2132018473;

    @StyleRes
    public static final int Widget_Button_Inline_Detail = 2132018474;

    @StyleRes
    public static final int Widget_Button_Inline_Expand = 2132018475;

    @StyleRes
    public static final int Widget_Button_Inline_Shrink = 2132018476;

    @StyleRes
    public static final int Widget_Button_Light = 2132018477;

    @StyleRes
    public static final int Widget_Button_Negative = 2132018478;

    @StyleRes
    public static final int Widget_Button_Positive = 2132018479;

    @StyleRes
    public static final int Widget_Button_Primary = 2132018480;

    @StyleRes
    public static final int Widget_Button_Primary_Dark = 2132018481;

    @StyleRes
    public static final int Widget_Button_Primary_Light = 2132018482;

    @StyleRes
    public static final int Widget_Button_Rect = 2132018483;

    @StyleRes
    public static final int Widget_Button_Rect_BlankPage = 2132018484;

    @StyleRes
    public static final int Widget_Button_Rect_BlankPage_Dark = 2132018485;

    @StyleRes
    public static final int Widget_Button_Rect_BlankPage_Light = 2132018486;

    @StyleRes
    public static final int Widget_Button_Tab = 2132018487;

    @StyleRes
    public static final int Widget_Button_Tiny = 2132018488;

    @StyleRes
    public static final int Widget_Button_Tiny_Primary = 2132018489;

    @StyleRes
    public static final int Widget_Button_Warning = 2132018490;

    @StyleRes
    public static final int Widget_CommentsHeaderRatingList = 2132018492;

    @StyleRes
    public static final int Widget_CommentsHeaderRatingListItem = 2132018493;

    @StyleRes
    public static final int Widget_CommentsHeaderScoreAverageScore = 2132018494;

    @StyleRes
    public static final int Widget_CommentsHeaderScoreAverageText = 2132018495;

    @StyleRes
    public static final int Widget_CommentsHeaderScoreContainer = 2132018496;

    @StyleRes
    public static final int Widget_CommentsHeaderScoreTotalCount = 2132018497;

    @StyleRes
    public static final int Widget_Compat_NotificationActionContainer = 2132018498;

    @StyleRes
    public static final int Widget_Compat_NotificationActionText = 2132018499;

    @StyleRes
    public static final int Widget_CompoundButton = 2132018500;

    @StyleRes
    public static final int Widget_CompoundButton_CheckBox = 2132018501;

    @StyleRes
    public static final int Widget_CompoundButton_CheckBox_Dialog = 2132018502;

    @StyleRes
    public static final int Widget_CompoundButton_CheckBox_Dialog_Dark = 2132018503;

    @StyleRes
    public static final int Widget_CompoundButton_CheckBox_Dialog_Light = 2132018504;

    @StyleRes
    public static final int Widget_CompoundButton_CheckBox_Expand = 2132018505;

    @StyleRes
    public static final int Widget_CompoundButton_RadioButton = 2132018506;

    @StyleRes
    public static final int Widget_CompoundButton_RadioButton_Circle = 2132018507;

    @StyleRes
    public static final int Widget_Dark = 2132018508;

    @StyleRes
    public static final int Widget_Dark_AutoCompleteTextView_Search = 2132018509;

    @StyleRes
    public static final int Widget_DatePicker = 2132018510;

    @StyleRes
    public static final int Widget_DateTimePicker = 2132018511;

    @StyleRes
    public static final int Widget_DateTimePicker_Big_Dark = 2132018512;

    @StyleRes
    public static final int Widget_DateTimePicker_Big_DayNight = 2132018513;

    @StyleRes
    public static final int Widget_DateTimePicker_Big_Light = 2132018514;

    @StyleRes
    public static final int Widget_Design_AppBarLayout = 2132018515;

    @StyleRes
    public static final int Widget_Design_BottomNavigationView = 2132018516;

    @StyleRes
    public static final int Widget_Design_BottomSheet_Modal = 2132018517;

    @StyleRes
    public static final int Widget_Design_CollapsingToolbar = 2132018518;

    @StyleRes
    public static final int Widget_Design_FloatingActionButton = 2132018519;

    @StyleRes
    public static final int Widget_Design_NavigationView = 2132018520;

    @StyleRes
    public static final int Widget_Design_ScrimInsetsFrameLayout = 2132018521;

    @StyleRes
    public static final int Widget_Design_Snackbar = 2132018522;

    @StyleRes
    public static final int Widget_Design_TabLayout = 2132018523;

    @StyleRes
    public static final int Widget_Design_TextInputEditText = 2132018524;

    @StyleRes
    public static final int Widget_Design_TextInputLayout = 2132018525;

    @StyleRes
    public static final int Widget_Detail_Item = 2132018526;

    @StyleRes
    public static final int Widget_Dialog_Spinner = 2132018527;

    @StyleRes
    public static final int Widget_DialogPrimaryContent = 2132018528;

    @StyleRes
    public static final int Widget_DialogTitle = 2132018529;

    @StyleRes
    public static final int Widget_Divider = 2132018530;

    @StyleRes
    public static final int Widget_Divider_Card = 2132018531;

    @StyleRes
    public static final int Widget_DropDownItem = 2132018532;

    @StyleRes
    public static final int Widget_DropDownItem_Spinner = 2132018533;

    @StyleRes
    public static final int Widget_DropdownSelector = 2132018534;

    @StyleRes
    public static final int Widget_DropdownSelector_Spinner = 2132018535;

    @StyleRes
    public static final int Widget_DropdownSelector_Spinner_Integrated = 2132018536;

    @StyleRes
    public static final int Widget_EditText = 2132018537;

    @StyleRes
    public static final int Widget_EditText_Clearable = 2132018538;

    @StyleRes
    public static final int Widget_EditText_Clearable_Dark = 2132018539;

    @StyleRes
    public static final int Widget_EditText_Clearable_DayNight = 2132018540;

    @StyleRes
    public static final int Widget_EditText_Clearable_Pure = 2132018541;

    @StyleRes
    public static final int Widget_EditText_Clearable_Pure_Dark = 2132018542;

    @StyleRes
    public static final int Widget_EditText_Clearable_Pure_DayNight = 2132018543;

    @StyleRes
    public static final int Widget_EditText_Clearable_Transparent = 2132018544;

    @StyleRes
    public static final int Widget_EditText_Clearable_Transparent_Dark = 2132018545;

    @StyleRes
    public static final int Widget_EditText_Clearable_Transparent_DayNight = 2132018546;

    @StyleRes
    public static final int Widget_EditText_Dark = 2132018547;

    @StyleRes
    public static final int Widget_EditText_DayNight = 2132018548;

    @StyleRes
    public static final int Widget_EditText_Dialog = 2132018549;

    @StyleRes
    public static final int Widget_EditText_Pure = 2132018550;

    @StyleRes
    public static final int Widget_EditText_Pure_Dark = 2132018551;

    @StyleRes
    public static final int Widget_EditText_Pure_DayNight = 2132018552;

    @StyleRes
    public static final int Widget_EditText_Search = 2132018553;

    @StyleRes
    public static final int Widget_EditText_Transparent = 2132018554;

    @StyleRes
    public static final int Widget_EditText_Transparent_Dark = 2132018555;

    @StyleRes
    public static final int Widget_EditText_Transparent_DayNight = 2132018556;

    @StyleRes
    public static final int Widget_EndActionButton = 2132018557;

    @StyleRes
    public static final int Widget_EndActionMenu = 2132018558;

    @StyleRes
    public static final int Widget_FilterSortTabView = 2132018559;

    @StyleRes
    public static final int Widget_FilterSortTabView2 = 2132018563;

    @StyleRes
    public static final int Widget_FilterSortTabView2_Dark = 2132018564;

    @StyleRes
    public static final int Widget_FilterSortTabView2_Dark_Secondary = 2132018565;

    @StyleRes
    public static final int Widget_FilterSortTabView2_DayNight = 2132018566;

    @StyleRes
    public static final int Widget_FilterSortTabView2_Light = 2132018567;

    @StyleRes
    public static final int Widget_FilterSortTabView2_Light_Secondary = 2132018568;

    @StyleRes
    public static final int Widget_FilterSortTabView_Dark = 2132018560;

    @StyleRes
    public static final int Widget_FilterSortTabView_DayNight = 2132018561;

    @StyleRes
    public static final int Widget_FilterSortTabView_Light = 2132018562;

    @StyleRes
    public static final int Widget_FilterSortView = 2132018569;

    @StyleRes
    public static final int Widget_FilterSortView2 = 2132018573;

    @StyleRes
    public static final int Widget_FilterSortView2_Dark = 2132018574;

    @StyleRes
    public static final int Widget_FilterSortView2_DayNight = 2132018575;

    @StyleRes
    public static final int Widget_FilterSortView2_Light = 2132018576;

    @StyleRes
    public static final int Widget_FilterSortView_Dark = 2132018570;

    @StyleRes
    public static final int Widget_FilterSortView_DayNight = 2132018571;

    @StyleRes
    public static final int Widget_FilterSortView_Light = 2132018572;

    @StyleRes
    public static final int Widget_FloatingActionButton = 2132018577;

    @StyleRes
    public static final int Widget_FloatingActionButton_Dark = 2132018578;

    @StyleRes
    public static final int Widget_FloatingActionButton_Light = 2132018579;

    @StyleRes
    public static final int Widget_GalleryPreference_Summary = 2132018580;

    @StyleRes
    public static final int Widget_GalleryPreference_Title = 2132018581;

    @StyleRes
    public static final int Widget_GridView = 2132018582;

    @StyleRes
    public static final int Widget_GridView_Item = 2132018583;

    @StyleRes
    public static final int Widget_GridView_Item_Category = 2132018584;

    @StyleRes
    public static final int Widget_GridView_Recommendation = 2132018585;

    @StyleRes
    public static final int Widget_GuidePopupView = 2132018586;

    @StyleRes
    public static final int Widget_GuidePopupView_Dark = 2132018587;

    @StyleRes
    public static final int Widget_GuidePopupView_DayNight = 2132018588;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar = 2132018589;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar_Dark = 2132018590;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar_DayNight = 2132018591;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar_Light = 2132018592;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar_Normal = 2132018593;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar_Normal_Dark = 2132018594;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar_Normal_DayNight = 2132018595;

    @StyleRes
    public static final int Widget_HyperProgressSeekBar_Normal_Light = 2132018596;

    @StyleRes
    public static final int Widget_Icon = 2132018597;

    @StyleRes
    public static final int Widget_Icon_Big = 2132018598;

    @StyleRes
    public static final int Widget_Icon_Big_LayoutCenter = 2132018599;

    @StyleRes
    public static final int Widget_Icon_Card = 2132018600;

    @StyleRes
    public static final int Widget_Icon_LayoutCenter = 2132018601;

    @StyleRes
    public static final int Widget_Icon_V2 = 2132018602;

    @StyleRes
    public static final int Widget_ImageView2 = 2132018603;

    @StyleRes
    public static final int Widget_ListMenuItem_DropDown_Dark = 2132018604;

    @StyleRes
    public static final int Widget_ListMenuItem_DropDown_Light = 2132018605;

    @StyleRes
    public static final int Widget_ListPopupWindow = 2132018606;

    @StyleRes
    public static final int Widget_ListPopupWindow_Dark = 2132018607;

    @StyleRes
    public static final int Widget_ListPopupWindow_DayNight = 2132018608;

    @StyleRes
    public static final int Widget_ListPopupWindow_Light = 2132018609;

    @StyleRes
    public static final int Widget_ListView = 2132018610;

    @StyleRes
    public static final int Widget_ListView_Item = 2132018611;

    @StyleRes
    public static final int Widget_ListView_Item_ContextSeparate = 2132018612;

    @StyleRes
    public static final int Widget_ListView_Item_DoubleLine = 2132018613;

    @StyleRes
    public static final int Widget_ListView_Item_DoubleLine_SmallPadding = 2132018614;

    @StyleRes
    public static final int Widget_ListView_Item_GroupHeader = 2132018615;

    @StyleRes
    public static final int Widget_ListView_Item_Immersion = 2132018616;

    @StyleRes
    public static final int Widget_ListView_Item_SingleLine = 2132018617;

    @StyleRes
    public static final int Widget_ListView_Item_SingleLine_SmallPadding = 2132018618;

    @StyleRes
    public static final int Widget_ListView_Item_SingleLine_Tip = 2132018619;

    @StyleRes
    public static final int Widget_ListView_Item_TripleLine = 2132018620;

    @StyleRes
    public static final int Widget_ListView_Item_TripleLine_SmallPadding = 2132018621;

    @StyleRes
    public static final int Widget_Material3_ActionBar_Solid = 2132018622;

    @StyleRes
    public static final int Widget_Material3_ActionMode = 2132018623;

    @StyleRes
    public static final int Widget_Material3_AppBarLayout = 2132018624;

    @StyleRes
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox = 2132018625;

    @StyleRes
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox_Dense = 2132018626;

    @StyleRes
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox = 2132018627;

    @StyleRes
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132018628;

    @StyleRes
    public static final int Widget_Material3_Badge = 2132018629;

    @StyleRes
    public static final int Widget_Material3_BottomAppBar = 2132018630;

    @StyleRes
    public static final int Widget_Material3_BottomNavigationView = 2132018631;

    @StyleRes
    public static final int Widget_Material3_BottomNavigationView_ActiveIndicator = 2132018632;

    @StyleRes
    public static final int Widget_Material3_BottomSheet = 2132018633;

    @StyleRes
    public static final int Widget_Material3_BottomSheet_Modal = 2132018634;

    @StyleRes
    public static final int Widget_Material3_Button = 2132018635;

    @StyleRes
    public static final int Widget_Material3_Button_ElevatedButton = 2132018636;

    @StyleRes
    public static final int Widget_Material3_Button_ElevatedButton_Icon = 2132018637;

    @StyleRes
    public static final int Widget_Material3_Button_Icon = 2132018638;

    @StyleRes
    public static final int Widget_Material3_Button_IconButton = 2132018639;

    @StyleRes
    public static final int Widget_Material3_Button_OutlinedButton = 2132018640;

    @StyleRes
    public static final int Widget_Material3_Button_OutlinedButton_Icon = 2132018641;

    @StyleRes
    public static final int Widget_Material3_Button_TextButton = 2132018642;

    @StyleRes
    public static final int Widget_Material3_Button_TextButton_Dialog = 2132018643;

    @StyleRes
    public static final int Widget_Material3_Button_TextButton_Dialog_Flush = 2132018644;

    @StyleRes
    public static final int Widget_Material3_Button_TextButton_Dialog_Icon = 2132018645;

    @StyleRes
    public static final int Widget_Material3_Button_TextButton_Icon = 2132018646;

    @StyleRes
    public static final int Widget_Material3_Button_TextButton_Snackbar = 2132018647;

    @StyleRes
    public static final int Widget_Material3_Button_TonalButton = 2132018648;

    @StyleRes
    public static final int Widget_Material3_Button_TonalButton_Icon = 2132018649;

    @StyleRes
    public static final int Widget_Material3_Button_UnelevatedButton = 2132018650;

    @StyleRes
    public static final int Widget_Material3_CardView_Elevated = 2132018651;

    @StyleRes
    public static final int Widget_Material3_CardView_Filled = 2132018652;

    @StyleRes
    public static final int Widget_Material3_CardView_Outlined = 2132018653;

    @StyleRes
    public static final int Widget_Material3_CheckedTextView = 2132018654;

    @StyleRes
    public static final int Widget_Material3_Chip_Assist = 2132018655;

    @StyleRes
    public static final int Widget_Material3_Chip_Assist_Elevated = 2132018656;

    @StyleRes
    public static final int Widget_Material3_Chip_Filter = 2132018657;

    @StyleRes
    public static final int Widget_Material3_Chip_Filter_Elevated = 2132018658;

    @StyleRes
    public static final int Widget_Material3_Chip_Input = 2132018659;

    @StyleRes
    public static final int Widget_Material3_Chip_Input_Elevated = 2132018660;

    @StyleRes
    public static final int Widget_Material3_Chip_Input_Icon = 2132018661;

    @StyleRes
    public static final int Widget_Material3_Chip_Input_Icon_Elevated = 2132018662;

    @StyleRes
    public static final int Widget_Material3_Chip_Suggestion = 2132018663;

    @StyleRes
    public static final int Widget_Material3_Chip_Suggestion_Elevated = 2132018664;

    @StyleRes
    public static final int Widget_Material3_ChipGroup = 2132018665;

    @StyleRes
    public static final int Widget_Material3_CircularProgressIndicator = 2132018666;

    @StyleRes
    public static final int Widget_Material3_CircularProgressIndicator_ExtraSmall = 2132018667;

    @StyleRes
    public static final int Widget_Material3_CircularProgressIndicator_Medium = 2132018668;

    @StyleRes
    public static final int Widget_Material3_CircularProgressIndicator_Small = 2132018669;

    @StyleRes
    public static final int Widget_Material3_CollapsingToolbar = 2132018670;

    @StyleRes
    public static final int Widget_Material3_CollapsingToolbar_Large = 2132018671;

    @StyleRes
    public static final int Widget_Material3_CollapsingToolbar_Medium = 2132018672;

    @StyleRes
    public static final int Widget_Material3_CompoundButton_CheckBox = 2132018673;

    @StyleRes
    public static final int Widget_Material3_CompoundButton_RadioButton = 2132018674;

    @StyleRes
    public static final int Widget_Material3_CompoundButton_Switch = 2132018675;

    @StyleRes
    public static final int Widget_Material3_DrawerLayout = 2132018676;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Primary = 2132018677;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Secondary = 2132018678;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Surface = 2132018679;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Tertiary = 2132018680;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Primary = 2132018681;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Secondary = 2132018682;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Surface = 2132018683;

    @StyleRes
    public static final int Widget_Material3_ExtendedFloatingActionButton_Tertiary = 2132018684;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Large_Primary = 2132018685;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Large_Secondary = 2132018686;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Large_Surface = 2132018687;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Large_Tertiary = 2132018688;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Primary = 2132018689;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Secondary = 2132018690;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Surface = 2132018691;

    @StyleRes
    public static final int Widget_Material3_FloatingActionButton_Tertiary = 2132018692;

    @StyleRes
    public static final int Widget_Material3_Light_ActionBar_Solid = 2132018693;

    @StyleRes
    public static final int Widget_Material3_LinearProgressIndicator = 2132018694;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar = 2132018695;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Day = 2132018696;

    /**
     * DayOfWeekLabel (2132018700) and DayTextView (2132018701) precede the Day_ variants in the
     * source but follow them in value (2132018697 to 2132018699). The MaterialComponents calendar
     * fields repeat this pattern.
     */
    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_DayOfWeekLabel = 2132018700;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_DayTextView = 2132018701;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Day_Invalid = 2132018697;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Day_Selected = 2132018698;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Day_Today = 2132018699;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Fullscreen = 2132018702;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_HeaderCancelButton = 2132018703;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_HeaderDivider = 2132018704;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_HeaderLayout = 2132018705;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection = 2132018706;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection_Fullscreen = 2132018707;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_HeaderTitle = 2132018708;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_HeaderToggleButton = 2132018709;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Item = 2132018710;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_MonthNavigationButton = 2132018711;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_MonthTextView = 2132018712;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Year = 2132018713;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_YearNavigationButton = 2132018716;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Year_Selected = 2132018714;

    @StyleRes
    public static final int Widget_Material3_MaterialCalendar_Year_Today = 2132018715;

    @StyleRes
    public static final int Widget_Material3_MaterialDivider = 2132018717;

    @StyleRes
    public static final int Widget_Material3_MaterialDivider_Heavy = 2132018718;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker = 2132018719;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_Button = 2132018720;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_Clock = 2132018721;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_Display = 2132018722;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_Display_Divider = 2132018723;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_Display_HelperText = 2132018724;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputEditText = 2132018725;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputLayout = 2132018726;

    @StyleRes
    public static final int Widget_Material3_MaterialTimePicker_ImageButton = 2132018727;

    @StyleRes
    public static final int Widget_Material3_NavigationRailView = 2132018728;

    @StyleRes
    public static final int Widget_Material3_NavigationRailView_ActiveIndicator = 2132018729;

    @StyleRes
    public static final int Widget_Material3_NavigationView = 2132018730;

    @StyleRes
    public static final int Widget_Material3_PopupMenu = 2132018731;

    @StyleRes
    public static final int Widget_Material3_PopupMenu_ContextMenu = 2132018732;

    @StyleRes
    public static final int Widget_Material3_PopupMenu_ListPopupWindow = 2132018733;

    @StyleRes
    public static final int Widget_Material3_PopupMenu_Overflow = 2132018734;

    @StyleRes
    public static final int Widget_Material3_Slider = 2132018735;

    @StyleRes
    public static final int Widget_Material3_Snackbar = 2132018736;

    @StyleRes
    public static final int Widget_Material3_Snackbar_FullWidth = 2132018737;

    @StyleRes
    public static final int Widget_Material3_Snackbar_TextView = 2132018738;

    @StyleRes
    public static final int Widget_Material3_TabLayout = 2132018739;

    @StyleRes
    public static final int Widget_Material3_TabLayout_OnSurface = 2132018740;

    @StyleRes
    public static final int Widget_Material3_TabLayout_Secondary = 2132018741;

    @StyleRes
    public static final int Widget_Material3_TextInputEditText_FilledBox = 2132018742;

    @StyleRes
    public static final int Widget_Material3_TextInputEditText_FilledBox_Dense = 2132018743;

    @StyleRes
    public static final int Widget_Material3_TextInputEditText_OutlinedBox = 2132018744;

    @StyleRes
    public static final int Widget_Material3_TextInputEditText_OutlinedBox_Dense = 2132018745;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_FilledBox = 2132018746;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense = 2132018747;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132018748;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132018749;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_OutlinedBox = 2132018750;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense = 2132018751;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132018752;

    @StyleRes
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132018753;

    @StyleRes
    public static final int Widget_Material3_Toolbar = 2132018754;

    @StyleRes
    public static final int Widget_Material3_Toolbar_OnSurface = 2132018755;

    @StyleRes
    public static final int Widget_Material3_Toolbar_Surface = 2132018756;

    @StyleRes
    public static final int Widget_Material3_Tooltip = 2132018757;

    @StyleRes
    public static final int Widget_MaterialComponents_ActionBar_Primary = 2132018758;

    @StyleRes
    public static final int Widget_MaterialComponents_ActionBar_PrimarySurface = 2132018759;

    @StyleRes
    public static final int Widget_MaterialComponents_ActionBar_Solid = 2132018760;

    @StyleRes
    public static final int Widget_MaterialComponents_ActionBar_Surface = 2132018761;

    @StyleRes
    public static final int Widget_MaterialComponents_ActionMode = 2132018762;

    @StyleRes
    public static final int Widget_MaterialComponents_AppBarLayout_Primary = 2132018763;

    @StyleRes
    public static final int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 2132018764;

    @StyleRes
    public static final int Widget_MaterialComponents_AppBarLayout_Surface = 2132018765;

    @StyleRes
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 2132018766;

    @StyleRes
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132018767;

    @StyleRes
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132018768;

    @StyleRes
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132018769;

    @StyleRes
    public static final int Widget_MaterialComponents_Badge = 2132018770;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomAppBar = 2132018771;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2132018772;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 2132018773;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomNavigationView = 2132018774;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2132018775;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 2132018776;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomSheet = 2132018777;

    @StyleRes
    public static final int Widget_MaterialComponents_BottomSheet_Modal = 2132018778;

    @StyleRes
    public static final int Widget_MaterialComponents_Button = 2132018779;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_Icon = 2132018780;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_OutlinedButton = 2132018781;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2132018782;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_TextButton = 2132018783;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2132018784;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 2132018785;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2132018786;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2132018787;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_TextButton_Snackbar = 2132018788;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2132018789;

    @StyleRes
    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2132018790;

    @StyleRes
    public static final int Widget_MaterialComponents_CardView = 2132018791;

    @StyleRes
    public static final int Widget_MaterialComponents_CheckedTextView = 2132018792;

    @StyleRes
    public static final int Widget_MaterialComponents_Chip_Action = 2132018793;

    @StyleRes
    public static final int Widget_MaterialComponents_Chip_Choice = 2132018794;

    @StyleRes
    public static final int Widget_MaterialComponents_Chip_Entry = 2132018795;

    @StyleRes
    public static final int Widget_MaterialComponents_Chip_Filter = 2132018796;

    @StyleRes
    public static final int Widget_MaterialComponents_ChipGroup = 2132018797;

    @StyleRes
    public static final int Widget_MaterialComponents_CircularProgressIndicator = 2132018798;

    @StyleRes
    public static final int Widget_MaterialComponents_CircularProgressIndicator_ExtraSmall = 2132018799;

    @StyleRes
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Medium = 2132018800;

    @StyleRes
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Small = 2132018801;

    @StyleRes
    public static final int Widget_MaterialComponents_CollapsingToolbar = 2132018802;

    @StyleRes
    public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 2132018803;

    @StyleRes
    public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 2132018804;

    @StyleRes
    public static final int Widget_MaterialComponents_CompoundButton_Switch = 2132018805;

    @StyleRes
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton = 2132018806;

    @StyleRes
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 2132018807;

    @StyleRes
    public static final int Widget_MaterialComponents_FloatingActionButton = 2132018808;

    @StyleRes
    public static final int Widget_MaterialComponents_Light_ActionBar_Solid = 2132018809;

    @StyleRes
    public static final int Widget_MaterialComponents_LinearProgressIndicator = 2132018810;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 2132018811;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar = 2132018812;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Day = 2132018813;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_DayOfWeekLabel = 2132018817;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_DayTextView = 2132018818;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 2132018814;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132018815;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Today = 2132018816;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 2132018819;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderCancelButton = 2132018820;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 2132018821;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 2132018822;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 2132018823;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 2132018824;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 2132018825;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 2132018826;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132018827;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Item = 2132018828;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthNavigationButton = 2132018829;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthTextView = 2132018830;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Year = 2132018831;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_YearNavigationButton = 2132018834;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 2132018832;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Today = 2132018833;

    @StyleRes
    public static final int Widget_MaterialComponents_MaterialDivider = 2132018835;

    @StyleRes
    public static final int Widget_MaterialComponents_NavigationRailView = 2132018836;

    @StyleRes
    public static final int Widget_MaterialComponents_NavigationRailView_Colored = 2132018837;

    @StyleRes
    public static final int Widget_MaterialComponents_NavigationRailView_Colored_Compact = 2132018838;

    @StyleRes
    public static final int Widget_MaterialComponents_NavigationRailView_Compact = 2132018839;

    @StyleRes
    public static final int Widget_MaterialComponents_NavigationRailView_PrimarySurface = 2132018840;

    @StyleRes
    public static final int Widget_MaterialComponents_NavigationView = 2132018841;

    @StyleRes
    public static final int Widget_MaterialComponents_PopupMenu = 2132018842;

    @StyleRes
    public static final int Widget_MaterialComponents_PopupMenu_ContextMenu = 2132018843;

    @StyleRes
    public static final int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132018844;

    @StyleRes
    public static final int Widget_MaterialComponents_PopupMenu_Overflow = 2132018845;

    @StyleRes
    public static final int Widget_MaterialComponents_ProgressIndicator = 2132018846;

    @StyleRes
    public static final int Widget_MaterialComponents_ShapeableImageView = 2132018847;

    @StyleRes
    public static final int Widget_MaterialComponents_Slider = 2132018848;

    @StyleRes
    public static final int Widget_MaterialComponents_Snackbar = 2132018849;

    @StyleRes
    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2132018850;

    @StyleRes
    public static final int Widget_MaterialComponents_Snackbar_TextView = 2132018851;

    @StyleRes
    public static final int Widget_MaterialComponents_TabLayout = 2132018852;

    @StyleRes
    public static final int Widget_MaterialComponents_TabLayout_Colored = 2132018853;

    @StyleRes
    public static final int Widget_MaterialComponents_TabLayout_PrimarySurface = 2132018854;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2132018855;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132018856;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2132018857;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132018858;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2132018859;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2132018860;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132018861;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132018862;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2132018863;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2132018864;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132018865;

    @StyleRes
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132018866;

    @StyleRes
    public static final int Widget_MaterialComponents_TextView = 2132018867;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker = 2132018868;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_Button = 2132018869;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_Clock = 2132018870;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_Display = 2132018871;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_Display_Divider = 2132018872;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_Display_HelperText = 2132018873;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputEditText = 2132018874;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputLayout = 2132018875;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_ImageButton = 2132018876;

    @StyleRes
    public static final int Widget_MaterialComponents_TimePicker_ImageButton_ShapeAppearance = 2132018877;

    @StyleRes
    public static final int Widget_MaterialComponents_Toolbar = 2132018878;

    @StyleRes
    public static final int Widget_MaterialComponents_Toolbar_Primary = 2132018879;

    @StyleRes
    public static final int Widget_MaterialComponents_Toolbar_PrimarySurface = 2132018880;

    @StyleRes
    public static final int Widget_MaterialComponents_Toolbar_Surface = 2132018881;

    @StyleRes
    public static final int Widget_MaterialComponents_Tooltip = 2132018882;

    @StyleRes
    public static final int Widget_MessageView = 2132018883;

    @StyleRes
    public static final int Widget_MessageView_Default = 2132018884;

    @StyleRes
    public static final int Widget_MessageView_Default_Dark = 2132018885;

    @StyleRes
    public static final int Widget_MessageView_Default_DayNight = 2132018886;

    @StyleRes
    public static final int Widget_MessageView_Error = 2132018887;

    @StyleRes
    public static final int Widget_MessageView_Error_Dark = 2132018888;

    @StyleRes
    public static final int Widget_MessageView_Error_DayNight = 2132018889;

    @StyleRes
    public static final int Widget_MessageView_Guide = 2132018890;

    @StyleRes
    public static final int Widget_MessageView_Guide_Dark = 2132018891;

    @StyleRes
    public static final int Widget_MessageView_Guide_DayNight = 2132018892;

    @StyleRes
    public static final int Widget_MessageView_Warning = 2132018893;

    @StyleRes
    public static final int Widget_MessageView_Warning_Dark = 2132018894;

    @StyleRes
    public static final int Widget_MessageView_Warning_DayNight = 2132018895;

    /**
     * Widget_NumberPicker holds 2132018897 while the MessageView field before it holds 2132018895,
     * so 2132018896 is skipped.
     */
    @StyleRes
    public static final int Widget_NumberPicker = 2132018897;

    @StyleRes
    public static final int Widget_NumberPicker_Dark = 2132018898;

    @StyleRes
    public static final int Widget_NumberPicker_DayNight = 2132018899;

    @StyleRes
    public static final int Widget_NumberPicker_Large_Dark = 2132018900;

    @StyleRes
    public static final int Widget_NumberPicker_Large_DayNight = 2132018901;

    @StyleRes
    public static final int Widget_NumberPicker_Large_Light = 2132018902;

    @StyleRes
    public static final int Widget_NumberPicker_Medium_Dark = 2132018903;

    @StyleRes
    public static final int Widget_NumberPicker_Medium_DayNight = 2132018904;

    @StyleRes
    public static final int Widget_NumberPicker_Medium_Light = 2132018905;

    @StyleRes
    public static final int Widget_OvalImageButton = 2132018906;

    @StyleRes
    public static final int Widget_OvalImageButton_Dark = 2132018907;

    @StyleRes
    public static final int Widget_OvalImageButton_DayNight = 2132018908;

    @StyleRes
    public static final int Widget_OvalImageButton_Light = 2132018909;

    @StyleRes
    public static final int Widget_PageIndicator = 2132018910;

    @StyleRes
    public static final int Widget_PageIndicator_Dark = 2132018911;

    @StyleRes
    public static final int Widget_PageIndicator_DayNight = 2132018912;

    @StyleRes
    public static final int Widget_PageIndicator_Light = 2132018913;

    @StyleRes
    public static final int Widget_PopupMenu_MenuItem_Title = 2132018914;

    @StyleRes
    public static final int Widget_PopupWindow = 2132018915;

    @StyleRes
    public static final int Widget_PopupWindow_Dark = 2132018916;

    @StyleRes
    public static final int Widget_PopupWindow_DayNight = 2132018917;

    @StyleRes
    public static final int Widget_PopupWindow_Light = 2132018918;

    @StyleRes
    public static final int Widget_PreferenceIcon = 2132018919;

    @StyleRes
    public static final int Widget_PreferenceIcon_Avator = 2132018920;

    @StyleRes
    public static final int Widget_PreferenceItem = 2132018921;

    @StyleRes
    public static final int Widget_PreferenceItem_Navigation = 2132018922;

    @StyleRes
    public static final int Widget_PreferenceItem_Radio = 2132018923;

    @StyleRes
    public static final int Widget_ProgressBar = 2132018924;

    @StyleRes
    public static final int Widget_ProgressBar_Dark = 2132018926;

    @StyleRes
    public static final int Widget_ProgressBar_Horizontal = 2132018927;

    @StyleRes
    public static final int Widget_ProgressBar_Horizontal_Dark = 2132018928;

    @StyleRes
    public static final int Widget_ProgressBar_Horizontal_DayNight = 2132018929;

    @StyleRes
    public static final int Widget_ProgressBar_Light = 2132018930;

    @StyleRes
    public static final int Widget_ProgressBar_ReadOnly = 2132018931;

    @StyleRes
    public static final int Widget_ProgressBar_Small = 2132018932;

    @StyleRes
    public static final int Widget_ProgressBar_Small_Dark = 2132018933;

    @StyleRes
    public static final int Widget_ProgressBar_Small_Light = 2132018934;

    @StyleRes
    public static final int Widget_RatingBar = 2132018935;

    @StyleRes
    public static final int Widget_RatingBar_Indicator = 2132018936;

    @StyleRes
    public static final int Widget_RatingBar_Large = 2132018937;

    @StyleRes
    public static final int Widget_RatingBar_Small = 2132018938;

    @StyleRes
    public static final int Widget_ResponsiveActionMenuView = 2132018939;

    @StyleRes
    public static final int Widget_ResponsiveActionMenuView_Dark = 2132018940;

    @StyleRes
    public static final int Widget_ResponsiveActionMenuView_Light = 2132018941;

    @StyleRes
    public static final int Widget_SearchActionMode = 2132018942;

    @StyleRes
    public static final int Widget_SearchActionMode_Input = 2132018943;

    @StyleRes
    public static final int Widget_SearchBar = 2132018944;

    @StyleRes
    public static final int Widget_SeekBar = 2132018945;

    @StyleRes
    public static final int Widget_SeekBar_Dark = 2132018946;

    @StyleRes
    public static final int Widget_SeekBar_DayNight = 2132018947;

    @StyleRes
    public static final int Widget_SeekBar_Light = 2132018948;

    @StyleRes
    public static final int Widget_SeekBar_Thumb = 2132018949;

    @StyleRes
    public static final int Widget_SeekBar_Thumb_Dark = 2132018950;

    @StyleRes
    public static final int Widget_SeekBar_Thumb_DayNight = 2132018951;

    @StyleRes
    public static final int Widget_SeekBar_Thumb_Light = 2132018952;

    @StyleRes
    public static final int Widget_SlidingButton = 2132018953;

    @StyleRes
    public static final int Widget_SlidingButton_Dark = 2132018954;

    @StyleRes
    public static final int Widget_SlidingButton_DayNight = 2132018955;

    @StyleRes
    public static final int Widget_Spinner = 2132018956;

    @StyleRes
    public static final int Widget_StateEditText = 2132018957;

    @StyleRes
    public static final int Widget_StateEditText_Dark = 2132018958;

    @StyleRes
    public static final int Widget_StateEditText_DayNight = 2132018959;

    @StyleRes
    public static final int Widget_StateEditText_Light = 2132018960;

    @StyleRes
    public static final int Widget_StateEditText_Pure = 2132018961;

    @StyleRes
    public static final int Widget_StateEditText_Pure_Dark = 2132018962;

    @StyleRes
    public static final int Widget_StateEditText_Pure_DayNight = 2132018963;

    @StyleRes
    public static final int Widget_StateEditText_Transparent = 2132018964;

    @StyleRes
    public static final int Widget_StateEditText_Transparent_Dark = 2132018965;

    @StyleRes
    public static final int Widget_StateEditText_Transparent_DayNight = 2132018966;

    @StyleRes
    public static final int Widget_Support_CoordinatorLayout = 2132018967;

    @StyleRes
    public static final int Widget_TextAppearance_AlphabetIndexer_Overlay = 2132018968;

    @StyleRes
    public static final int Widget_TextInputLayout = 2132018969;

    @StyleRes
    public static final int Widget_TextInputLayout_Dark = 2132018970;

    @StyleRes
    public static final int Widget_TextInputLayout_DayNight = 2132018971;

    @StyleRes
    public static final int Widget_TextInputLayout_Error = 2132018972;

    @StyleRes
    public static final int Widget_TextInputLayout_Error_Dark = 2132018973;

    @StyleRes
    public static final int Widget_TextInputLayout_Error_DayNight = 2132018974;

    @StyleRes
    public static final int Widget_TextInputLayout_Error_Light = 2132018975;

    @StyleRes
    public static final int Widget_TextInputLayout_Light = 2132018976;

    @StyleRes
    public static final int activity_tag = 2132018979;

    @StyleRes
    public static final int app_label = 2132018980;

    @StyleRes
    public static final int app_name = 2132018981;

    @StyleRes
    public static final int banner_bottom_app_name = 2132018982;

    @StyleRes
    public static final int body_1 = 2132018983;

    @StyleRes
    public static final int body_2 = 2132018984;

    /**
     * button_1 holds 2132018986 while body_2 holds 2132018984, so 2132018985 has no field in this
     * class. Gaps also appear before floationActivityAnimator (2132018990) and
     * misanslatin_regular_12 (2132018997).
     */
    @StyleRes
    public static final int button_1 = 2132018986;

    @StyleRes
    public static final int button_2 = 2132018987;

    @StyleRes
    public static final int button_3 = 2132018988;

    @StyleRes
    public static final int card_title_2 = 2132018989;

    @StyleRes
    public static final int floationActivityAnimator = 2132018991;

    @StyleRes
    public static final int footnote_1 = 2132018992;

    @StyleRes
    public static final int footnote_2 = 2132018993;

    @StyleRes
    public static final int footnote_3 = 2132018994;

    @StyleRes
    public static final int headline_1 = 2132018995;

    @StyleRes
    public static final int headline_2 = 2132018996;

    @StyleRes
    public static final int misanslatin_regular_12 = 2132018998;

    @StyleRes
    public static final int misanslatin_regular_14 = 2132018999;

    @StyleRes
    public static final int progress_circle_loading = 2132019000;

    @StyleRes
    public static final int rank_page_category_list_title = 2132019001;

    @StyleRes
    public static final int rank_page_category_option = 2132019002;

    @StyleRes
    public static final int rank_tag_selected_text = 2132019003;

    @StyleRes
    public static final int search_result_no_result_name = 2132019004;

    @StyleRes
    public static final int stretchableWidgetStyle = 2132019005;

    @StyleRes
    public static final int subtitle_1 = 2132019006;

    @StyleRes
    public static final int subtitle_2 = 2132019007;

    @StyleRes
    public static final int title_2 = 2132019008;

    @StyleRes
    public static final int title_3 = 2132019009;

    @StyleRes
    public static final int title_4 = 2132019010;

    /**
     * The last and highest field. No value in this class is above 2132019011.
     */
    @StyleRes
    public static final int title_5 = 2132019011;

    /**
     * The private constructor stops code outside the class from creating an R$style. Together with
     * the final modifier, this keeps the type a pure holder of static constants.
     */
    private R$style() {
    }
}
