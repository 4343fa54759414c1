/*
 * Builds the URL rule edit screen. It loads the rule named by the id argument from the rule store,
 * or creates a new one, then inflates the form. It wires listeners that keep enabled states,
 * visibility and the pattern preview in step, and then fills the fields from the rule. The same
 * UrlRule object goes to the save and delete handlers, so saving writes the edited object back.
 */
package app.urlrule;

import com.seldetra.sleipnir.R;
import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import actionable.EventHandler;
import app.elements.ElementLoadTask;
import app.settings.StringPair;
import app.ui.compat.ClickListener;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class UrlRuleEditorFragment extends SettingsActivity.TitledPaneFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UrlRule settings = null;
        if (getArguments() != null && getArguments().containsKey("id")) {
            UrlRuleDatabase store = RuleStoreHolder.ruleStore;
            // The rule is loaded on the store's executor, and get() blocks this thread until the
            // task returns, so the form can be filled from the result straight away.
            settings = (UrlRule) store.executor.submit(new ElementLoadTask(store, getArguments().getLong("id"), 3)).get();
        }
        // With no id argument, or no rule returned, a new rule is built from the user agent at
        // index 0.
        if (settings == null) {
            settings = UrlRule.createUrlRule(UrlRule.userAgentAt(0), false);
        }
        View root = inflater.inflate(R.layout.url_rule_editor, container, false);

        EventHandler listener = new EventHandler(0xe, this);


        // A rule without an original URL has nothing to derive a pattern from, so it is forced to
        // a custom pattern, and the method spinner is hidden further down.
        if (settings.originalUrl == null) {
            settings.matchingType = "BY_CUSTOM";
        }

        RadioButton anyUrlCheck = root.findViewById(R.id.rule_any_check);
        RadioButton appCheck = root.findViewById(R.id.rule_app_check);
        MaterialSpinner agentSpinner = root.findViewById(R.id.rule_agent_spinner);
        MaterialSpinner appSpinner = root.findViewById(R.id.rule_app_spinner);
        MaterialSpinner methodSpinner = root.findViewById(R.id.rule_method_spinner);
        EditText anyUrlText = root.findViewById(R.id.rule_agent_edit);
        TextView previewText = root.findViewById(R.id.rule_preview_text);
        EditText urlText = root.findViewById(R.id.rule_url_edit);
        CheckBox enabledCheck = root.findViewById(R.id.rule_enabled_check);


        // These are registered before the setChecked calls below, so those calls run the toggles
        // and set the initial enabled states.
        anyUrlCheck.setOnCheckedChangeListener(new RuleModeToggleListener(agentSpinner, anyUrlText, appSpinner, 0));
        appCheck.setOnCheckedChangeListener(new RuleModeToggleListener(agentSpinner, anyUrlText, appSpinner, 1));
        agentSpinner.setOnItemSelectedListener(new SpinnerVisibilityListener(agentSpinner, anyUrlText, 0));
        methodSpinner.setOnItemSelectedListener(
                new PreviewUpdateListener(settings, methodSpinner, previewText, urlText, 0));
        View saveButton = root.findViewById(R.id.rule_save_button);
        saveButton.setOnClickListener(new SaveButtonListener(settings, anyUrlCheck, anyUrlText, agentSpinner, appSpinner, methodSpinner, urlText, enabledCheck, listener));
        root.findViewById(R.id.rule_delete_button).setOnClickListener(new ClickListener(settings, 0xe, listener));

        agentSpinner.setEntries(UrlRule.userAgentOptions(root.getContext()));
        String url = "BY_CUSTOM".equals(settings.matchingType)
                ? settings.urlPattern != null
                        ? settings.urlPattern.replaceFirst("^.*[*?].*://", "https://").replaceFirst("\\*.*", "")
                        : "https://"
                : settings.originalUrl != null ? settings.originalUrl : "https://";
        // The stored package and activity are passed only for an app rule, that is, when no user
        // agent is set.
        appSpinner.setEntries(
                UrlRule.resolveApps(url, settings.userAgent == null
                        ? new StringPair(settings.appPackage, settings.appActivity)
                        : null));
        methodSpinner.setEntries(UrlRule.matchingTypeOptions(methodSpinner.getContext()));
        if (settings.userAgent != null) {
            anyUrlCheck.setChecked(true);
            anyUrlText.setText(settings.getUserAgent());
            agentSpinner.setSelection(settings.userAgentIndex());
        } else {
            appCheck.setChecked(true);
        }
        List<String> matchingTypeNames = new ArrayList<>();
        for (RuleType type : RuleType.values()) {
            matchingTypeNames.add(type.name());
        }
        // The spinner position is taken to be the enum position. A stored name that matches no
        // constant gives -1 and falls back to the last, BY_CUSTOM.
        int matchingType = matchingTypeNames.indexOf(settings.matchingType);
        if (matchingType < 0 || matchingType >= matchingTypeNames.size()) {
            matchingType = matchingTypeNames.size() - 1;
        }
        methodSpinner.setSelection(matchingType);
        // Custom mode shows the editable pattern in place of the preview, the same swap
        // PreviewUpdateListener makes on later selections.
        boolean isCustom = methodSpinner.getSelection() == methodSpinner.getCount() - 1;
        methodSpinner.setVisibility(settings.originalUrl == null ? 8 : View.VISIBLE);
        previewText.setVisibility(isCustom ? View.GONE : View.VISIBLE);
        urlText.setVisibility(isCustom ? View.VISIBLE : View.GONE);
        urlText.setText(settings.urlPattern == null ? "" : settings.urlPattern.replaceFirst("^\\*://", ""));
        previewText.setText(UrlRule.stripWildcardScheme(UrlRule.buildPattern(
                settings.originalUrl,
                (RuleType) methodSpinner.getSelectedItem(),
                urlText.getText().toString())));
        enabledCheck.setChecked(settings.enabled);
        return root;
    }

    @Override
    public final int getTitleResId() {
        return R.string.edit;
    }
}
