/*
 * Gives the app one typed handle per setting over a single private SharedPreferences file. The
 * constructor opens that file, then builds every public final field as an IntPref, LongPref,
 * BooleanPref or StringPref bound to the same store and a fixed key string, most with a starting
 * value. Callers read and write through those fields, while prefs stays public for keys without a
 * field, which getTopicsMaxEntries reads directly. The dark theme choice is stored as a
 * DarkThemeSetting constant name and turned back into the enum by the static getDarkThemeSetting,
 * which goes through the PreferenceHolder instance.
 */
package app.settings;

import com.seldetra.sleipnir.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import app.util2.AppUtils;
import app.util2.BooleanPref;
import app.util2.CommonUtils;
import app.util2.IntPref;
import app.util2.LongPref;
import app.util2.StringPref;

/**
 * Every field is final and assigned once in the constructor, so adding a setting means adding both
 * a field and its construction line; the compiler rejects a final field left unassigned.
 */
public final class AppPreferences {
    public final IntPref bookmarkHistoryActivityLastIndex;

    public final BooleanPref allowFileUrl;

    /**
     * The general gesture switch and each per-shape switch below all start true in the
     * constructor.
     */
    public final BooleanPref allGesturesEnable;
    public final BooleanPref gestureEnableSwipeEdge;
    public final BooleanPref gestureEnableS;
    public final BooleanPref gestureEnableU;
    public final BooleanPref gestureEnableRotate2;
    public final BooleanPref gestureEnableRotate;
    public final BooleanPref gestureEnableDiagonal;
    public final BooleanPref gestureEnableUpDownToEdge;
    public final BooleanPref gestureEnableL;
    public final BooleanPref gestureEnableL2;
    public final BooleanPref gestureEnableRevL;
    public final BooleanPref gestureEnableUpRightOrLeft;
    public final BooleanPref gestureEnableFlick;
    /**
     * Gesture actions are stored as action names in text, starting as GESTURE_TOUCH_PAGING,
     * GESTURE_THUMBING and GESTURE_BACK_FORWARD in that order.
     */
    public final StringPref gestureSwipe;
    public final StringPref gestureSwipeFromEdge;
    public final StringPref gestureUpRightOrLeft;

    /**
     * Bookmarks and searches start as IN_BLANK_OR_NEW_TAB, while intents start as IN_NEW_TAB.
     */
    public final StringPref bookmarkOpenedInTab;
    public final StringPref searchOpenedInTab;
    public final StringPref intentOpenedInTab;

