/*
 * Settings pane that edits a panel's action cells as a grid built from the panel JSON's CELLS,
 * X_NUM and Y_NUM. rebuildGrid lays out the used area padded with empty cells, either to at least
 * 4 by 3 or, in extended mode, with one empty ring around it. Every cell edit ends in saveCells,
 * which trims empty outer rows and columns, writes the result back into panelJson, marks the pane
 * dirty and rebuilds. onPause then hands the updated JSON to the custom button store.
 */
package actionable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.aboutblank.TaskResultHandler;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.action.BoundedLinearLayout;
import com.seldetra.sleipnir.settings.SettingsActivity;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import anim.AnimUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import listeners.CheckedListener;
import app.util2.AppUtils;

import java.util.ArrayList;

public class CellGridFragment extends SettingsActivity.TitledPaneFragment implements StateCallback {
    /**
     * Fixed cell size in pixels; rebuildGrid combines it with 1dp dividers to cap the grid
     * layout's size.
     */
    public static final int CELL_HEIGHT = AppUtils.dpToPx(96);
    public static final int CELL_WIDTH = AppUtils.dpToPx(80);
    public BoundedLinearLayout gridLayout;
    /**
     * Read from the LEFT argument, default true. In normal mode it puts the padding cells to the
     * right of the stored cells, otherwise to their left.
     */
    public boolean leftSide;
    public JsonObject panelJson;
    /**
     * CellHolder objects in row-major order, in the order they were added, matching the row *
     * columns + column arithmetic in saveCells and the KEY_CHANGING_INDEX values passed to
     * editors.
     */
    public final ArrayList cells = new ArrayList();
    /**
     * Set by saveCells, so that onPause() writes the panel back once.
     */
    public boolean dirty = false;
    /**
     * When true the grid is the used area plus one empty row and column on every side, so an
     * action can be placed just outside the current bounds.
     */
    public boolean extendedGrid;

    /** Trims empty outer rows and columns of the grid and stores the remaining cells in the panel JSON. */
    public static void saveCells(CellGridFragment cellGridFragment) {
        // Must compute the same columns and rows as rebuildGrid, since cells is indexed as row *
        // columns + column.
        int xNum = AnimUtils.getInt(cellGridFragment.panelJson, "X_NUM", 0);
        int yNum = AnimUtils.getInt(cellGridFragment.panelJson, "Y_NUM", 0);
        int columns;
        if (cellGridFragment.extendedGrid) {
            columns = xNum + 2;
        } else {
            columns = Math.max(xNum, 4);
        }
        int rows;
        if (cellGridFragment.extendedGrid) {
            rows = yNum + 2;
        } else {
            rows = Math.max(yNum, 3);
        }
        ArrayList arrayList = cellGridFragment.cells;
        // Scans in from each side for the first column, then row, holding a valid cell. If no cell
        // is valid, left reaches columns and top reaches rows, and X_NUM and Y_NUM both become 0.
        int left = 0;
        findLeft:
        for (; left < columns; left++) {
            for (int row = 0; row < rows; row++) {
                if (((CellHolder) arrayList.get((row * columns) + left)).inheritor.isValid()) {
                    break findLeft;
                }
            }
        }
        int right = columns;
        findRight:
        for (; left < right; right--) {
            for (int row = 0; row < rows; row++) {
                if (((CellHolder) arrayList.get((row * columns) + right - 1)).inheritor.isValid()) {
                    break findRight;
                }
            }
        }
        int top = 0;
        findTop:
        for (; top < rows; top++) {
            for (int column = left; column < right; column++) {
                if (((CellHolder) arrayList.get((top * columns) + column)).inheritor.isValid()) {
                    break findTop;
                }
            }
        }
        int bottom = rows;
        findBottom:
        for (; top < bottom; bottom--) {
            for (int column = left; column < right; column++) {
                if (((CellHolder) arrayList.get(((bottom - 1) * columns) + column)).inheritor.isValid()) {
                    break findBottom;
                }
            }
        }
        // Example: extended grid with X_NUM 2 and Y_NUM 1 gives 4 by 3 cells. Adding an action at
        // row 0, column 0 yields left 0, right 3, top 0 and bottom 2, so X_NUM becomes 3 and Y_NUM
        // 2.
        JsonArray jsonArray = new JsonArray();
        for (int row = top; row < bottom; row++) {
            for (int column = left; column < right; column++) {
                jsonArray.add(((CellHolder) arrayList.get((columns * row) + column)).inheritor.json);
            }
        }
        cellGridFragment.panelJson.add("CELLS", jsonArray);
        cellGridFragment.panelJson.addProperty("X_NUM", right - left);
        cellGridFragment.panelJson.addProperty("Y_NUM", bottom - top);
        cellGridFragment.dirty = true;
        // Rebuilding recreates every CellHolder, so holders or views taken before this call no
        // longer belong to the grid.
        cellGridFragment.rebuildGrid();
    }

