/*
 * Runnable that carries out one cell menu action on a grid cell, chosen by mode. Mode 0 clears the
 * cell, mode 1 opens the TabSettingsFragment editor, and any other mode opens an
 * ActionableFragment on the cell's current JSON.
 */
package actionable;

import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;
import com.google.gson.JsonObject;

public final class CellActionRunnable implements Runnable {
    public final int mode;
    public final CellViewHolder holder;

    public CellActionRunnable(CellViewHolder cellViewHolder, int mode) {
        this.mode = mode;
        this.holder = cellViewHolder;
    }

    @Override
    public final void run() {
        CellViewHolder cellViewHolder = this.holder;
        switch (this.mode) {
            // Releases the cell's current activity, if any, and replaces the inheritor with one
            // built from null JSON. It then saves, which trims the grid and rebuilds it.
            case 0:
                CellHolder cellHolder = cellViewHolder.cell;
                MainActivity2 mainActivity2 = cellHolder.inheritor.activity;
                if (mainActivity2 != null) {
                    mainActivity2.release();
                }
                cellHolder.inheritor = new CellInheritor((JsonObject) null);
                CellGridFragment.saveCells(cellHolder.panel);
                return;
            case 1:
                CellHolder.openEditor(cellViewHolder.cell);
                return;
            default:
                CellHolder cellHolder2 = cellViewHolder.cell;
                cellHolder2.getClass();
                Bundle bundle = new Bundle();
                // The bundle carries the inheritor kind, the cell JSON and the cell's index in the
                // panel's cells list, under the same keys that the grid's applyState reads. The
                // grid is set as the target fragment.
                bundle.putSerializable("KEY_INHERITOR", new InheritorType(2));
                bundle.putString("KEY_JSON", cellHolder2.inheritor.json.toString());
                CellGridFragment cellGridFragment = cellHolder2.panel;
                bundle.putInt("KEY_CHANGING_INDEX", cellGridFragment.cells.indexOf(cellHolder2));
                androidx.fragment.app.Fragment fragment = new ActionableFragment();
                fragment.setArguments(bundle);
                fragment.setTargetFragment(cellGridFragment, 0);
                ((SettingsActivity) cellGridFragment.getActivity()).replaceFragment(fragment);
                return;
        }
    }
}