    /**
     * The single store every wrapper is built on; it is public so code can reach keys that have no
     * field, as getTopicsMaxEntries does with TOPICS_MAX_ENTRIES.
     */
    public final SharedPreferences prefs;
    public final IntPref screenOrientation;
    public final IntPref nightModeBrightness;
    /**
     * Grouped with smartUpdateTime and smartUpdateFoundNewVersion under the SMART_UPDATE_ key
     * prefix; this version code and lastVersionCode start at 0, and the found flag starts false.
     */
    public final IntPref smartUpdateVersionCode;
    public final IntPref lastVersionCode;
    /**
     * Grouped with fenrirPassLastTime, fenrirPassLastHash and fenrirPassLastJson under the
     * FENRIRPASS_ key prefix; the count starts at 0, and the hash and JSON text start empty.
     */
    public final IntPref fenrirPassFailedCount;
    public final IntPref tabWidthPercent;
    public final IntPref panelBgOpacityPercent;
    public final IntPref activeGroupTabCount;
    public final IntPref textZoomValue;
    public final IntPref minFontSizeValue;
    /**
     * The four Long settings are built from store and key alone; no starting value is passed to
     * them here.
     */
    public final LongPref adBlockCount;
    public final LongPref bookmarkLastSelectedFolderId;
    public final LongPref smartUpdateTime;
    public final LongPref fenrirPassLastTime;
    /**
     * Acceptance is kept both as a flag and as a version number in eulaAcceptedVersion, starting
     * at false and 0.
     */
    public final BooleanPref eulaAccepted;
    public final IntPref eulaAcceptedVersion;
    /**
     * Two parallel sets of clear choices, one ending OnExit and one ending OnSettings, all start
     * false; the exit set has eleven entries, the nine kinds both share plus tab offline data and
     * closing tabs.
     */
    public final BooleanPref clearCacheCheckedOnExit;
    public final BooleanPref clearHistoryCheckedOnExit;
    public final BooleanPref clearCloseHistoryCheckedOnExit;
    public final BooleanPref clearSearchKeywordsCheckedOnExit;
    public final BooleanPref clearCookiesCheckedOnExit;
    public final BooleanPref clearFormDataCheckedOnExit;
    public final BooleanPref clearPasswordsCheckedOnExit;
    public final BooleanPref clearGeoHistoryCheckedOnExit;
    public final BooleanPref clearHtml5StorageCheckedOnExit;
    public final BooleanPref clearTabOfflineDataCheckedOnExit;
    public final BooleanPref closeTabsCheckedOnExit;
    public final BooleanPref clearCacheCheckedOnSettings;
    public final BooleanPref clearHistoryCheckedOnSettings;
    public final BooleanPref clearCloseHistoryCheckedOnSettings;
    public final BooleanPref clearSearchKeywordsCheckedOnSettings;
    public final BooleanPref clearCookiesCheckedOnSettings;
    public final BooleanPref clearFormDataCheckedOnSettings;
    public final BooleanPref clearPasswordsCheckedOnSettings;
    public final BooleanPref clearGeoHistoryCheckedOnSettings;
    public final BooleanPref clearHtml5StorageCheckedOnSettings;
    public final BooleanPref tabRestore;
    public final BooleanPref appWasForeground;
    public final IntPref crashCount;
    public final BooleanPref uiAutoFullscreenOnPortrait;
    public final BooleanPref uiAutoFullscreenOnLandscape;
    public final BooleanPref askWhenExiting;
    public final BooleanPref smartUpdateFoundNewVersion;
    public final BooleanPref showStatusBarInFullscreen;
    public final BooleanPref showNavigationBarInFullscreen;
    public final BooleanPref adjustScreenOrientationWithFullScreenVideo;
    public final BooleanPref showNewTabButton;
    public final BooleanPref titleTypeTab;
    public final BooleanPref alwaysBacklightOn;
    /**
     * Night mode starts off, and its brightness setting, nightModeBrightness, starts at 5.
     */
    public final BooleanPref nightModeEnabled;
    public final BooleanPref detailsEnableHoldAndGo;
    public final BooleanPref customPanelExtendSize;
    public final BooleanPref adBlockEnabled;
    /**
     * Of the five backup choices only backupSettingsChecked starts true; bookmarks, tabs,
     * extensions and autofill start false.
     */
    public final BooleanPref backupSettingsChecked;
    public final BooleanPref backupBookmarksChecked;
    public final BooleanPref backupTabsChecked;
    public final BooleanPref backupExtensionsChecked;
    public final BooleanPref backupAutofillChecked;
    public final BooleanPref detailsAlwaysEnablePlugins;
    public final BooleanPref offlineTab;
    public final BooleanPref alwaysOpenInSameTab;
    public final BooleanPref bookmarkAddQuickly;
    public final BooleanPref bookmarkModified;
    public final BooleanPref lowerTabBar;
    public final BooleanPref detailsEnableScrollGrip;
    public final BooleanPref detailsAskWhenDownloading;
    public final BooleanPref streamingEnabled;
    /**
     * Both cookie flags start true, as do saveFormData and the three security flags below.
     */
    public final BooleanPref privacyAcceptCookies;
    public final BooleanPref privacyBlockThirdPartyCookies;
    public final BooleanPref autoFitPages;
    public final BooleanPref loadWithOverview;
    public final BooleanPref forfceEnableZoom;
    public final BooleanPref saveFormData;
    public final BooleanPref securitySavePassword;
    public final BooleanPref securityWarning;
    public final BooleanPref securityEnableGeolocationInformation;
    public final BooleanPref pickupSearchAccepted;
    public final BooleanPref pickupScoreOrder;
    public final BooleanPref minimizeWhenIntentTabClosed;
    public final BooleanPref displaySearchBookmarkOnNewTabPage;
    public final BooleanPref displayVoiceSearchOnSeachScreen;
    public final BooleanPref useThinTopBar;
    public final BooleanPref topBarShowAuto;
    public final BooleanPref bookmarkLastLocation;

