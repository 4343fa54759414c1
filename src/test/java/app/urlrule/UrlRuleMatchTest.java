/*
 * Saves one user-agent rule built from a page URL with the BY_DOMAIN type. It then queries the
 * rule store with another URL on the same host and with a URL on a different host.
 */
package app.urlrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util2.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved, enabled rule gives its user agent to URLs of its site, and to no others. */
@RunWith(RobolectricTestRunner.class)
public class UrlRuleMatchTest {
    @Test
    public void matchingUrlGetsTheRuleUserAgent() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        UrlRuleDatabase database = RuleStoreHolder.ruleStore;
        UrlRule rule = UrlRule.createUrlRule("Agent/1.0", false);
        rule.originalUrl = "https://example.com/page";
        UrlRule.applyRule(rule, RuleType.BY_DOMAIN, null);
        rule.save(database);
        // queryByUrl returns a future whose get yields the matching rule. The second query yields
        // null because example.org is outside a rule taken from example.com.
        assertEquals("Agent/1.0", ((UrlRule) database.queryByUrl("https://example.com/other").get()).getUserAgent());
        assertNull(database.queryByUrl("https://example.org/").get());
    }
}
