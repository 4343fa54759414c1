/*
 * Dialog item whose text is a user agent string. Type 0 gives the spoofed user agent from
 * AppUtils, read while holding the AppUtils class lock, or a hard-coded default string when none
 * is set. Any other type gives AppUtils.getUserAgent().
 */
package app.urlrule;

import app.util2.AppUtils;

import base.BaseDialog;

import java.util.regex.Pattern;

public final class UserAgentItem extends BaseDialog {
    public final int type;

    public UserAgentItem(int type) {
        super(null);
        this.type = type;
    }

    @Override
    public String getText() {
        switch (type) {
            case 0:
                String text = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/98.0.4758.102 Safari/537.36";
                Pattern pattern = AppUtils.PACKAGE_SUFFIX_PATTERN;
                synchronized (AppUtils.class) {
                    String spoofedUserAgent = AppUtils.getSpoofedUserAgent();
                    if (spoofedUserAgent != null) {
                        text = spoofedUserAgent;
                    }
                }
                return text;
            default:
                return AppUtils.getUserAgent();
        }
    }
}
