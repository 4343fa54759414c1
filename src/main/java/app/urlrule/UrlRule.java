/*
 * Represents one URL rule, which either applies a user agent or opens matching URLs in a given
 * app, together with the static tables and helpers used to edit and apply rules. applyRule turns a
 * source URL and a RuleType into a wildcard urlPattern and a score that ranks more specific
 * patterns higher, and save copies the fields into a SaveRuleTask queued on the database executor.
 * resolveApps lists the apps that can view a URL, and openUrl builds an intent for the rule's app,
 * with special handling for YouTube watch links and for one hard-coded package whose URLs are
 * rewritten through gnaviPattern.
 */
package app.urlrule;

import android.content.Context;
import com.seldetra.sleipnir.R;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import actionable.EventHandler;

import anim.AnimUtils;

import app.settings.AppNavigator;
import app.settings.StringPair;

import app.util2.AppUtils;
import app.util2.DeferredAction;

import base.BaseDialog;

public final class UrlRule {
    public static final AppNavigator navigator = AppNavigator.INSTANCE;
    /**
     * Indexed by RuleType ordinal in matchingTypeOptions, so its order and length must match
     * RuleType.values().
     */
    public static final int[] matchingTypeLabels = {
            R.string.url_rule_matching_type_url,
            R.string.url_rule_matching_type_site,
            R.string.url_rule_matching_type_containing_host,
            R.string.url_rule_matching_type_custom};
    public static final int[] matchingTypeIcons = {
            R.drawable.ic_domain,
            R.drawable.ic_link,
            R.drawable.ic_domain,
            R.drawable.ic_domain,
            R.drawable.ic_domain,
            R.drawable.ic_whatshot,
            R.drawable.ic_whatshot,
            R.drawable.ic_whatshot,
            R.drawable.ic_link};
    /**
     * Parallel to userAgents: userAgentOptions and getLabel pair entry i of one with entry i of
     * the other, so both arrays need the same length and order.
     */
    public static final int[] userAgentLabels = {
            R.string.user_agent_default,
            R.string.user_agent_sleipnir_pc,
            R.string.user_agent_sleipnir,
            R.string.user_agent_iphone,
            R.string.user_agent_ipad,
            R.string.user_agent_docomo,
            R.string.user_agent_au,
            R.string.user_agent_softbank,
            R.string.common_custom};
    /**
     * Entries 1 and 2 are computed items; entry 1 is the PC agent that SaveRuleTask and
     * resolveUserAgent recognise. The last entry, built from null, is the custom slot that
     * userAgentIndex falls back to for any unlisted agent.
     */
    public static final BaseDialog[] userAgents = {
            new LabelItem(""),
            new UserAgentItem(0),
            new UserAgentItem(1),
            new LabelItem("Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1"),
            new LabelItem("Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1"),
            new LabelItem("DoCoMo/2.0 N904i(c100;TB;W24H16)"),
            new LabelItem("KDDI-SN3K UP.Browser/6.2.0.7.3.129 (GUI) MMP/2.0"),
            new LabelItem("SoftBank/1.0/934SH/SHJ001/SN240026183032291 Browser/NetFront/3.5 Profile/MIDP-2.0 Configuration/CLDC-1.1"),
            new LabelItem(null)};
    /**
     * Group 1 captures the video id after v=; for a watch URL whose query is v=abc&t=1 it yields
     * abc.
     */
    public static final Pattern youtubeWatchPattern = Pattern.compile(".*://[^.]+.youtube.com/.*watch[^/]*[?&]v=([^&/]+).*");
    /**
     * Group 2 is a path segment starting with k; for a path /a/k123/menu it yields k123.
     */
    public static final Pattern gnaviPattern = Pattern.compile(".*://[^.]+.gnavi.co.jp(/|/.*/)(k\\w+)(/.*|$)");
    public static final Pattern schemePattern = Pattern.compile("^([^:]+://[^*?/]+/)");
    public final Boolean isTemporary;
    public Long id;
    public String urlPattern;
    public String originalUrl;
    public String matchingType;
    public String userAgent;
    public String appPackage;
    public String appActivity;
    /**
     * Packed ranking from applyRule: slash count in the bits above 16, literal character count
     * capped at 65535 in the low 16 bits.
     */
    public Long score;
    public Long addTime;
    public Boolean enabled;

