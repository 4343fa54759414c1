/*
 * Keeps every known search engine in a map keyed by its URL template, where %1$s marks where the
 * query goes, and picks the engine a search should use. The constructor registers all engines
 * once. findEngine then reads the stored preference or falls back by locale, and it returns the
 * map's own instances, so callers can compare engines by identity. Which shopping template is
 * registered, and with which options, depends on the build checks in AppUtils.
 */
package app.search2;

import java.util.HashMap;
import java.util.Locale;

import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import com.seldetra.sleipnir.R;

public final class SearchEngineRegistry {
    public static final AppNavigator log;
    /**
     * Chosen once at class load. isSpecialBuild or isNgpBuild gives the plain template, a "_test"
     * package suffix gives the test-tagged one, and anything else gives the third.
     */
    public static final String amazonSearchUrl;
    /**
     * Raw map from URL template to SearchEngine; adding a template that is already present
     * replaces the earlier engine.
     */
    public final HashMap engineMap = new HashMap();

    static {
        log = AppNavigator.INSTANCE;
        amazonSearchUrl = (AppUtils.isSpecialBuild() || AppUtils.isNgpBuild()) ? "https://www.amazon.co.jp/s?k=%1$s" : "_test".equals(AppUtils.getPackageSuffix()) ? "https://www.amazon.co.jp/gp/search?ie=UTF8&tag=ASSOCIATE_TAG_TEST&linkCode=ur2&linkId=LINK_ID_TEST&camp=247&creative=1211&index=aps&keywords=%1$s" : "https://www.amazon.co.jp/gp/search?ie=UTF8&tag=ASSOCIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=247&creative=1211&index=aps&keywords=%1$s";
    }
    /**
     * Key of the engine the page's "search selection" item uses; that item is offered only under a
     * Japanese locale outside the special and Ngp builds, where this is the shopping search above.
     */
    public static final String regionalEngineKey = amazonSearchUrl;

    public SearchEngineRegistry() {
        addEngine("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ss&q=%1$s", R.string.SEARCH_ENGINE_DEFAULT_NAME, R.drawable.icon_se_default);
        addEngine("https://search.yahoo.co.jp/search?ei=UTF-8&fr=slm-and&p=%1$s", R.string.SEARCH_ENGINE_DEFAULT_NAME, R.drawable.icon_se_y);
        addEngine("https://search.yahoo.co.jp/search?ei=UTF-8&fr=sleipnir_ext&p=%1$s", R.string.SEARCH_ENGINE_DEFAULT_NAME, R.drawable.icon_se_y);
        addEngineWithOptions("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ya&q=%1$s", R.string.YAHOO_JAPAN_TITLE, R.drawable.icon_se_y, null, true, R.string.DISABLED_SUMMARY, R.string.DISABLE_PRIVACY_INFO, R.string.DISABLE_PRIVACY_TITLE);
        addEngine("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ym&q=%1$s", R.string.YAHOO_TITLE, R.drawable.icon_se_y);
        addEngineWithOptions("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ys&q=%1$s", R.string.YAHOO_JAPAN_TITLE_SHOPPING, R.drawable.icon_se_y, null, true, R.string.DISABLED_SUMMARY, R.string.DISABLE_PRIVACY_INFO, R.string.DISABLE_PRIVACY_TITLE);
        addEngine("https://search.yahoo.co.jp/realtime/search?ei=UTF-8&fr=rts_slpnr&rkf=1&p=%1$s", R.string.YAHOO_JAPAN_TITLE_SOCIAL_SEARCH, R.drawable.icon_se_y);
        // These builds register the shopping template without the app package and link options
        // that other builds get.
        if (AppUtils.isSpecialBuild() || AppUtils.isNgpBuild()) {
            addEngine(amazonSearchUrl, R.string.AMAZON_TITLE, R.drawable.icon_se_amazon_jp);
        } else {
            addEngineWithOptions(amazonSearchUrl, R.string.AMAZON_JP_TITLE, R.drawable.icon_se_amazon_jp, "com.amazon.mShop.android.shopping", true, R.string.DISABLED_SUMMARY, R.string.DISABLE_PRIVACY_INFO_AMAZON, R.string.OPEN_IN_APP);
        }
        addEngineWithOptions("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=r&q=%1$s", R.string.RAKUTEN_TITLE, R.drawable.icon_se_r, null, true, R.string.DISABLED_SUMMARY, R.string.DISABLE_PRIVACY_INFO_RAKUTEN, R.string.DISABLE_PRIVACY_TITLE2);
        addEngine("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=an&q=%1$s", R.string.ANSWERS_TITLE, R.drawable.icon_se_answers);
        addEngine("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=w&q=%1$s", R.string.WIKIPEDIA_TITLE, R.drawable.icon_se_wikipedia);
        addEngine("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=k&q=%1$s", R.string.KOBE_TITLE, R.drawable.icon_se_kobe);
        addEngine("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=yt&q=%1$s", R.string.TAVEL_TITLE, R.drawable.icon_se_yt);
        addEngine("https://www.google.co.jp/m?q=%1$s", R.string.GOOGLE_TITLE, R.drawable.icon_se_google);
        addEngine("https://www.google.com/m?q=%1$s", R.string.GOOGLE_TITLE, R.drawable.icon_se_google);
        addEngine("https://www.bing.com/search?q=%1$s", R.string.BING_TITLE, R.drawable.icon_se_bing);
        addEngine("https://m.baidu.com/s?word=%1$s", R.string.BAIDU_TITLE, R.drawable.icon_se_baidu);
        addEngine("https://www.amazon.com/gp/aw/s/?k=%1$s", R.string.AMAZON_TITLE, R.drawable.icon_se_amazon_jp);
        addEngine("https://en.wikipedia.org/wiki/Special:Search?search=%1$s", R.string.WIKIPEDIA_TITLE, R.drawable.icon_se_wikipedia);
        addEngine("https://duckduckgo.com/?q=%1$s", R.string.DUCKDUCKGO_TITLE, R.drawable.icon_se_duckduckgo);
    }

