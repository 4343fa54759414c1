/*
 * Represents a label node in the bookmark tree: its type name, how it is drawn, how it writes its
 * color, and the dialog that edits it. A label's color is an index into two parallel resource
 * arrays, one of names and one of colors. A null color falls back to theme tints or to index 0.
 * Item membership and the parent group come from LabelItemsQuery tasks submitted to the shared
 * database's task queue, with the result taken through get. The edit dialog hands the name field,
 * both spinners and the caller's handler to DialogOkListener.
 */
package app.bookmark;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import actionable.DialogClickListener;
import actionable.MultiModeAdapter;
import anim.AnimUtils;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.ViewUtils;
import app.cache.BitmapSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.seldetra.sleipnir.R;

public class LabelElement extends BookmarkNode {

    /**
     * Both arrays hold 20 entries in matching order, so a label's color index picks its name here
     * and its color from COLOR_RES_IDS; valid indexes run from 0 to 19.
     */
    public static final int[] NAME_RES_IDS = new int[]{
            R.string.label_color_pink, R.string.label_color_deep_orange,
            R.string.label_color_blue, R.string.label_color_yellow,
            R.string.label_color_deep_purple, R.string.label_color_orange,
            R.string.label_color_amber, R.string.label_color_purple,
            R.string.label_color_green, R.string.label_color_brown,
            R.string.label_color_indigo, R.string.label_color_grey,
            R.string.label_color_cyan, R.string.label_color_black,
            R.string.label_color_teal, R.string.label_color_blue_grey,
            R.string.label_color_light_green, R.string.label_color_red,
            R.string.label_color_light_blue, R.string.label_color_lime,
    };

    public static final int[] COLOR_RES_IDS = new int[]{
            R.color.label_pink, R.color.label_deep_orange,
            R.color.label_blue, R.color.label_yellow,
            R.color.label_deep_purple, R.color.label_orange,
            R.color.label_amber, R.color.label_purple,
            R.color.label_green, R.color.label_brown,
            R.color.label_indigo, R.color.label_grey,
            R.color.label_cyan, R.color.label_black,
            R.color.label_teal, R.color.label_blue_grey,
            R.color.label_light_green, R.color.label_red,
            R.color.label_light_blue, R.color.label_lime,
    };

    public LabelElement(Long rowId, String guid,
                 String name, String url, String comment, Integer color, Long addTime,
                 Long lastUpdateTime, Boolean permanent, Long parentId, LinkedList children,
                 String extraJson, Integer visitCount, Long visitTime) {
        super(rowId, guid, name, url, comment, color, addTime, lastUpdateTime, permanent,
                parentId, children, extraJson, visitCount, visitTime);
    }

    @Override
    public final String typeName() {
        return "label";
    }

    @Override
    public final void deleteLocal() {
        // Deleting moves the label under the BookmarkGroup that the database's loadVisitCounts
        // result yields, and sync(true) then writes the change.
        parentId = ((BookmarkGroup) BookmarkDatabaseHolder.database.loadVisitCounts().get()).rowId;
        sync(true);
    }

    /**
     * A null color tints with the theme's colorControlNormal, or with icon_tint when the theme
     * lacks that attribute; any other color is an index into COLOR_RES_IDS. The background
     * drawable is tinted with colorSurfaceVariant, or transparent, and alpha is reset to fully
     * opaque.
     */
    public static void applyTint(final FilteredImageView iconView, final Integer color) {
        final int tint;
        if (color == null) {
            final Context context = iconView.getContext();
            final int fallback = ResourcesCompat.getColor(iconView.getContext().getResources(), R.color.icon_tint, null);
            final int defaultTint;
            {
                defaultTint = AnimUtils.resolveColor(context, R.attr.colorControlNormal, fallback);
            }

            tint = defaultTint;
        } else {
            tint = ResourcesCompat.getColor(iconView.getContext().getResources(), COLOR_RES_IDS[color], null);
        }
        iconView.setColorFilter(tint, ViewUtils.filterMode);
        iconView.setImageResource(R.drawable.label_icon);
        iconView.setBackground(ResourcesCompat.getDrawable(iconView.getContext()
                .getResources(), R.drawable.label_icon_background, null));
        if (iconView.getBackground() != null) {
            final Context context = iconView.getContext();
            final int color1;
            {
                color1 = AnimUtils.resolveColor(context, R.attr.colorSurfaceVariant, Color.TRANSPARENT);
            }
            iconView.getBackground().setColorFilter(color1, ViewUtils.filterMode);
        }
        iconView.setAlpha(1f);
    }

    @Override
    public final void bindView(final FilteredImageView iconView, final BitmapSource iconSource) {
        final int iconId;
        // The two pseudo-label guids and the two built-in label guids get fixed drawables at 54%
        // alpha; every other label gets the tinted color icon.
        switch (guid) {
            case "{A92EE00C-1090-4902-823C-6B157A87FE17}":
                iconId = R.drawable.label_icon_root;
                break;
            case "{451F7E52-9303-4E50-A5F3-9417E98E8AD0}":
                iconId = R.drawable.label_icon_unlabeled;
                break;
            case "{00000000-0000-0000-3000-000000000001}":
                iconId = R.drawable.label_icon_favorites;
                break;
            case "{00000000-0000-0000-3000-000000000002}":
                iconId = R.drawable.label_icon_work_tray;
                break;
            default:
                applyTint(iconView, color);
                return;
        }
        iconView.setImageResource(iconId);
        iconView.setAlpha(0.54f);
    }