    @Override
    public final void applyState(Bundle bundle) {
        JsonObject jsonObject = AnimUtils.parseJson(bundle.getString("KEY_JSON"));
        // The index is the cell's position in cells when the editor was opened. The cell's old
        // activity is released before its inheritor is replaced.
        int index = bundle.getInt("KEY_CHANGING_INDEX", 0);
        CellHolder cellHolder = (CellHolder) this.cells.get(index);
        MainActivity2 mainActivity2 = cellHolder.inheritor.activity;
        if (mainActivity2 != null) {
            mainActivity2.release();
        }
        cellHolder.inheritor = new CellInheritor(jsonObject);
        saveCells(cellHolder.panel);
    }

    public final void addCell(LinearLayout linearLayout, JsonObject jsonObject) {
        ViewGroup cellView;
        CellHolder cellHolder = new CellHolder(this, jsonObject);
        this.cells.add(cellHolder);
        // An invalid cell gets a placeholder frame with the cell background and a tinted
        // foreground drawable instead of a built row.
        if (cellHolder.inheritor.isValid()) {
            cellView = cellHolder.inheritor.buildRow(R.drawable.bg_cell);
        } else {
            FrameLayout placeholder = new FrameLayout(AppUtils.context);
            placeholder.setBackgroundResource(R.drawable.bg_cell);
            placeholder.setForeground(AppUtils.getTintedDrawable(R.drawable.X, R.color.deny_bg));
            placeholder.setForegroundGravity(17);
            cellView = placeholder;
        }
        new CellViewHolder(cellHolder, cellView).bindView(cellView, cellHolder);
        linearLayout.addView(cellView, new LinearLayout.LayoutParams(0, -1, 1.0f));
        addDivider(linearLayout, -1);
    }