    /**
     * Returns the text of userAgents entry i, so i must lie in 0..8.
     */
    public static final String userAgentAt(int i) {
        return userAgents[i].getText();
    }

    /**
     * Sets matchingType and urlPattern from the type, then scores the pattern by the literal
     * characters and slashes left after wildcards and bracket expressions are removed.
     */
    public static final void applyRule(UrlRule rule, RuleType type, String s) {
        rule.matchingType = type.name();
        String ruleUrl = buildPattern(rule.originalUrl, type, s);
        rule.urlPattern = ruleUrl;

        // count literal characters (ignoring wildcards and bracket expressions)
        StringBuilder literalChars = new StringBuilder(ruleUrl.length());
        for (int i = 0; i < ruleUrl.length(); ++i) {
            char c = ruleUrl.charAt(i);
            // Wildcards add nothing to the score.
            if (c == '*' || c == '?')
                continue;
            // A bracket expression is skipped whole up to its closing bracket and adds nothing;
            // without a closing bracket the rest of the pattern is skipped.
            if (c == '[') {
                int closeIndex = i + 1;
                for (; closeIndex < ruleUrl.length(); ++closeIndex) {
                    char cc = ruleUrl.charAt(closeIndex);
                    if (cc == ']')
                        break;
                    // An escaped character is stepped over so that an escaped closing bracket does
                    // not end the expression.
                    if (cc == '\\') {
                        i++;
                        closeIndex++;
                    }
                }
                // Setting i to the closing bracket lets the loop increment step past it.
                i = closeIndex;
                continue;
            }
            // An escaped character counts once as itself; a trailing lone backslash counts as a
            // backslash.
            if (c == '\\' && i + 1 < ruleUrl.length())
                c = ruleUrl.charAt(++i);
            literalChars.append(c);
        }

        // count path segments
        int pathSegments = 0;
        // Counts every slash in the literal text, including the two after the scheme colon.
        for (int offset = 0; ; ) {
            int slashIndex = literalChars.indexOf("/", offset);
            if (slashIndex < 0)
                break;
            ++pathSegments;
            offset = slashIndex + 1;
        }

        long score = (literalChars.length() > 65535) ? 65535 : literalChars.length();
        rule.score = (((long) pathSegments) << 16) + score;
    }

    /**
     * Builds one choice per RuleType, labelled from matchingTypeLabels at the same index.
     */
    public static final RuleTarget[] matchingTypeOptions(Context context) {
        RuleType[] values = RuleType.values();
        RuleTarget[] items = new RuleTarget[values.length];
        for (int i = 0; i < values.length; ++i) {
            RuleType value = values[i];
            String label = context.getString(matchingTypeLabels[i]);
            items[i] = new RuleTarget(value, label);
        }
        return items;
    }

    /**
     * Builds one choice per userAgentLabels entry, with the value taken from userAgents at the
     * same index.
     */
    public static final RuleTarget[] userAgentOptions(Context context) {
        RuleTarget[] items = new RuleTarget[userAgentLabels.length];
        for (int i = 0; i < userAgentLabels.length; ++i) {
            String label = context.getString(userAgentLabels[i]);
            RuleTarget target = new RuleTarget(0);
            target.label = label;
            target.value = userAgentAt(i);
            items[i] = target;
        }
        return items;
    }

    public static final String stripWildcardScheme(String url) {
        return url.replaceFirst("^\\*://", "");
    }

    /**
     * Picks by RuleType ordinal: 0 returns the source URL unchanged, 1 and 2 derive a host-wide
     * pattern from it, and 3 uses the custom text in url instead. A null source is treated as
     * empty.
     */
    public static final String buildPattern(String s, RuleType type, String url) {
        if (s == null)
            s = "";
        switch (type.ordinal()) {
            case 0:
                return s;
            case 1:
                return "*://" + s.replaceFirst(".*://", "").replaceFirst("/.*", "/*");
            case 2:
                return "*://" + s.replaceFirst(".*://[^.]*", "*").replaceFirst("/.*", "/*");
            case 3:
                if (!url.contains("://"))
                    url = "*://" + url;
                return url;
            default:
                return s;
        }
    }