    /**
     * Several text settings hold constant names, for example MEDIUM, MANUAL or VISIT_TIME_DESC,
     * and tabNumberRestriction holds a number as text, starting at "10".
     */
    public final StringPref tabHomeUrl;
    public final StringPref whenClosingCurrentTab;
    public final StringPref viewModeSortType;
    public final StringPref detailsSearchEngineSetting;
    public final StringPref defaultZoom;
    public final StringPref tabNumberRestriction;
    public final StringPref fenrirPassLastHash;
    public final StringPref fenrirPassLastJson;
    public final StringPref backKeyBehavior;
    /**
     * The topics order starts as empty text; the topics entry limit has no field and is read by
     * getTopicsMaxEntries.
     */
    public final StringPref topicsSourceOrderIds;
    public final StringPref detailsLastDownloadDir;
    public final StringPref folderLastGuid;
    public final StringPref folderSortBy;
    public final StringPref fenrirFsSortBy;
    public final StringPref fenrirFsLastGuid;
    /**
     * Holds the name of a DarkThemeSetting constant; getDarkThemeSetting turns it back into the
     * enum.
     */
    public final StringPref darkThemeSetting;

    /**
     * Starts false, while detailsEnableHoldAndGo starts true.
     */
    public final BooleanPref activateHoldAndGoTab;
    public final StringPref lastBackupFolderUri;

    // Settings read by callers that had no field of their own.
    public final BooleanPref imageFilter;
    /**
     * Like imageFilter above, this flag and the flags below start false, except useFavicons, which
     * starts true.
     */
    public final BooleanPref recoverInEmptyPane;
    public final BooleanPref largeTabs;
    public final BooleanPref tabOverlap;
    public final BooleanPref useFavicons;
    public final BooleanPref newTabOption;
    /**
     * The three counters start at 0.
     */
    public final IntPref noticeCount;
    public final IntPref promptCount;
    public final IntPref welcomeCounter;