    public final void addDivider(LinearLayout linearLayout, int index) {
        LinearLayout.LayoutParams layoutParams;
        // LinearLayout orientation 0 is horizontal, so a row gets 1dp-wide full-height dividers
        // and the vertical grid gets 1dp-tall full-width ones.
        boolean horizontal = linearLayout.getOrientation() == 0;
        View view = new View(getActivity());
        view.setBackgroundColor(AnimUtils.resolveColor(getActivity(), R.attr.divider_color, AppUtils.getColor(R.color.gg_divider)));
        if (horizontal) {
            layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(1), -1);
        } else {
            layoutParams = new LinearLayout.LayoutParams(-1, AppUtils.dpToPx(1));
        }
        linearLayout.addView(view, index, layoutParams);
    }

    public final LinearLayout addRow(int cellCount) {
        LinearLayout linearLayout = new LinearLayout(AppUtils.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(17);
        // Each new row is inserted at the top of the grid with a divider above it, so the first
        // row of cells ends at the bottom. The row opens with a divider and then gets cellCount
        // empty cells.
        this.gridLayout.addView(linearLayout, 0, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        addDivider(this.gridLayout, 0);
        addDivider(linearLayout, -1);
        for (int i = 0; i < cellCount; i++) {
            addCell(linearLayout, null);
        }
        return linearLayout;
    }

    @Override
    public final int getTitleResId() {
        return R.string.settings_action_edit_action_cell_desc;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.panelJson = AnimUtils.parseJson(getArguments().getString("PANEL_JSON"));
        this.leftSide = getArguments().getBoolean("LEFT", true);
        View inflate = layoutInflater.inflate(R.layout.layout_cellgrid, viewGroup, false);
        this.gridLayout = (BoundedLinearLayout) inflate.findViewById(R.id.grid);
        // Extended mode comes from the shared preference; onPause writes it back only when the
        // pane is dirty.
        this.extendedGrid = PreferenceHolder.preferences.customPanelExtendSize.getValue();
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.grid_ex);
        checkBox.setChecked(this.extendedGrid);
        checkBox.setOnCheckedChangeListener(new CheckedListener(3, this));
        rebuildGrid();
        return inflate;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The flag is cleared first, so a later pause without edits does nothing. WordLookupTask
        // in mode 0 replaces the stored button whose _GUID matches this panel and rewrites the
        // button file.
        if (this.dirty) {
            this.dirty = false;
            PreferenceHolder.preferences.customPanelExtendSize.setValue(this.extendedGrid);
            String guid = AnimUtils.getString(this.panelJson, "_GUID", null);
            AppNavigator appNavigator = CustomButtonStore.DEFAULT_CATEGORY;
            CustomButtonStore customButtonStore = CustomButtonHolder.store;
            JsonObject jsonObject = this.panelJson;
            customButtonStore.executor.submit(new WordLookupTask(customButtonStore, guid, jsonObject, 0)).then(new TaskResultHandler(5, this));
        }
    }

    public final void rebuildGrid() {
        JsonArray cellArray = AnimUtils.getArray(this.panelJson, "CELLS");
        int xNum = AnimUtils.getInt(this.panelJson, "X_NUM", 0);
        int yNum = AnimUtils.getInt(this.panelJson, "Y_NUM", 0);
        int columns;
        if (this.extendedGrid) {
            columns = xNum + 2;
        } else {
            columns = Math.max(xNum, 4);
        }
        int rows;
        if (this.extendedGrid) {
            rows = yNum + 2;
        } else {
            rows = Math.max(yNum, 3);
        }
        this.cells.clear();
        this.gridLayout.removeAllViews();
        BoundedLinearLayout layout = this.gridLayout;
        // Width is the cells plus columns + 1 one-dp dividers: the leading divider of each row and
        // one after every cell. Height follows the same rule for rows.
        layout.maxWidth = (CELL_WIDTH * columns) + (AppUtils.dpToPx(1) * (columns + 1));
        layout.maxHeight = (CELL_HEIGHT * rows) + (AppUtils.dpToPx(1) * (rows + 1));
        addDivider(this.gridLayout, 0);
        if (this.extendedGrid) {
            addRow(columns);
        }
        // Example, normal mode, X_NUM 2, Y_NUM 1, left side: columns 4 and rows 3. The data row
        // holds the 2 stored cells followed by 2 empty ones, then 2 full empty rows follow, 12
        // cells in all.
        for (int y = 0; y < yNum; y++) {
            LinearLayout row = addRow(0);
            if (this.extendedGrid) {
                addCell(row, null);
            } else if (!this.leftSide) {
                for (int x = 0; x < 4 - xNum; x++) {
                    addCell(row, null);
                }
            }
            for (int x = 0; x < xNum; x++) {
                addCell(row, AnimUtils.getObject(cellArray, (y * xNum) + x));
            }
            if (this.extendedGrid) {
                addCell(row, null);
            } else if (this.leftSide) {
                for (int x = 0; x < 4 - xNum; x++) {
                    addCell(row, null);
                }
            }
        }
        if (this.extendedGrid) {
            addRow(columns);
            return;
        }
        // Pads up to 3 rows; with Y_NUM of 3 or more no rows are added.
        for (int y = 0; y < 3 - yNum; y++) {
            addRow(columns);
        }
    }
}