    /**
     * Registers an engine with no extra value, needsLink false and all three optional resources
     * set to 0.
     */
    public final void addEngine(String str, int i, int i2) {
        addEngineWithOptions(str, i, i2, null, false, 0, 0, 0);
    }

    /**
     * The last three ints land in hintRes, summaryRes and idRes, in that order.
     */
    public final void addEngineWithOptions(String str, int i, int i2, String str2, boolean z, int i3, int i4, int i5) {
        this.engineMap.put(str, new SearchEngine(str, i, i2, str2, z, i3, i4, i5));
    }

    public final SearchEngine findEngine(boolean z) {
        // The stored preference is consulted only outside a Japanese locale or in the special
        // build; a preference that matches no key also yields null here.
        SearchEngine searchEngine = (!CommonUtils.isJapaneseLocale() || AppUtils.isSpecialBuild()) ? (SearchEngine) this.engineMap.get(PreferenceHolder.preferences.detailsSearchEngineSetting.getValue()) : null;
        if (searchEngine == null) {
            // Fallbacks by locale: a Japanese locale gets the first-registered template, an exact
            // Locale.CHINA match gets its own template, and every other locale gets a third one.
            if (CommonUtils.isJapaneseLocale()) {
                searchEngine = (SearchEngine) this.engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ss&q=%1$s");
            } else {
                if (Locale.getDefault().equals(Locale.CHINA)) {
                    searchEngine = (SearchEngine) this.engineMap.get("https://m.baidu.com/s?word=%1$s");
                } else {
                    searchEngine = (SearchEngine) this.engineMap.get("https://www.google.com/m?q=%1$s");
                }
            }
        }
        // When z is true, the second-registered template is swapped for the third, which shares
        // its name and icon; the == check works because each key maps to one instance. Example: a
        // special build with the preference set to the second template and z true returns the
        // third template's engine.
        return (z && searchEngine == this.engineMap.get("https://search.yahoo.co.jp/search?ei=UTF-8&fr=slm-and&p=%1$s")) ? (SearchEngine) this.engineMap.get("https://search.yahoo.co.jp/search?ei=UTF-8&fr=sleipnir_ext&p=%1$s") : searchEngine;
    }
}
