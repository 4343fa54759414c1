/*
 * Builds the gesture settings pane as a single ListView. onCreateView makes one row object per
 * gesture: a SettingItem for plain toggles and a ChoiceItem for gestures with a selectable action,
 * each bound to its preference from PreferenceHolder. The rows go to a MultiModeAdapter, and item
 * clicks go to a SingleChoiceClickListener that receives this fragment and the list. getTitleResId
 * supplies the pane title.
 */
package app.gesture;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.settings.PreferenceHolder;

import actionable.MultiModeAdapter;

import app.util2.ViewUtils;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

import dialog.SingleChoiceClickListener;

import java.util.ArrayList;

public class GestureSettingsFragment extends SettingsActivity.TitledPaneFragment {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final int getTitleResId() {
        return R.string.gestures_title;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final var items = new ArrayList<SettingItem>();
        final var pref = PreferenceHolder.preferences;
        // The master switch: every gesture reads it when it is built or a restore is done.
        items.add(new SettingItem(0, R.string.gesture_all_enable, R.string.gesture_all_enable_summary, pref.allGesturesEnable));

        {
            // values and keys are parallel: ChoiceItem shows values[i] when the stored string
            // equals keys[i], so both arrays must keep the same order and length. E.g. a stored
            // "GESTURE_FORWARD_BACK" shows gesture_forward_back.
            int[] values = new int[]{R.string.gesture_touch_paging, R.string.gesture_forward_back, R.string.gesture_back_forward};
            String[] keys = new String[]{"GESTURE_TOUCH_PAGING", "GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"};
            items.add(new ChoiceItem(R.drawable.gesture_icon_swipe, R.string.gesture_flick, pref.gestureEnableFlick, values, keys, pref.gestureSwipe));
        }

        {
            // Of these rows only edge swipe offers thumbing, so its arrays start with it and the
            // other options move up by one.
            int[] values = new int[]{R.string.gesture_thumbing, R.string.gesture_touch_paging, R.string.gesture_forward_back, R.string.gesture_back_forward};
            String[] keys = new String[]{"GESTURE_THUMBING", "GESTURE_TOUCH_PAGING", "GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"};
            items.add(new ChoiceItem(R.drawable.gesture_icon_edge_swipe, R.string.gesture_swipe_edge, pref.gestureEnableSwipeEdge, values, keys, pref.gestureSwipeFromEdge));
        }
        {
            // Index 0 here is forward/back, which ChoiceItem shows when the stored key matches
            // none.
            int[] values = new int[]{R.string.gesture_forward_back, R.string.gesture_back_forward};
            String[] keys = new String[]{"GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"};
            items.add(new ChoiceItem(R.drawable.gesture_icon_up_sideways, R.string.gesture_up_right_or_left, pref.gestureEnableUpRightOrLeft, values, keys, pref.gestureUpRightOrLeft));
        }
        // Plain toggles pass a summary string, while ChoiceItem passes 0 and writes the chosen
        // option in its place.
        items.add(new SettingItem(R.drawable.gesture_icon_down_right, R.string.gesture_l, R.string.gesture_l_summary, pref.gestureEnableL));
        items.add(new SettingItem(R.drawable.gesture_icon_down_left, R.string.gesture_l2, R.string.gesture_l2_summary, pref.gestureEnableL2));

        items.add(new SettingItem(R.drawable.gesture_icon_down_up, R.string.gesture_u, R.string.gesture_u_summary, pref.gestureEnableU));

        items.add(new SettingItem(R.drawable.gesture_icon_up_left, R.string.gesture_rev_l, R.string.gesture_rev_l_summary, pref.gestureEnableRevL));


        items.add(new SettingItem(R.drawable.gesture_icon_circle, R.string.gesture_rotate, R.string.gesture_rotate_summary, pref.gestureEnableRotate));
        items.add(new SettingItem(R.drawable.gesture_icon_circle_back, R.string.gesture_rotate_reverse, R.string.gesture_rotate_reverse_summary, pref.gestureEnableRotate2));
        items.add(new SettingItem(R.drawable.gesture_icon_edge_up_down, R.string.gesture_up_down_edge, R.string.gesture_up_down_edge_summary, pref.gestureEnableUpDownToEdge));


        items.add(new SettingItem(R.drawable.gesture_icon_s, R.string.gesture_s, R.string.gesture_s_summary, pref.gestureEnableS));
        items.add(new SettingItem(R.drawable.gesture_icon_diagonal, R.string.gesture_diagonal, R.string.gesture_diagonal_summary, pref.gestureEnableDiagonal));
        final var context = getActivity();
        final var listView = new ListView(context);

        ViewUtils.setUpListView(listView);
        listView.setOnItemClickListener(new SingleChoiceClickListener(this, 2, listView));
        // Rows appear on screen in the order they were added above.
        listView.setAdapter(new MultiModeAdapter(items));
        // The bare ListView is the whole pane, with no layout inflated.
        return listView;
    }
}