    /**
     * Converts a watch URL into a vnd.youtube: URI with the captured id, for example
     * vnd.youtube:abc, and returns null when the pattern does not match.
     */
    public static final String youtubeVideoUri(String url) {
        Matcher matcher = youtubeWatchPattern.matcher(url);
        if (matcher.find())
            return "vnd.youtube:" + matcher.group(1);
        return null;
    }

    /**
     * Returns (package, activity) targets that can view url, adding the YouTube app through its
     * video URI when the plain query missed it, then putting preferredApp first.
     */
    public static final AppTarget[] resolveApps(String url, StringPair preferredApp) {
        ArrayList<StringPair> activities = new ArrayList<>();
        PackageManager pm = AppUtils.context.getPackageManager();

        // list apps by default URI
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // MATCH_ALL exists only from API 23, so older releases query with MATCH_DEFAULT_ONLY.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PackageManager.MATCH_ALL : PackageManager.MATCH_DEFAULT_ONLY;
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, flags))
            activities.add(new StringPair(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));

        // additionally list apps supporting converted URI
        if (url != null && url.contains("youtube.com")) {
            String videoUrl = youtubeVideoUri(url);
            if (!TextUtils.isEmpty(videoUrl)) {
                boolean youTubeInstalled = false;
                for (StringPair p : activities) {
                    if (TextUtils.equals(p.first, "com.google.android.youtube")) {
                        youTubeInstalled = true;
                        break;
                    }
                }
                // The video URI query runs only when the web URL query did not already return the
                // YouTube app, so that app is not listed twice.
                if (!youTubeInstalled) {
                    List<ResolveInfo> resolveInfos =
                            pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)), PackageManager.MATCH_ALL);
                    if (resolveInfos != null) for (ResolveInfo resolveInfo : resolveInfos) {
                        // Only the YouTube package is taken from this query; other handlers of the
                        // video scheme are ignored.
                        if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.google.android.youtube"))
                            activities.add(new StringPair(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    }
                }
            }
        }

        // preferred app
        if (preferredApp != null) {
            ArrayList<StringPair> sorted = new ArrayList<>();
            // put preferred app first
            sorted.add(preferredApp);
            // append other apps, skip duplicate
            for (StringPair p : activities) {
                // Every entry with the preferred package is dropped whatever its activity, so that
                // package appears exactly once, first, even when the query did not return it.
                if (!preferredApp.first.equals(p.first))
                    sorted.add(p);
            }
            activities = sorted;
        }

        // to array
        AppTarget[] array = new AppTarget[activities.size()];
        for (int i = 0; i < activities.size(); ++i) {
            StringPair p = activities.get(i);
            array[i] = new AppTarget(p);
        }
        return array;
    }

    /**
     * Creates an unsaved, enabled rule with no id and matching type BY_URL; pattern, app and score
     * stay null until callers set them.
     */
    public static final UrlRule createUrlRule(String userAgent, boolean isTemporary) {
        return new UrlRule(null, null, null,
                "BY_URL", userAgent, null, null,
                null, null, null, true, isTemporary);
    }

    /**
     * Takes the current time as updateTime, and as addTime on first save, then queues the write;
     * the field values are copied into the task now, so later edits to this rule do not affect
     * this write.
     */
    public final void save(UrlRuleDatabase ruleStore) {
        long currentTimeMillis = System.currentTimeMillis();
        // addTime is set only once, so saving again keeps the creation time while updateTime
        // moves.
        if (addTime == null)
            addTime = Long.valueOf(currentTimeMillis);
        ruleStore.executor.submit(new SaveRuleTask(ruleStore, id, urlPattern, originalUrl, matchingType, userAgent,
                appPackage, appActivity, score, addTime, Long.valueOf(currentTimeMillis),
                enabled, this)).then(new EventHandler(15, this));
    }

    /**
     * null means the rule sets no agent, and an empty agent is replaced by
     * AppUtils.getSleipnirUserAgent().
     */
    public final String getUserAgent() {
        if (userAgent == null)
            return null;
        if (userAgent.length() == 0)
            return AppUtils.getSleipnirUserAgent();
        return userAgent;
    }

    /**
     * Returns the index of the userAgents entry whose text equals userAgent, or the last index, 8,
     * when none matches.
     */
    public final int userAgentIndex() {
        int i = 0;
        while (true) {
            if (i < userAgents.length) {
                if (TextUtils.equals(userAgent, userAgents[i].getText()))
                    break;
                i++;
                continue;
            }
            i = -1;
            break;
        }
        // A failed search leaves -1, which becomes the last (custom) index.
        if (i < 0 || i >= userAgents.length)
            i = userAgents.length - 1;
        return i;
    }

    /**
     * A rule with a user agent is labelled by the agent's name; otherwise by the app's label,
     * which becomes <Unknown> when the package is null or not installed.
     */
    public final String getLabel() {
        if (userAgent != null) {
            Context context = AppUtils.context;
            return context.getString(R.string.url_rule_label_user_agent,
                    context.getString(userAgentLabels[userAgentIndex()]));
        }
        Context context = AppUtils.context;
        PackageManager pm = context.getPackageManager();
        String appLabel;
        try {
            if (appPackage != null)
                appLabel = pm.getApplicationLabel(pm.getApplicationInfo(appPackage, 0)).toString();
            else
                appLabel = "<Unknown>";
        } catch (PackageManager.NameNotFoundException e) {
            appLabel = "<Unknown>";
        }
        String label = context.getString(R.string.url_rule_label_app, appLabel);
        if (label == null)
            label = "<Unknown>";
        return label;
    }

    /**
     * Tries, in order, a YouTube video URI, a rewritten URL for the hard-coded package, and then
     * the URL sent to the rule's package and activity. It launches only if the intent resolves,
     * posting a DeferredAction with the rule's label first, and returns whether an app was
     * started.
     */
    public final boolean openUrl(String url) {
        Intent intent = null;
        // The video intent names no component, so any handler of that scheme can take it; the
        // YouTube default rules store an empty activity.
        if (!TextUtils.isEmpty(appPackage) && "com.google.android.youtube".equals(appPackage)) {
            String videoUri = youtubeVideoUri(url);
            if (!TextUtils.isEmpty(videoUri))
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUri));
        }
        // ぐるナビ直接起動
        if (intent == null && "jp.co.gnavi.activity".equals(appPackage) && appActivity != null) {
            Matcher matcher = gnaviPattern.matcher(url);
            if (matcher.find()) {
                // Only the captured id is kept; the URL is rebuilt on a fixed host, and the intent
                // goes to the rule's activity.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://r.gnavi.co.jp/" + matcher.group(2)));
                intent.setClassName(appPackage, appActivity);
            }
        }
        if (intent == null && appPackage != null && appActivity != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName(appPackage, appActivity);
        }

        // startActivity would throw if nothing matched, so the intent is resolved first and false
        // is returned when no app can take it.
        if (intent != null && AppUtils.context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            String message = getLabel();
            AnimUtils.post(new DeferredAction(0, message, false));
            navigator.currentActivity().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Builds a rule that is not temporary.
     */
    public UrlRule(Long id, String urlPattern, String originalUrl,
                   String matchingType, String userAgent,
                   String appPackage, String appActivity,
                   Long score, Long addTime, Long updateTime,
                   Boolean enabled) {
        this(id, urlPattern, originalUrl, matchingType, userAgent, appPackage, appActivity, score, addTime, updateTime, enabled, false);
    }

    /**
     * updateTime is accepted but not stored on the object; it lives only in the database row.
     */
    public UrlRule(Long id, String urlPattern, String originalUrl,
                   String matchingType, String userAgent,
                   String appPackage, String appActivity,
                   Long score, Long addTime, Long updateTime,
                   Boolean enabled, Boolean isTemporary) {
        this.id = id;
        this.urlPattern = urlPattern;
        this.originalUrl = originalUrl;
        this.matchingType = matchingType;
        this.userAgent = userAgent;
        this.appPackage = appPackage;
        this.appActivity = appActivity;
        this.score = score;
        this.addTime = addTime;
        this.enabled = enabled;
        this.isTemporary = isTemporary;
    }
}
