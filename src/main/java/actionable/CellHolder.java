/*
 * Pairs one grid cell's inheritor with its grid fragment. openEditor replaces the settings pane
 * with a TabSettingsFragment, passing inheritor kind 2 and the cell's current index in the grid's
 * cells list, with the grid as target fragment.
 */
package actionable;

import android.os.Bundle;

import com.seldetra.sleipnir.settings.SettingsActivity;
import com.google.gson.JsonObject;

public final class CellHolder {
    public CellInheritor inheritor;
    public final CellGridFragment panel;

    public CellHolder(CellGridFragment cellGridFragment, JsonObject jsonObject) {
        this.panel = cellGridFragment;
        this.inheritor = new CellInheritor(jsonObject);
    }

    public static void openEditor(CellHolder cellHolder) {
        cellHolder.getClass();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_INHERITOR", new InheritorType(2));
        CellGridFragment cellGridFragment = cellHolder.panel;
        bundle.putInt("KEY_CHANGING_INDEX", cellGridFragment.cells.indexOf(cellHolder));
        androidx.fragment.app.Fragment fragment = new TabSettingsFragment();
        fragment.setArguments(bundle);
        fragment.setTargetFragment(cellGridFragment, 0);
        ((SettingsActivity) cellGridFragment.getActivity()).replaceFragment(fragment);
    }
}