    @Override
    public final boolean writeExtras(JsonObject root) {
        try {
            // A null color is written as a JSON null, since addProperty accepts a null Number.
            root.addProperty("color", color);
        } catch (final JsonParseException e) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean readExtras(final JsonArray root) {
        // Adds only this label's guid to the given array.
        root.add(new JsonPrimitive(guid));
        return true;
    }

    /**
     * Appends an icon and then the label's name to the container, with the text colored from the
     * label's color index.
     */
    public final void addLabelView(final LinearLayout container) {
        final FilteredImageView iconView = (FilteredImageView) LayoutInflater.from(container
                .getContext()).inflate(R.layout.label_chip_icon, null);
        applyIcon(iconView, null);
        container.addView(iconView);
        final TextView labelView = new TextView(AppUtils.context);
        final int textColor;
        {
            // A null color falls back to index 0 for the text color.
            final int resolved = AppUtils.getColor(COLOR_RES_IDS[color == null ? 0 : color]);
            final int background = AnimUtils.resolveColor(container.getContext(), R.attr.colorSurface, Color.BLACK);
            // In night mode, brighten the label color until it stands out from the background
            if ((container.getContext().getResources().getConfiguration().uiMode & 0x30) == 32) {
                int result = resolved;
                for (int i = 0; i < 10 && ColorUtils.calculateContrast(result, background) < 3.0; ++i) {
                    final float[] hsv = new float[3];
                    Color.colorToHSV(result, hsv);
                    hsv[2] += 0.1f;
                    result = Color.HSVToColor(hsv);
                    if (hsv[2] >= 0.95f) {
                        break;
                    }
                }
                textColor = result;
            } else {
                textColor = resolved;
            }
        }

        labelView.setTextColor(textColor);
        labelView.setText(getDisplayName());
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setSingleLine(true);
        labelView.setPadding(AppUtils.dpToPx(4), 0, AppUtils.dpToPx(4), 0);
        // Width 0 with weight 1 lets the text take the space left after the icon, and -2 means
        // wrap content for the height.
        container.addView(labelView, new LinearLayout.LayoutParams(0, -2, 1f));
    }

    /**
     * Collects the guids, not the row ids, of the label's items, so items sharing a guid collapse
     * into one entry.
     */
    public final HashSet getItemIds() {
        final HashSet itemIds = new HashSet();
        final ArrayList<BookmarkItem> items = (ArrayList<BookmarkItem>) queryItems().get();
        for (final BookmarkItem item : items) {
            itemIds.add(item.guid);
        }
        return itemIds;
    }

    /**
     * Submits mode 1 of LabelItemsQuery, which lists the BookmarkItems linked to this label.
     */
    public ActivityRegistry queryItems() {
        final BookmarkDatabase store = BookmarkDatabaseHolder.database;
        return store.taskQueue.submit(new LabelItemsQuery(store, this, 1));
    }

    public final void showEditDialog(Runnable handler) {
        final View view = defaultScope.currentActivity()
                .getLayoutInflater().inflate(R.layout.label_edit_dialog, null);
        EditText nameView = view.findViewById(R.id.name_text);
        nameView.setText(name);
        final Spinner groupNames = view.findViewById(R.id.group_spinner);
        final MultiModeAdapter groupAdapter = new MultiModeAdapter(1);
        groupNames.setAdapter(groupAdapter);
        {
            final int groupPos;
            // A label with no parent selects the first spinner entry. Otherwise the parent group
            // is fetched with LabelItemsQuery mode 0 and found in the adapter by indexOf.
            if (parentId == null) {
                groupPos = 0;
            } else {
                final BookmarkGroup group = (BookmarkGroup) BookmarkDatabaseHolder.database.taskQueue
                        .submit(new LabelItemsQuery(BookmarkDatabaseHolder.database, this, 0)).get();
                groupPos = groupAdapter.items.indexOf(group);
            }
            groupNames.setSelection(groupPos);
        }

        Spinner colorSpinner = view.findViewById(R.id.color_spinner);
        final OptionAdapter colorAdapter = new OptionAdapter();
        colorSpinner.setAdapter(colorAdapter);
        // A null color selects the first entry, matching the index-0 fallback used for the text
        // color.
        colorSpinner.setSelection(color == null ? 0 : color);
        AlertDialog.Builder builder = new AlertDialog.Builder(defaultScope.currentActivity());
        // A null rowId means the label has not been saved yet, which picks the new-label title and
        // leaves out the delete button.
        builder.setTitle((rowId == null) ? R.string.new_label : R.string.edit_label);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogOkListener(this, nameView,
                colorSpinner, groupAdapter, groupNames, handler));
        builder.setNegativeButton(android.R.string.cancel, null);
        if (rowId != null) {
            builder.setNeutralButton(R.string.delete, new DialogClickListener
                    (this, 3, handler));
        }
        builder.show();
    }

}
