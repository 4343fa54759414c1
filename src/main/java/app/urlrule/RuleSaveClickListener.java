/*
 * Dialog button handler that writes the form's choices into a UrlRule and then runs the callback.
 * The target is set to one kind: a user agent when the URL radio button is checked, otherwise an
 * app package and activity from the domain spinner. The match type and pattern are applied, and
 * the rule is saved to the shared store, only while the custom check box is checked.
 */
package app.urlrule;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import app.settings.StringPair;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.tab.TabTask;

public final class RuleSaveClickListener implements DialogInterface.OnClickListener {
    public final UrlRule settings;

    public final RadioButton urlRadio;

    public final EditText urlText;

    public final MaterialSpinner urlSpinner;

    public final MaterialSpinner domainSpinner;

    public final CheckBox customCheck;

    public final MaterialSpinner customSpinner;

    public final EditText customText;

    public final Runnable callback;

    public RuleSaveClickListener(UrlRule ruleCopy, RadioButton urlRadio, EditText urlText, MaterialSpinner urlSpinner, MaterialSpinner domainSpinner, CheckBox custom, MaterialSpinner customSpinner, EditText customText, TabTask callback) {
        this.settings = ruleCopy;
        this.urlRadio = urlRadio;
        this.urlText = urlText;
        this.urlSpinner = urlSpinner;
        this.domainSpinner = domainSpinner;
        this.customCheck = custom;
        this.customSpinner = customSpinner;
        this.customText = customText;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clearing all three first keeps the rule from carrying both a user agent and an app
        // target after a switch between them.
        this.settings.userAgent = null;
        this.settings.appPackage = null;
        this.settings.appActivity = null;
        if (this.urlRadio.isChecked()) {
            // A visible text field (visibility 0 is View.VISIBLE) means a typed user agent;
            // otherwise the spinner's selected string is used.
            this.settings.userAgent = this.urlText.getVisibility() == 0 ? this.urlText.getText().toString()
                    : (String) this.urlSpinner.getSelectedItem();
        } else {
            StringPair pair = (StringPair) this.domainSpinner.getSelectedItem();
            this.settings.appPackage = pair.first;
            this.settings.appActivity = pair.second;
        }

        if (this.customCheck.isChecked()) {
            RuleType matchingType = (RuleType) this.customSpinner.getSelectedItem();
            UrlRule.applyRule(settings, matchingType, customText.getText().toString());
            this.settings.save(RuleStoreHolder.ruleStore);
        }
        // Runs whether or not the rule was saved.
        this.callback.run();

    }
}
