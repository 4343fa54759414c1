/*
 * Holds the single shared UrlRuleDatabase, created when this class initializes.
 */
package app.urlrule;

public abstract class RuleStoreHolder {
    public static final UrlRuleDatabase ruleStore = new UrlRuleDatabase();
}
