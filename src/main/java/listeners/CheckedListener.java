package listeners;

import android.widget.CompoundButton;
import android.widget.Spinner;

import actionable.CellGridFragment;
import app.elements.Element;
import app.feed.NewsSource;
import app.gesture.SettingItem;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;

/**
 * Check-change listener of several switches and check boxes (also imported as
 * CheckedChangeListener). The kind picks the branch; target is what the switch stands for.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 3: {
                // Extended grid: the cells are stored under the old size first, then the grid is
                // laid out again; onPause saves the size because dirty is set.
                CellGridFragment fragment = (CellGridFragment) target;
                CellGridFragment.saveCells(fragment);
                fragment.extendedGrid = isChecked;
                fragment.dirty = true;
                fragment.rebuildGrid();
                return;
            }
            case 4:
                ((NewsSource) target).topicsEnabledPref.setValue(isChecked);
                return;
            case 5:
                ((SettingItem) target).setting.setValue(isChecked);
                return;
            case 6:
                // The sync mode is chosen only for a remembered login.
                ((Spinner) target).setEnabled(isChecked);
                return;
            case 7: {
                Element element = (Element) target;
                element.enabled = isChecked;
                element.sync();
                return;
            }
            case 8: {
                UrlRule rule = (UrlRule) target;
                rule.enabled = isChecked;
                rule.save(RuleStoreHolder.ruleStore);
                return;
            }
        }
    }
}