    /**
     * Needs AppUtils.context set beforehand: the first steps call methods on it, and a null
     * context fails with NullPointerException. PreferenceHolder builds the shared instance when
     * its class is first initialized, so the first use of PreferenceHolder.preferences must come
     * after the context is set.
     */
    public AppPreferences() {
        final Context context = AppUtils.context;
        // The package name plus "_preferences" in private mode is the name Android's
        // PreferenceManager uses for its default store, so a preference screen on the default
        // store sees these same values. prefs is assigned before any wrapper because each one is
        // handed it.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // The setting starts as the platform value that leaves screen orientation to the system.
        screenOrientation = new IntPref(prefs, "SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        nightModeBrightness = new IntPref(prefs, "NIGHT_MODE_BRIGHTNESS", 5);
        bookmarkHistoryActivityLastIndex = new IntPref(prefs, "BOOKMARK_HISTORY_ACTIVITY_LAST_INDEX", 0);
        smartUpdateVersionCode = new IntPref(prefs, "SMART_UPDATE_VERSION_CODE", 0);
        lastVersionCode = new IntPref(prefs, "LAST_VERSION_CODE", 0);
        fenrirPassFailedCount = new IntPref(prefs, "FENRIRPASS_FAILED_COUNT", 0);
        // Tab width, panel background opacity and text zoom all start at 100.
        tabWidthPercent = new IntPref(prefs, "TAB_WIDTH_PERCENT", 100);
        panelBgOpacityPercent = new IntPref(prefs, "PANEL_BG_OPACITY_PERCENT", 100);
        activeGroupTabCount = new IntPref(prefs, "ACTIVE_GROUP_TAB_COUNT", 0);
        textZoomValue = new IntPref(prefs, "TEXT_ZOOM_VALUE", 100);
        minFontSizeValue = new IntPref(prefs, "MIN_FONT_SIZE_VALUE", 1);
        adBlockCount = new LongPref(prefs, "AD_BLOCK_COUNT");
        bookmarkLastSelectedFolderId = new LongPref(prefs, "BOOKMARK_LAST_SELECTED_FOLDER_ID");
        smartUpdateTime = new LongPref(prefs, "SMART_UPDATE_TIME");
        fenrirPassLastTime = new LongPref(prefs, "FENRIRPASS_LAST_TIME");
        // Key strings are what the stored data is filed under: changing one, spelling included,
        // leaves the old value unreached under its former key.
        eulaAccepted = new BooleanPref(prefs, "EULA_ACCEPTED", false);
        eulaAcceptedVersion = new IntPref(prefs, "EULA_ACCEPTED_VERSION", 0);
        clearCacheCheckedOnExit = new BooleanPref(prefs, "CLEAR_CACHE_CHECKED_ON_EXIT", false);
        clearHistoryCheckedOnExit = new BooleanPref(prefs, "CLEAR_HISTORY_CHECKED_ON_EXIT", false);
        clearCloseHistoryCheckedOnExit = new BooleanPref(prefs, "CLEAR_CLOSE_HISTORY_CHECKED_ON_EXIT", false);
        clearSearchKeywordsCheckedOnExit = new BooleanPref(prefs, "CLEAR_SEARCH_KEYWORDS_CHECKED_ON_EXIT", false);
        clearCookiesCheckedOnExit = new BooleanPref(prefs, "CLEAR_COOKIES_CHECKED_ON_EXIT", false);
        clearFormDataCheckedOnExit = new BooleanPref(prefs, "CLEAR_FORM_DATA_CHECKED_ON_EXIT", false);
        clearPasswordsCheckedOnExit = new BooleanPref(prefs, "CLEAR_PASSWORDS_CHECKED_ON_EXIT", false);
        clearGeoHistoryCheckedOnExit = new BooleanPref(prefs, "CLEAR_GEO_HISTORY_CHECKED_ON_EXIT", false);
        clearHtml5StorageCheckedOnExit = new BooleanPref(prefs, "CLEAR_HTML5_STORAGE_CHECKED_ON_EXIT", false);
        clearTabOfflineDataCheckedOnExit = new BooleanPref(prefs, "CLEAR_TAB_OFFLINE_DATA_CHECKED_ON_EXIT", false);
        closeTabsCheckedOnExit = new BooleanPref(prefs, "CLOSE_TABS_CHECKED_ON_EXIT", false);
        clearCacheCheckedOnSettings = new BooleanPref(prefs, "CLEAR_CACHE_CHECKED_ON_SETTINGS", false);
        clearHistoryCheckedOnSettings = new BooleanPref(prefs, "CLEAR_HISTORY_CHECKED_ON_SETTINGS", false);
        clearCloseHistoryCheckedOnSettings = new BooleanPref(prefs, "CLEAR_CLOSE_HISTORY_CHECKED_ON_SETTINGS", false);
        clearSearchKeywordsCheckedOnSettings = new BooleanPref(prefs, "CLEAR_SEARCH_KEYWORDS_CHECKED_ON_SETTINGS", false);
        clearCookiesCheckedOnSettings = new BooleanPref(prefs, "CLEAR_COOKIES_CHECKED_ON_SETTINGS", false);
        clearFormDataCheckedOnSettings = new BooleanPref(prefs, "CLEAR_FORM_DATA_CHECKED_ON_SETTINGS", false);
        clearPasswordsCheckedOnSettings = new BooleanPref(prefs, "CLEAR_PASSWORDS_CHECKED_ON_SETTINGS", false);
        clearGeoHistoryCheckedOnSettings = new BooleanPref(prefs, "CLEAR_GEO_HISTORY_CHECKED_ON_SETTINGS", false);
        clearHtml5StorageCheckedOnSettings = new BooleanPref(prefs, "CLEAR_HTML5_STORAGE_CHECKED_ON_SETTINGS", false);
        // tabRestore starts true, unlike every clear flag above it.
        tabRestore = new BooleanPref(prefs, "TAB_RESTORE", true);
        appWasForeground = new BooleanPref(prefs, "APP_WAS_FOREGROUND", false);
        crashCount = new IntPref(prefs, "CRASH_COUNT", 0);
        uiAutoFullscreenOnPortrait = new BooleanPref(prefs, "UI_AUTO_FULLSCREEN_ON_PORTRAIT", false);
        // The starting value is worked out once per construction from the screen: on a large
        // screen isLargeScreen() is true, so the landscape flag starts false; otherwise it starts
        // true.
        uiAutoFullscreenOnLandscape = new BooleanPref(prefs, "UI_AUTO_FULLSCREEN_ON_LANDSCAPE", !AppUtils.isLargeScreen());
        askWhenExiting = new BooleanPref(prefs, "ASK_WHEN_EXITING", true);
        smartUpdateFoundNewVersion = new BooleanPref(prefs, "SMART_UPDATE_FOUND_NEW_VERSION", false);
        showStatusBarInFullscreen = new BooleanPref(prefs, "SHOW_STATUS_BAR_IN_FULLSCREEN", false);
        showNavigationBarInFullscreen = new BooleanPref(prefs, "SHOW_NAVIGATION_BAR_IN_FULLSCREEN", false);
        adjustScreenOrientationWithFullScreenVideo = new BooleanPref(prefs, "ADJUST_SCREEN_ORIENTATION_WITH_FULL_SCREEN_VIDEO", true);
        showNewTabButton = new BooleanPref(prefs, "SHOW_NEW_TAB_BUTTON", true);
        titleTypeTab = new BooleanPref(prefs, "TITLE_TYPE_TAB", true);
        alwaysBacklightOn = new BooleanPref(prefs, "ALWAYS_BACKLIGHT_ON", false);
        nightModeEnabled = new BooleanPref(prefs, "NIGHT_MODE_ENABLED", false);
        // The order of these construction lines carries no meaning apart from prefs coming first,
        // since each wrapper gets only prefs and constants.
        allGesturesEnable = new BooleanPref(prefs, "ALL_GESTURES_ENABLE", true);
        detailsEnableHoldAndGo = new BooleanPref(prefs, "DETAILS_ENABLE_HOLD_AND_GO", true);
        customPanelExtendSize = new BooleanPref(prefs, "CUSTOM_PANEL_EXTEND_SIZE", false);
        adBlockEnabled = new BooleanPref(prefs, "AD_BLOCK_ENABLED", false);
        backupSettingsChecked = new BooleanPref(prefs, "BACKUP_SETTINGS_CHECKED", true);
        backupBookmarksChecked = new BooleanPref(prefs, "BACKUP_BOOKMARKS_CHECKED", false);
        backupTabsChecked = new BooleanPref(prefs, "BACKUP_TABS_CHECKED", false);
        backupExtensionsChecked = new BooleanPref(prefs, "BACKUP_EXTENSIONS_CHECKED", false);
        backupAutofillChecked = new BooleanPref(prefs, "BACKUP_AUTOFILL_CHECKED", false);
        detailsAlwaysEnablePlugins = new BooleanPref(prefs, "DETAILS_ALWAYS_ENABLE_PLUGINS", false);
        // offlineTab, and forfceEnableZoom further down, start true only when
        // CommonUtils.isLollipopMr1OrLater() returns true on the device at construction, and false
        // otherwise.
        offlineTab = new BooleanPref(prefs, "OFFLINE_TAB", CommonUtils.isLollipopMr1OrLater());
        allowFileUrl = new BooleanPref(prefs, "ALLOW_FILE_URL", false);
        alwaysOpenInSameTab = new BooleanPref(prefs, "ALWAYS_OPEN_IN_SAME_TAB", true);
        bookmarkAddQuickly = new BooleanPref(prefs, "BOOKMARK_ADD_QUICKLY", false);
        bookmarkModified = new BooleanPref(prefs, "BOOKMARK_MODIFIED", false);
        lowerTabBar = new BooleanPref(prefs, "LOWER_TAB_BAR", false);
        detailsEnableScrollGrip = new BooleanPref(prefs, "DETAILS_ENABLE_SCROLL_GRIP", true);
        gestureEnableSwipeEdge = new BooleanPref(prefs, "GESTURE_ENABLE_SWIPE_EDGE", true);
        detailsAskWhenDownloading = new BooleanPref(prefs, "DETAILS_ASK_WHEN_DOWNLOADING", true);
        streamingEnabled = new BooleanPref(prefs, "STREAMING_ENABLED", true);
        gestureEnableS = new BooleanPref(prefs, "GESTURE_ENABLE_S", true);
        gestureEnableU = new BooleanPref(prefs, "GESTURE_ENABLE_U", true);
        gestureEnableRotate2 = new BooleanPref(prefs, "GESTURE_ENABLE_ROTATE2", true);
        gestureEnableRotate = new BooleanPref(prefs, "GESTURE_ENABLE_ROTATE", true);
        gestureEnableDiagonal = new BooleanPref(prefs, "GESTURE_ENABLE_DIAGONAL", true);
        gestureEnableUpDownToEdge = new BooleanPref(prefs, "GESTURE_ENABLE_UP_DOWN_TO_EDGE", true);
        gestureEnableL = new BooleanPref(prefs, "GESTURE_ENABLE_L", true);
        gestureEnableL2 = new BooleanPref(prefs, "GESTURE_ENABLE_L2", true);
        gestureEnableRevL = new BooleanPref(prefs, "GESTURE_ENABLE_REV_L", true);
        gestureEnableUpRightOrLeft = new BooleanPref(prefs, "GESTURE_ENABLE_UP_RIGHT_OR_LEFT", true);
        gestureEnableFlick = new BooleanPref(prefs, "GESTURE_ENABLE_FLICK", true);
        privacyAcceptCookies = new BooleanPref(prefs, "PRIVACY_ACCEPT_COOKIES", true);
        privacyBlockThirdPartyCookies = new BooleanPref(prefs, "PRIVACY_BLOCK_THIRD_PARTY_COOKIES", true);
        autoFitPages = new BooleanPref(prefs, "AUTO_FIT_PAGES", true);
        loadWithOverview = new BooleanPref(prefs, "LOAD_WITH_OVERVIEW", true);
        forfceEnableZoom = new BooleanPref(prefs, "FORFCE_ENABLE_ZOOM", CommonUtils.isLollipopMr1OrLater());
        saveFormData = new BooleanPref(prefs, "SAVE_FORM_DATA", true);
        securitySavePassword = new BooleanPref(prefs, "SECURITY_SAVE_PASSWORD", true);
        securityWarning = new BooleanPref(prefs, "SECURITY_WARNING", true);
        securityEnableGeolocationInformation = new BooleanPref(prefs, "SECURITY_ENABLE_GEOLOCATION_INFORMATION", true);
        pickupSearchAccepted = new BooleanPref(prefs, "PICKUP_SEARCH_ACCEPTED", false);
        pickupScoreOrder = new BooleanPref(prefs, "PICKUP_SCORE_ORDER", true);
        minimizeWhenIntentTabClosed = new BooleanPref(prefs, "MINIMIZE_WHEN_INTENT_TAB_CLOSED", true);
        displaySearchBookmarkOnNewTabPage = new BooleanPref(prefs, "DISPLAY_SEARCH_BOOKMARK_ON_NEW_TAB_PAGE", true);
        displayVoiceSearchOnSeachScreen = new BooleanPref(prefs, "DISPLAY_VOICE_SEARCH_ON_SEACH_SCREEN", false);
        useThinTopBar = new BooleanPref(prefs, "USE_THIN_TOP_BAR", false);
        topBarShowAuto = new BooleanPref(prefs, "TOP_BAR_SHOW_AUTO", false);
        bookmarkLastLocation = new BooleanPref(prefs, "BOOKMARK_LAST_LOCATION", true);
        // The home URL starts from a string resource looked up once, here; a later locale or
        // resource change does not reach this instance's starting value, since only the resulting
        // String is passed on.
        tabHomeUrl = new StringPref(prefs, "TAB_HOME_URL", AppUtils.context.getString(R.string.default_home_url), 1);
        whenClosingCurrentTab = new StringPref(prefs, "WHEN_CLOSING_CURRENT_TAB", "FOCUS_RIGHT_TAB", 1);
        viewModeSortType = new StringPref(prefs, "VIEW_MODE_SORT_TYPE", "", 1);
        detailsSearchEngineSetting = new StringPref(prefs, "DETAILS_SEARCH_ENGINE_SETTING", "", 1);
        defaultZoom = new StringPref(prefs, "DEFAULT_ZOOM", "MEDIUM", 1);
        tabNumberRestriction = new StringPref(prefs, "TAB_NUMBER_RESTRICTION", "10", 1);
        fenrirPassLastHash = new StringPref(prefs, "FENRIRPASS_LAST_HASH", "", 1);
        fenrirPassLastJson = new StringPref(prefs, "FENRIRPASS_LAST_JSON", "", 1);
        backKeyBehavior = new StringPref(prefs, "BACK_KEY_BEHAVIOR", "", 1);
        gestureSwipe = new StringPref(prefs, "GESTURE_SWIPE", "GESTURE_TOUCH_PAGING", 1);
        gestureSwipeFromEdge = new StringPref(prefs, "GESTURE_SWIPE_FROM_EDGE", "GESTURE_THUMBING", 1);
        gestureUpRightOrLeft = new StringPref(prefs, "GESTURE_UP_RIGHT_OR_LEFT", "GESTURE_BACK_FORWARD", 1);
        topicsSourceOrderIds = new StringPref(prefs, "TOPICS_SOURCE_ORDER_IDS", "", 1);
        // The last download directory and the two last GUIDs start from null, whereas every other
        // text setting starts from some text, even if empty.
        detailsLastDownloadDir = new StringPref(prefs, "DETAILS_LAST_DOWNLOAD_DIR", null, 1);
        folderLastGuid = new StringPref(prefs, "FOLDER_LAST_GUID", null, 1);
        folderSortBy = new StringPref(prefs, "FOLDER_SORT_BY", "MANUAL", 1);
        fenrirFsSortBy = new StringPref(prefs, "FENRIRFS_SORT_BY", "VISIT_TIME_DESC", 1);
        fenrirFsLastGuid = new StringPref(prefs, "FENRIRFS_LAST_GUID", null, 1);
        bookmarkOpenedInTab = new StringPref(prefs, "BOOKMARK_OPENED_IN_TAB", "IN_BLANK_OR_NEW_TAB", 1);
        searchOpenedInTab = new StringPref(prefs, "SEARCH_OPENED_IN_TAB", "IN_BLANK_OR_NEW_TAB", 1);
        intentOpenedInTab = new StringPref(prefs, "INTENT_OPENED_IN_TAB", "IN_NEW_TAB", 1);
        // Stored as the constant's name, so the starting text equals "ENABLED_EXCEPT_WEB";
        // renaming a DarkThemeSetting constant leaves older stored names unmatched, and
        // getDarkThemeSetting then returns null for them.
        darkThemeSetting = new StringPref(prefs, "DARK_THEME_SETTING", DarkThemeSetting.ENABLED_EXCEPT_WEB.name(), 1);
        activateHoldAndGoTab = new BooleanPref(prefs, "ACTIVATE_HOLD_AND_GO_TAB", false);
        lastBackupFolderUri = new StringPref(prefs, "LAST_BACKUP_FOLDER_URI", "", 1);
        imageFilter = new BooleanPref(prefs, "IMAGE_FILTER", false);
        recoverInEmptyPane = new BooleanPref(prefs, "RECOVER_IN_EMPTY_PANE", false);
        largeTabs = new BooleanPref(prefs, "LARGE_TABS", false);
        tabOverlap = new BooleanPref(prefs, "TAB_OVERLAP", false);
        useFavicons = new BooleanPref(prefs, "USE_FAVICONS", true);
        newTabOption = new BooleanPref(prefs, "NEW_TAB_OPTION", false);
        noticeCount = new IntPref(prefs, "NOTICE_COUNT", 0);
        promptCount = new IntPref(prefs, "PROMPT_COUNT", 0);
        welcomeCounter = new IntPref(prefs, "WELCOME_COUNTER", 0);
    }

    //--------------------------------------------------------------------------------------------

    public static int darkThemeOrder(DarkThemeSetting value) {
        // Sorts the settings into two groups: ENABLED and ENABLED_EXCEPT_WEB give -1, while
        // DISABLED gives 1, as does null, since null equals neither constant and falls to the last
        // line.
        if (value == DarkThemeSetting.ENABLED || value == DarkThemeSetting.ENABLED_EXCEPT_WEB) return -1;
        return 1;
    }

    /**
     * Returns 5, 10, 20 or 30 and nothing else.
     */
    public int getTopicsMaxEntries() {
        // No wrapper exists for TOPICS_MAX_ENTRIES, so the name is read from prefs and mapped to a
        // count; a missing key uses TOPICS_05_ENTRIES and yields 5. A stored non-string value
        // under this key makes getString throw ClassCastException.
        switch (prefs.getString("TOPICS_MAX_ENTRIES", "TOPICS_05_ENTRIES")) {
            case "TOPICS_10_ENTRIES":
                return 10;
            case "TOPICS_20_ENTRIES":
                return 20;
            case "TOPICS_30_ENTRIES":
                return 30;
            case "TOPICS_05_ENTRIES":
            // Unknown names share the 5 result: TOPICS_20_ENTRIES gives 20, but TOPICS_15_ENTRIES
            // or any other unlisted text gives 5.
            default:
                return 5;
        }
    }

    /**
     * Returns the stored dark theme setting, or null if the stored value is not a known constant.
     */
    public static DarkThemeSetting getDarkThemeSetting() {
        // Static, so it always reads through the PreferenceHolder instance, even when written as a
        // call on another AppPreferences object.
        final var value = PreferenceHolder.preferences.darkThemeSetting.getValue();
        DarkThemeSetting setting = null;
        try {
            // valueOf wants an exact, case-sensitive constant name: "ENABLED" gives ENABLED,
            // "enabled" throws IllegalArgumentException, and null throws NullPointerException; the
            // catch swallows both, leaving setting null.
            setting = DarkThemeSetting.valueOf(value);
        } catch (Exception ignored) {
        }
        return setting;
    }
}
