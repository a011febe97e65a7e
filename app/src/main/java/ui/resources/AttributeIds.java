/*
 * Publishes named int constants as public static final fields of one final class; callers only
 * read them, and nothing here computes or changes a value. Fields given a value in the declaration
 * are compile-time constants that the compiler copies into each class that reads them. Fields
 * declared bare are assigned once by the static block at the end, when the class is first
 * initialized. In declaration order the values strictly increase, from 2130968576 to 2130969782,
 * so no two fields share a value.
 */
package ui.resources;

/**
 * Final, so no subclass can add or hide fields. Every member is static, so code reads values as
 * AttributeIds.name without creating an instance, and no instance state exists.
 */
public final class AttributeIds {
      /**
       * An initializer like this makes the field a constant variable. Other classes are compiled
       * with 2130968576 inlined, so changing a value here reaches them only after they are
       * recompiled, and reading the field does not initialize this class. Each value is below
       * Integer.MAX_VALUE (2147483647), so the literals fit an int.
       */
      public static final int actionBarDivider = 2130968576;
      public static final int actionBarItemBackground = 2130968577;
      /**
       * Declared without a value, so this is a blank final and not a compile-time constant; the
       * static block sets it to 2130968578, between actionBarItemBackground at 2130968577 and
       * actionBarSize at 2130968579. Such a field cannot appear as a switch case label or
       * annotation value, and the first read of it from another class triggers class
       * initialization.
       */
      public static final int actionBarPopupTheme;
      public static final int actionBarSize;
      public static final int actionBarSplitStyle = 2130968580;
      public static final int actionBarStyle;
      public static final int actionBarTabBarStyle = 2130968582;
      public static final int actionBarTabStyle;
      public static final int actionBarTabTextStyle;
      public static final int actionBarTheme;
      public static final int actionBarWidgetTheme;
      public static final int actionButtonStyle = 2130968587;
      public static final int actionDropDownStyle;
      public static final int actionLayout = 2130968589;
      public static final int actionMenuTextAppearance = 2130968590;
      public static final int actionMenuTextColor = 2130968591;
      public static final int actionModeBackground = 2130968592;
      public static final int actionModeCloseButtonStyle = 2130968593;
      public static final int actionModeCloseDrawable = 2130968594;
      public static final int actionModeCopyDrawable = 2130968595;
      public static final int actionModeCutDrawable = 2130968596;
      public static final int actionModeFindDrawable = 2130968597;
      public static final int actionModePasteDrawable = 2130968598;
      public static final int actionModePopupWindowStyle;
      public static final int actionModeSelectAllDrawable = 2130968600;
      public static final int actionModeShareDrawable = 2130968601;
      public static final int actionModeSplitBackground = 2130968602;
      public static final int actionModeStyle;
      public static final int actionModeWebSearchDrawable = 2130968604;
      public static final int actionOverflowButtonStyle;
      public static final int actionOverflowMenuStyle;
      public static final int actionProviderClass = 2130968607;
      /**
       * 2130968609 skips 2130968608 after actionProviderClass at 2130968607, so the values are not
       * contiguous. An id cannot be found by adding 1 to its neighbour, and each must be read by
       * name.
       */
      public static final int actionViewClass = 2130968609;
      public static final int activityChooserViewStyle = 2130968611;
      /**
       * 2130968615 starts a run continued by the static-block values 2130968616 to 2130968618 of
       * the next three fields, then allowStacking jumps to 2130968623. The ascending order holds
       * across both kinds of assignment.
       */
      public static final int alertDialogButtonGroupStyle = 2130968615;
      public static final int alertDialogCenterButtons;
      public static final int alertDialogStyle;
      public static final int alertDialogTheme;
      public static final int allowStacking = 2130968623;
      public static final int alpha = 2130968624;
      public static final int alphabeticModifiers = 2130968625;
      public static final int arrowHeadLength = 2130968634;
      public static final int arrowShaftLength = 2130968636;
      public static final int autoCompleteTextViewStyle;
      public static final int autoSizeMaxTextSize = 2130968639;
      public static final int autoSizeMinTextSize = 2130968640;
      public static final int autoSizePresetSizes = 2130968641;
      public static final int autoSizeStepGranularity = 2130968642;
      public static final int autoSizeTextType = 2130968643;
      /**
       * background at 2130968646 and backgroundSplit at 2130968653 are seven apart within one name
       * family, so related names need not have adjacent values.
       */
      public static final int background = 2130968646;
      public static final int backgroundSplit = 2130968653;
      public static final int backgroundStacked = 2130968654;
      public static final int backgroundTint = 2130968655;
      public static final int backgroundTintMode = 2130968656;
      public static final int barLength = 2130968660;
      public static final int borderlessButtonStyle = 2130968678;
      public static final int buttonBarButtonStyle = 2130968739;
      public static final int buttonBarNegativeButtonStyle = 2130968740;
      public static final int buttonBarNeutralButtonStyle = 2130968741;
      public static final int buttonBarPositiveButtonStyle = 2130968742;
      public static final int buttonBarStyle = 2130968743;
      public static final int buttonCompat = 2130968744;
      public static final int buttonGravity = 2130968745;
      public static final int buttonIconDimen = 2130968746;
      public static final int buttonPanelSideLayout = 2130968747;
      /**
       * Gets 2130968749 from the static block, while its neighbours buttonPanelSideLayout
       * (2130968747) and buttonStyleSmall (2130968750) are constants. A switch over these ids may
       * name those two in case labels but must test buttonStyle with == instead.
       */
      public static final int buttonStyle;
      public static final int buttonStyleSmall = 2130968750;
      public static final int buttonTint = 2130968751;
      public static final int buttonTintMode = 2130968752;
      public static final int checkboxStyle;
      public static final int checkedTextViewStyle = 2130968775;
      public static final int closeIcon = 2130968804;
      public static final int closeItemLayout = 2130968811;
      public static final int collapseContentDescription = 2130968813;
      public static final int collapseIcon = 2130968814;
      public static final int color = 2130968819;
      /**
       * colorAccent, colorButtonNormal and the three colorControl fields get 2130968820 and
       * 2130968822 to 2130968825 from the static block. They are interleaved with the constants
       * colorBackgroundFloating at 2130968821 and colorError at 2130968826, so which kind a field
       * is cannot be told from its value.
       */
      public static final int colorAccent;
      public static final int colorBackgroundFloating = 2130968821;
      public static final int colorButtonNormal;
      public static final int colorControlActivated;
      public static final int colorControlHighlight;
      public static final int colorControlNormal;
      public static final int colorError = 2130968826;
      /**
       * colorPrimary gets 2130968833 only at class initialization, while colorPrimaryDark just
       * after it is the inlined constant 2130968834. Moving a value between its declaration and
       * the static block changes whether users inline it, so those users must be recompiled too.
       */
      public static final int colorPrimary;
      public static final int colorPrimaryDark = 2130968834;
      public static final int colorSwitchThumbNormal;
      public static final int commitIcon = 2130968844;
      public static final int contentDescription = 2130968852;
      public static final int contentInsetEnd = 2130968853;
      public static final int contentInsetEndWithActions = 2130968854;
      public static final int contentInsetLeft = 2130968855;
      public static final int contentInsetRight = 2130968856;
      public static final int contentInsetStart = 2130968857;
      public static final int contentInsetStartWithNavigation = 2130968858;
      public static final int controlBackground = 2130968868;
      public static final int customNavigationLayout = 2130968897;
      public static final int defaultQueryHint = 2130968909;
      public static final int dialogCornerRadius = 2130968926;
      public static final int dialogPreferredPadding = 2130968931;
      /**
       * dialogTheme is set to 2130968932 in the static block, one above dialogPreferredPadding at
       * 2130968931 and below displayOptions at 2130968935, so 2130968933 and 2130968934 belong to
       * no field in this list.
       */
      public static final int dialogTheme;
      public static final int displayOptions = 2130968935;
      public static final int divider = 2130968936;
      public static final int dividerHorizontal = 2130968937;
      public static final int dividerPadding = 2130968938;
      public static final int dividerVertical = 2130968939;
      public static final int drawableBottomCompat = 2130968947;
      public static final int drawableEndCompat = 2130968948;
      public static final int drawableLeftCompat = 2130968949;
      public static final int drawableRightCompat = 2130968950;
      public static final int drawableSize = 2130968951;
      public static final int drawableStartCompat = 2130968952;
      public static final int drawableTint = 2130968953;
      public static final int drawableTintMode = 2130968954;
      public static final int drawableTopCompat = 2130968955;
      public static final int drawerArrowStyle = 2130968956;
      /**
       * dropDownListViewStyle (2130968957) and dropdownListPreferredItemHeight (2130968958) differ
       * only in letter case. Java names are case-sensitive, so both exist side by side, and
       * picking the wrong spelling still compiles and yields the other value.
       */
      public static final int dropDownListViewStyle;
      public static final int dropdownListPreferredItemHeight = 2130968958;
      public static final int editTextBackground = 2130968961;
      public static final int editTextColor = 2130968962;
      public static final int editTextStyle;
      public static final int elevation = 2130968965;
      public static final int expandActivityOverflowButtonDrawable = 2130968989;
      public static final int firstBaselineToTopHeight = 2130969016;
      public static final int font = 2130969041;
      public static final int fontFamily = 2130969042;
      public static final int fontProviderAuthority = 2130969043;
      public static final int fontProviderCerts = 2130969044;
      public static final int fontProviderFetchStrategy = 2130969045;
      public static final int fontProviderFetchTimeout = 2130969046;
      public static final int fontProviderPackage = 2130969047;
      public static final int fontProviderQuery = 2130969048;
      public static final int fontStyle = 2130969050;
      public static final int fontVariationSettings = 2130969051;
      public static final int fontWeight = 2130969052;
      public static final int gapBetweenBars = 2130969056;
      public static final int goIcon = 2130969058;
      public static final int height = 2130969115;
      public static final int hideOnContentScroll = 2130969122;
      public static final int homeAsUpIndicator = 2130969131;
      public static final int homeLayout = 2130969132;
      public static final int icon = 2130969136;
      public static final int iconTint = 2130969143;
      public static final int iconTintMode = 2130969144;
      public static final int iconifiedByDefault = 2130969145;
      public static final int imageButtonStyle;
      public static final int indeterminateProgressStyle = 2130969156;
      public static final int initialActivityCount = 2130969164;
      public static final int isLightTheme = 2130969169;
      public static final int itemPadding = 2130969180;
      public static final int lastBaselineToBottomHeight = 2130969206;
      /**
       * layout at 2130969207 and lineHeight at 2130969279 are adjacent fields 72 apart, so a
       * field's position in the list says nothing about the size of the step to the next value.
       */
      public static final int layout = 2130969207;
      public static final int lineHeight = 2130969279;
      public static final int listChoiceBackgroundIndicator = 2130969282;
      public static final int listChoiceIndicatorMultipleAnimated = 2130969283;
      public static final int listChoiceIndicatorSingleAnimated = 2130969284;
      public static final int listDividerAlertDialog = 2130969285;
      public static final int listItemLayout = 2130969286;
      public static final int listLayout = 2130969287;
      /**
       * listMenuViewStyle and listPopupWindowStyle take 2130969288 and 2130969289 from the static
       * block. They sit inside an unbroken run of values from listChoiceBackgroundIndicator at
       * 2130969282 to logoDescription at 2130969298.
       */
      public static final int listMenuViewStyle;
      public static final int listPopupWindowStyle;
      public static final int listPreferredItemHeight = 2130969290;
      public static final int listPreferredItemHeightLarge = 2130969291;
      public static final int listPreferredItemHeightSmall = 2130969292;
      public static final int listPreferredItemPaddingEnd = 2130969293;
      public static final int listPreferredItemPaddingLeft = 2130969294;
      public static final int listPreferredItemPaddingRight = 2130969295;
      public static final int listPreferredItemPaddingStart = 2130969296;
      public static final int logo = 2130969297;
      public static final int logoDescription = 2130969298;
      public static final int maxButtonHeight = 2130969332;
      public static final int measureWithLargestChild = 2130969339;
      public static final int menu = 2130969340;
      public static final int multiChoiceItemLayout = 2130969362;
      public static final int navigationContentDescription = 2130969363;
      public static final int navigationIcon = 2130969364;
      public static final int navigationMode = 2130969366;
      public static final int numericModifiers = 2130969375;
      public static final int overlapAnchor = 2130969393;
      public static final int paddingBottomNoButtons = 2130969398;
      public static final int paddingEnd = 2130969400;
      public static final int paddingStart = 2130969403;
      public static final int paddingTopNoTitle = 2130969404;
      public static final int panelBackground = 2130969405;
      /**
       * panelMenuListTheme is assigned 2130969406 in the static block, the constant
       * panelMenuListWidth follows at 2130969407, and popupMenuStyle then jumps to 2130969459.
       */
      public static final int panelMenuListTheme;
      public static final int panelMenuListWidth = 2130969407;
      public static final int popupMenuStyle = 2130969459;
      public static final int popupTheme = 2130969460;
      public static final int popupWindowStyle = 2130969461;
      public static final int preserveIconSpacing = 2130969475;
      public static final int progressBarPadding = 2130969478;
      public static final int progressBarStyle = 2130969479;
      public static final int queryBackground = 2130969482;
      public static final int queryHint = 2130969483;
      /**
       * radioButtonStyle (2130969485) and ratingBarStyle (2130969487) come from the static block,
       * while ratingBarStyleIndicator and ratingBarStyleSmall, at 2130969488 and 2130969489, are
       * inlined constants.
       */
      public static final int radioButtonStyle;
      public static final int ratingBarStyle;
      public static final int ratingBarStyleIndicator = 2130969488;
      public static final int ratingBarStyleSmall = 2130969489;
      public static final int searchHintIcon = 2130969527;
      public static final int searchIcon = 2130969528;
      public static final int searchViewStyle;
      public static final int seekBarStyle;
      public static final int selectableItemBackground = 2130969540;
      public static final int selectableItemBackgroundBorderless = 2130969541;
      public static final int showAsAction = 2130969554;
      public static final int showDividers = 2130969556;
      public static final int showText = 2130969560;
      public static final int showTitle = 2130969561;
      public static final int singleChoiceItemLayout = 2130969568;
      public static final int spinBars = 2130969580;
      public static final int spinnerDropDownItemStyle = 2130969581;
      /**
       * spinnerStyle is the static-block value 2130969582, between the constants
       * spinnerDropDownItemStyle at 2130969581 and splitTrack at 2130969583.
       */
      public static final int spinnerStyle;
      public static final int splitTrack = 2130969583;
      public static final int srcCompat = 2130969584;
      public static final int state_above_anchor = 2130969592;
      public static final int subMenuArrow = 2130969603;
      public static final int submitBackground = 2130969604;
      public static final int subtitle = 2130969605;
      public static final int subtitleTextAppearance = 2130969606;
      public static final int subtitleTextColor = 2130969607;
      public static final int subtitleTextStyle = 2130969608;
      public static final int suggestionRowLayout = 2130969612;
      public static final int switchMinWidth = 2130969617;
      public static final int switchPadding = 2130969618;
      public static final int switchStyle;
      public static final int switchTextAppearance = 2130969622;
      public static final int textAllCaps = 2130969656;
      public static final int textAppearanceLargePopupMenu = 2130969667;
      public static final int textAppearanceListItem = 2130969669;
      public static final int textAppearanceListItemSecondary = 2130969670;
      public static final int textAppearanceListItemSmall = 2130969671;
      public static final int textAppearancePopupMenuHeader = 2130969673;
      public static final int textAppearanceSearchResultSubtitle = 2130969674;
      public static final int textAppearanceSearchResultTitle = 2130969675;
      public static final int textAppearanceSmallPopupMenu = 2130969676;
      public static final int textColorAlertDialogListItem = 2130969679;
      /**
       * textColorSearchUrl is set to 2130969680 at class initialization, right after the constant
       * textColorAlertDialogListItem at 2130969679.
       */
      public static final int textColorSearchUrl;
      public static final int textLocale = 2130969684;
      public static final int theme = 2130969686;
      public static final int thickness = 2130969688;
      public static final int thumbTextPadding = 2130969694;
      public static final int thumbTint = 2130969695;
      public static final int thumbTintMode = 2130969696;
      public static final int tickMark = 2130969704;
      public static final int tickMarkTint = 2130969705;
      public static final int tickMarkTintMode = 2130969706;
      public static final int tint = 2130969710;
      public static final int tintMode = 2130969711;
      public static final int title = 2130969712;
      public static final int titleMargin = 2130969714;
      public static final int titleMarginBottom = 2130969715;
      public static final int titleMarginEnd = 2130969716;
      public static final int titleMarginStart = 2130969717;
      public static final int titleMarginTop = 2130969718;
      public static final int titleMargins = 2130969719;
      public static final int titleTextAppearance = 2130969720;
      public static final int titleTextColor = 2130969721;
      public static final int titleTextStyle = 2130969722;
      /**
       * toolbarNavigationButtonStyle and toolbarStyle, at 2130969724 and 2130969725, are the last
       * blank finals in the list; every field after them has its value in the declaration.
       */
      public static final int toolbarNavigationButtonStyle;
      public static final int toolbarStyle;
      public static final int tooltipForegroundColor = 2130969726;
      public static final int tooltipFrameBackground = 2130969727;
      public static final int tooltipText = 2130969729;
      public static final int track = 2130969734;
      public static final int trackTint = 2130969741;
      public static final int trackTintMode = 2130969742;
      public static final int ttcIndex = 2130969751;
      public static final int viewInflaterClass = 2130969763;
      public static final int voiceIcon = 2130969765;
      public static final int windowActionBar = 2130969773;
      public static final int windowActionBarOverlay = 2130969774;
      public static final int windowActionModeOverlay = 2130969775;
      public static final int windowFixedHeightMajor = 2130969776;
      public static final int windowFixedHeightMinor = 2130969777;
      public static final int windowFixedWidthMajor = 2130969778;
      public static final int windowFixedWidthMinor = 2130969779;
      public static final int windowMinWidthMajor = 2130969780;
      public static final int windowMinWidthMinor = 2130969781;
      /**
       * windowNoTitle, at 2130969782, holds the largest value. A field added after it keeps the
       * list's ascending order only if its value is larger.
       */
      public static final int windowNoTitle = 2130969782;

