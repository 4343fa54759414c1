/*
 * Match types for URL rules; the editor treats the last, BY_CUSTOM, as custom.
 */
package app.urlrule;

public enum RuleType {
    BY_URL, BY_DOMAIN, BY_SUBDOMAIN, BY_CUSTOM
}
