/*
 * Writes one rule row on the store's executor and returns its row id. It uses the update statement
 * when an id is given and the insert statement otherwise, binding the ten column values in the
 * order compiled by UrlRuleDatabase.openDatabase. An agent equal to the built-in PC agent or to
 * AppUtils.getUserAgent() is stored with a marker suffix, which resolveUserAgent maps back to the
 * current value on read. A newly inserted rule is put into ruleCache under its new row id.
 */
package app.urlrule;

import android.database.SQLException;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import app.util2.AppUtils;

import dialog.ObjectWrapper;

public final class SaveRuleTask implements Callable {
    public final UrlRuleDatabase database;
    public final Long id;
    public final String urlPattern;
    public final String originalUrl;
    public final String matchingType;
    public final String userAgent;
    public final String appPackage;
    public final String appActivity;
    public final Long score;
    public final Long addTime;
    public final Long updateTime;
    public final Boolean enabled;
    public final UrlRule rule;

    public SaveRuleTask(UrlRuleDatabase database, Long id, String urlPattern, String originalUrl, String matchingType, String userAgent, String appPackage, String appActivity, Long score, Long addTime, Long updateTime, Boolean enabled, UrlRule rule) {
        this.database = database;
        this.id = id;
        this.urlPattern = urlPattern;
        this.originalUrl = originalUrl;
        this.matchingType = matchingType;
        this.userAgent = userAgent;
        this.appPackage = appPackage;
        this.appActivity = appActivity;
        this.score = score;
        this.addTime = addTime;
        this.updateTime = updateTime;
        this.enabled = enabled;
        this.rule = rule;
    }

    @Override
    public final Object call() {
        // Both statements start with the same ten placeholders in the same order, so one binding
        // sequence serves both; the update's extra WHERE _id placeholder is bound last.
        ObjectWrapper wrapper = new ObjectWrapper(id != null ? database.updateStatement : database.insertStatement);
        wrapper.bindString2(urlPattern);
        wrapper.bindString2(originalUrl);
        wrapper.bindString2(matchingType);
        String userAgent = this.userAgent;
        String sleipnirPc = UrlRule.userAgentAt(1);
        String userAgent2 = this.userAgent;
        // The PC check runs first, so if both built-in agents were equal the PC marker would win.
        if (TextUtils.equals(userAgent2, sleipnirPc)) {
            userAgent = userAgent2 + " (PC_USER_AGENT_SLEIPNIR)";
        } else if (TextUtils.equals(this.userAgent, AppUtils.getUserAgent())) {
            userAgent = this.userAgent + " (CHROME_USER_AGENT_SLEIPNIR)";
        }
        wrapper.bindString2(userAgent);
        wrapper.bindString2(appPackage);
        wrapper.bindString2(appActivity);
        wrapper.bindLong2(score);
        wrapper.bindLong2(addTime);
        wrapper.bindLong2(updateTime);
        wrapper.bindBoolean(enabled);
        try {
            if (id == null) {
                Long rowId = wrapper.executeInsert2();
                // readRules checks this cache by id first, so later reads return this same UrlRule
                // instance rather than a copy built from the row.
                database.ruleCache.put2(rowId, rule);
                return rowId;
            }
            // The id fills the eleventh placeholder, the one in WHERE _id=?.
            wrapper.bindLong2(id);
            wrapper.execute2();
            return id;
        } catch (SQLException unused) {
            // On failure the id passed in is returned, which is null for a failed insert.
            return id;
        }
    }
}