      static {
        // Runs once, when the class is initialized on first use of a non-constant member, and
        // assigns each blank final declared above exactly once. The compiler rejects the class if
        // a blank final is left unassigned or assigned twice. The assignments follow declaration
        // order, so adding a bare field means adding its line here too.
        actionBarPopupTheme = 2130968578;
        actionBarSize = 2130968579;
        actionBarStyle = 2130968581;
        actionBarTabStyle = 2130968583;
        actionBarTabTextStyle = 2130968584;
        actionBarTheme = 2130968585;
        actionBarWidgetTheme = 2130968586;
        actionDropDownStyle = 2130968588;
        actionModePopupWindowStyle = 2130968599;
        actionModeStyle = 2130968603;
        actionOverflowButtonStyle = 2130968605;
        actionOverflowMenuStyle = 2130968606;
        alertDialogCenterButtons = 2130968616;
        alertDialogStyle = 2130968617;
        alertDialogTheme = 2130968618;
        autoCompleteTextViewStyle = 2130968638;
        buttonStyle = 2130968749;
        checkboxStyle = 2130968766;
        colorAccent = 2130968820;
        colorButtonNormal = 2130968822;
        colorControlActivated = 2130968823;
        colorControlHighlight = 2130968824;
        colorControlNormal = 2130968825;
        colorPrimary = 2130968833;
        colorSwitchThumbNormal = 2130968841;
        dialogTheme = 2130968932;
        dropDownListViewStyle = 2130968957;
        editTextStyle = 2130968964;
        imageButtonStyle = 2130969148;
        listMenuViewStyle = 2130969288;
        listPopupWindowStyle = 2130969289;
        panelMenuListTheme = 2130969406;
        radioButtonStyle = 2130969485;
        ratingBarStyle = 2130969487;
        searchViewStyle = 2130969534;
        seekBarStyle = 2130969538;
        spinnerStyle = 2130969582;
        switchStyle = 2130969621;
        textColorSearchUrl = 2130969680;
        toolbarNavigationButtonStyle = 2130969724;
        // The last assignment. Once the block finishes, every field in the class holds its final
        // value, and none can change afterward.
        toolbarStyle = 2130969725;
      }
    }
