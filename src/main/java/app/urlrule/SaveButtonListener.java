/*
 * Save-button handler for the rule editor. It copies the chosen target, match type, pattern and
 * enabled state from the form into the shared UrlRule, saves it to the rule store and passes
 * Boolean.TRUE to the callback. Unlike RuleSaveClickListener, it always applies the match and
 * always saves, and here the check box sets the rule's enabled flag.
 */
package app.urlrule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import actionable.EventHandler;
import app.settings.StringPair;
import app.util2.ResultCallback;

import com.seldetra.common.MaterialSpinner;

public final class SaveButtonListener implements View.OnClickListener {
    public final UrlRule settings;

    public final RadioButton urlRadio;

    public final EditText urlText;

    public final MaterialSpinner urlSpinner;

    public final MaterialSpinner domainSpinner;

    public final MaterialSpinner customSpinner;

    public final EditText customText;

    public final CheckBox customCheck;

    public final ResultCallback callback;


    public SaveButtonListener(UrlRule ruleCopy, RadioButton urlRadio, EditText urlText, MaterialSpinner urlSpinner, MaterialSpinner domainSpinner, MaterialSpinner customSpinner, EditText customText, CheckBox customCheck, EventHandler callback) {

        super();
        this.settings = ruleCopy;
        this.urlRadio = urlRadio;
        this.urlText = urlText;
        this.urlSpinner = urlSpinner;
        this.domainSpinner = domainSpinner;
        this.customSpinner = customSpinner;
        this.customText = customText;
        this.customCheck = customCheck;
        this.callback = callback;
    }

    @Override
    public final void onClick(View clicked) {
        // Resetting all target fields first leaves one kind set: the user agent for the URL radio
        // button, or the package and activity pair otherwise.
        this.settings.userAgent = null;
        this.settings.appPackage = null;
        this.settings.appActivity = null;
        if (this.urlRadio.isChecked()) {
            // Visibility 0 is View.VISIBLE. The text field is shown only for the custom user agent
            // entry, so its text takes precedence over the spinner's string.
            this.settings.userAgent = this.urlText.getVisibility() == 0 ? this.urlText.getText().toString()
                    : (String) this.urlSpinner.getSelectedItem();
        } else {
            StringPair pair = (StringPair) this.domainSpinner.getSelectedItem();
            this.settings.appPackage = pair.first;
            this.settings.appActivity = pair.second;

        }
        RuleType item = (RuleType) customSpinner.getSelectedItem();
        UrlRule.applyRule(this.settings, item, this.customText.getText().toString());
        this.settings.enabled = this.customCheck.isChecked();


        this.settings.save(RuleStoreHolder.ruleStore);
        callback.receive(Boolean.TRUE);


    }


}
