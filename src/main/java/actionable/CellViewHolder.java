/*
 * Binds a cell view to its CellHolder. refresh offers a menu for a valid cell and opens the editor
 * for an empty one. setEnabled switches the highlight background, and setValue swaps actions with
 * another cell.
 */
package actionable;

import android.view.View;
import android.view.ViewGroup;

import com.seldetra.sleipnir.R;
import app.settings.OpenStubFragment;
import app.util2.ChoiceDialogHelper;
import app.ui.action.ActionBase;

public final class CellViewHolder extends ActionBase {
    public final CellHolder cell;
    public final View view;

    public CellViewHolder(CellHolder cellHolder, ViewGroup viewGroup) {
        this.cell = cellHolder;
        this.view = viewGroup;
    }

    @Override
    public final void refresh() {
        CellHolder cellHolder = this.cell;
        if (cellHolder.inheritor.isValid()) {
            int cellWidth = CellGridFragment.CELL_WIDTH;
            ChoiceDialogHelper choiceDialogHelper = new ChoiceDialogHelper(OpenStubFragment.app.currentActivity(), cellHolder.inheritor.activity.getTitleResId(false));
            // Each menu entry runs a CellActionRunnable on this holder with the mode given, 2, 1
            // or 0.
            choiceDialogHelper.addItem(R.string.action_delete, new CellActionRunnable(this, 2), true);
            choiceDialogHelper.addItem(R.string.action_config, new CellActionRunnable(this, 1), true);
            choiceDialogHelper.addItem(R.string.action_clear, new CellActionRunnable(this, 0), true);
            choiceDialogHelper.show();
            return;
        }
        CellHolder.openEditor(cellHolder);
    }

    @Override
    public final void setEnabled(boolean highlighted) {
        // Uses a colour resource when highlighted and the default cell drawable otherwise.
        int background = highlighted ? R.color.bg_cell_active : R.drawable.bg_cell;
        this.view.setBackgroundResource(background);
    }

    @Override
    public final void setValue(Object obj) {
        CellHolder cellHolder = (CellHolder) obj;
        CellHolder cellHolder2 = this.cell;
        CellInheritor inheritor = cellHolder2.inheritor;
        // Swaps the two inheritors so neither action is lost, then saves this cell's panel, which
        // trims and rebuilds the grid.
        cellHolder2.inheritor = cellHolder.inheritor;
        cellHolder.inheritor = inheritor;
        CellGridFragment.saveCells(cellHolder2.panel);
    }
}
